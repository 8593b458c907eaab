/*
 * Binds a list of YongjinBean records to rows of the item_myxiaxian layout. Each row shows an
 * avatar loaded asynchronously through the ImageLoader taken from the MyApp application object,
 * plus a name, a labelled time and three further text fields. setData swaps in a new list and
 * redraws, and a null list gives zero rows.
 */
package data;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bean.YongjinBean;

import com.ixnedor.yh.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import myapp.MyApp;

import myview.MLImageView;

public class MyXiaxianAdapter extends BaseAdapter {

    private List<YongjinBean> dataList;
    private final ImageLoader imageLoader;
    private Context context;
    private Handler handler;
    private MyApp myApp;
    private Intent intent=new Intent();
    private Bundle bundle=new Bundle();
    public MyXiaxianAdapter(Context context, List<YongjinBean> dataList,Handler handler){
        this.context=context;
        this.dataList=dataList;
        this.handler=handler;
        // The application context must be a MyApp instance, or this cast throws
        // ClassCastException; the image loader is taken from it rather than built here.
        myApp= (MyApp) context.getApplicationContext();
        imageLoader=myApp.getInstance();
    }
    class ViewHolder{
            private MLImageView imgxxicon;//头像
            private TextView tvxxname;//姓名
            private TextView tvxxtime;//变成分销商时间
            private TextView tvxxorder;//订单数量
            private TextView tvxxyj;//佣金
            private TextView tvxxmember;//会员数量
            
    }
    /**
     * 带参数的更新list方法
     * @param dataList
     */

    public void setData(List<YongjinBean> dataList){
        this.dataList=dataList;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // A null list gives 0 rows and a list of 3 records gives 3, so the view can ask for the
        // count before any data arrives.
        return dataList!=null?dataList.size():0;
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        // A fresh row is inflated and its child views are looked up once, then cached in the
        // holder through setTag; a recycled row skips the lookups and reuses its holder.
        if(convertView==null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_myxiaxian,null);
            convertView.setTag(holder);
            holder.imgxxicon= (MLImageView) convertView.findViewById(R.id.img_xx_icon);
            holder.tvxxname= (TextView) convertView.findViewById(R.id.tv_xx_name);
            holder.tvxxtime= (TextView) convertView.findViewById(R.id.tv_xx_time);
            holder.tvxxorder= (TextView) convertView.findViewById(R.id.tv_xx_order);
            holder.tvxxyj= (TextView) convertView.findViewById(R.id.tv_xx_yj);
            holder.tvxxmember= (TextView) convertView.findViewById(R.id.tv_xx_member);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        // Every field is rebound on each call, recycled rows included, so no value from a record
        // shown earlier in that row is left behind.
        imageLoader.displayImage(dataList.get(position).getXxlogo(), holder.imgxxicon, MyApp.getDefaultOptions());
        holder.tvxxname.setText(dataList.get(position).getXxusername());
        // The label from resources is joined directly in front of the time value, and no separator
        // is added here.
        holder.tvxxtime.setText(context.getString(R.string.time_to_become_distributor)+dataList.get(position).getXxbefxtime());
        holder.tvxxorder.setText(dataList.get(position).getXxordershu());
        holder.tvxxyj.setText(dataList.get(position).getXxyjbcost());
        holder.tvxxmember.setText(dataList.get(position).getXxjuniorcount());
        return convertView;
    }
}
