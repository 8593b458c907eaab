/*
 * Shows a list of AdvBean entries as tappable tiles, each with an image loaded by Glide and a name
 * label, and opens a screen when a tile is tapped. setData swaps in a new list and an optional
 * text color, then refreshes every tile. On a tap, a param containing "weblink" opens a web page.
 * Otherwise the item's act value picks the target activity and its extras. All taps share the one
 * Intent held in a field.
 */
package data;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import bean.AdvBean;

import com.bumptech.glide.Glide;
import com.ixnedor.yh.AllSortActivity;
import com.ixnedor.yh.ChannelClassfiActivity;
import com.ixnedor.yh.LifelistActivity;
import com.ixnedor.yh.R;
import com.ixnedor.yh.RunActivity3;
import com.ixnedor.yh.WaimaiTopAdvActivity3;
import com.ixnedor.yh.WebviewActivity;
import com.ixnedor.yh.ZiTiActivity;
import com.ixnerio.IxneRioShopsActivity;

import java.util.List;

import myapp.MyApp;

public class MainClassificationAdapter extends RecyclerView.Adapter<MainClassificationAdapter.Holder> {
    private Context context;
    /**
     * One Intent is reused for every tap. setClass replaces the target each time, but extras put
     * by earlier taps stay on it.
     */
    private Intent intent=new Intent();
    private List<AdvBean> list;
    /**
     * An empty string keeps the layout's own text color. Any other value goes to Color.parseColor,
     * which throws IllegalArgumentException for strings it does not recognise, such as a missing
     * "#" in "#RRGGBB".
     */
    private String color="";//textview颜色
    private MyApp myApp;


    public MainClassificationAdapter(Context context, List<AdvBean> list, MyApp myApp) {
        this.context = context;
        this.list = list;
        this.myApp = myApp;
    }


    /**
     * The given list reference is stored as is, and notifyDataSetChanged rebinds every visible
     * tile with the new data and color.
     */
    public void setData(List<AdvBean> listsort,String cou){
        this.list=listsort;//数据源
        this.color=cou;//文字颜色
        notifyDataSetChanged();
    }


    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_classification,parent,false);
        return new Holder(layout);

    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        if(!color.equals("")){
            holder.classificationTv.setTextColor(Color.parseColor(color));
        }
        holder.classificationTv.setText(list.get(position).GetName() );
        // The same drawable is shown while the image loads and again if loading fails.
        Glide.with(context).load(list.get(position).GetImg()).placeholder(R.drawable.main_waimai).error(R.drawable.main_waimai)
                .fitCenter().crossFade().into(holder.classificationImv);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is looked up when the tap happens, using the position captured at bind
                // time, so it comes from whatever list is held at that moment.
                AdvBean beans=list.get(position);
                String checkAct=beans.GetAct();
                // A param containing "weblink" takes priority over act. For example, act "waimai"
                // with param "weblink" still opens the web view.
                if(beans.GetParam().contains("weblink")){
                    intent.setClass(context, WebviewActivity.class);
                    intent.putExtra("url",beans.GetLink());
                    intent.putExtra("title",beans.GetName());
                    context.startActivity(intent);
                }else{
                    if(checkAct.equals("waimai")){
                        // A param of "-1" opens the full category screen. Any other param is
                        // passed as both the channel id and the parent id, so param "12" with name
                        // "Fruit" sends channelid "12", channelparentid "12" and both channel
                        // names "Fruit".
                        if("-1".equals(beans.GetParam())){
                            intent.setClass(context, AllSortActivity.class);
                            intent.putExtra("sendid",beans.GetParam());
                        }else{
                            intent.setClass(context, ChannelClassfiActivity.class);
                            intent.putExtra("channelid",beans.GetParam());
                            intent.putExtra("channelparentid",beans.GetParam());
                            intent.putExtra("channelname",beans.GetName());
                            intent.putExtra("onechannelname",beans.GetName());
                        }

                    }else if(checkAct.equals("market")){
                        if("-1".equals(beans.GetParam())){
                            intent.setClass(context, AllSortActivity.class);
                            intent.putExtra("sendid",beans.GetParam());
                        }else{
                            intent.setClass(context, ChannelClassfiActivity.class);
                            intent.putExtra("channelid",beans.GetParam());
                            intent.putExtra("channelparentid",beans.GetParam());
                            intent.putExtra("channelname",beans.GetName());
                            intent.putExtra("onechannelname",beans.GetName());
                        }

                    }else if(checkAct.equals("shophui")){
                        intent.setClass(context, IxneRioShopsActivity.class);
                    }else if(checkAct.equals("lifehelp")){
                        intent.setClass(context, LifelistActivity.class);
                    }else if(checkAct.equals("paotui")){
                        intent.putExtra("flag", "");
                        intent.setClass(context, RunActivity3.class);
                    }else if(checkAct.equals("marketlist")){
                        intent.setClass(context, WaimaiTopAdvActivity3.class);
                        intent.putExtra("flag", "");
                    }else if(checkAct.equals("ztshop")){
                        // "ztshop" only navigates when its param is also exactly "ztshop".
                        // Otherwise the tap does nothing.
                        if("ztshop".equals(beans.GetParam())){
                            intent.setClass(context, ZiTiActivity.class);
                        }else{
                            return;
                        }

                    }else{
                        // An unrecognised act returns without starting any activity.
                        return;
                    }
                    context.startActivity(intent);
                }
            }
        });

    }

    @Override
    public long getItemId(int i) {
        // The row position itself serves as the item id.
        return i;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no tiles are bound.
        return list!=null?list.size():0;
    }

    /**
     * Looks up the image and label views once per inflated tile so binding can reuse them.
     */
    class Holder extends RecyclerView.ViewHolder {
        private ImageView classificationImv;
        private TextView classificationTv;

        public Holder(View itemView) {
            super(itemView);
            classificationImv = (ImageView) itemView.findViewById(R.id.imv_classification);
            classificationTv = (TextView) itemView.findViewById(R.id.tv_classification);
        }
    }
}
