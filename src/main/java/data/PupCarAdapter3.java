/*
 * Shows a cart as list rows built from GoodsBean items, each with a name, a quantity, a price, a
 * currency sign and plus and minus icons. getView inflates a row once and keeps its views in a
 * Holder stored as the view's tag, then on every call binds the row's data again. The plus and
 * minus taps do not change the list here. They post a Message to the static handler
 * DishesActivity2.h, with arg1 set to 33 or 34 and the row position in obj, so that handler does
 * the quantity change and must exist before any tap. setList only replaces the list reference and
 * starts no refresh.
 */
package data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.GoodsBean;

import com.ixnedor.yh.DishesActivity2;
import com.ixnedor.yh.R;

import java.util.List;

import myapp.MyApp;

public class PupCarAdapter3 extends BaseAdapter {
    private Context context;
    private List<GoodsBean> listbean;


    public PupCarAdapter3(Context contect, List<GoodsBean> list) {
        this.context = contect;
        this.listbean = list;

    }

    public List<GoodsBean> getList() {
        return listbean;
    }

    public void setList(List<GoodsBean> list) {
        this.listbean = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be attached before data arrives.
        return listbean == null ? 0 : listbean.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            // The currency sign and the theme icons are set only in this branch, at inflate time,
            // so a recycled row keeps the icons it got when it was first built.
            convertView = LayoutInflater.from(context).inflate(R.layout.itempup_car, null);
            holder.tv1 = (TextView) convertView.findViewById(R.id.name);
            holder.tv2 = (TextView) convertView.findViewById(R.id.goodscoust);
            holder.tv3 = (TextView) convertView.findViewById(R.id.goodscost);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.addbtn = (ImageView) convertView.findViewById(R.id.addgdbtn);
            holder.delbtn = (ImageView) convertView.findViewById(R.id.delgdbtn);
            // The currency sign is read from the application object, so the application class must
            // be MyApp or this cast throws ClassCastException.
            holder.tv_money.setText(((MyApp)(context.getApplicationContext())).getMoneysign());

            //更换主题色
            SharedPreferences colorSP=context.getSharedPreferences("colors",Context.MODE_PRIVATE);
            colorSP.getString("color","#ff6e6e");
            // Only the names "_green" and "_yellow" set matching icons here; any other name leaves
            // the button backgrounds as inflated.
            String colorName=colorSP.getString("colorName","");
            if(colorName!=null){
                if(colorName.equals("_green")){
                    holder.addbtn.setBackgroundResource(R.drawable.jia_green);
                    holder.delbtn.setBackgroundResource(R.drawable.jian_green);
                }else if(colorName.equals("_yellow")){
                    holder.addbtn.setBackgroundResource(R.drawable.jia_yellow);
                    holder.delbtn.setBackgroundResource(R.drawable.jian_yellow);
                }
            }else{
                holder.addbtn.setBackgroundResource(R.drawable.upbtn);
                holder.delbtn.setBackgroundResource(R.drawable.downbtn);
            }

            // Storing the holder as the tag is what lets the else branch get the cached views back
            // from a recycled row.
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final GoodsBean bean = listbean.get(position);
        // Commas are removed from the shown name, so "Tea,Large" shows as "TeaLarge"; a name
        // without a comma shows unchanged.
        if (bean.getname().contains(",")) {
            String na=bean.getname();
            String b=na.replace(",","");
            holder.tv1.setText(b);

        }else {
            holder.tv1.setText(bean.getname());
        }
        // Items with a spec id show the spec quantity from getGgnum, and all others show
        // getcounts; exactly one of the two checks matches for each row.
        if (bean.getGgid() == null) {
            holder.tv2.setText(bean.getcounts());
        }

        if (bean.getGgid() != null) {
            holder.tv2.setText(bean.getGgnum());
        }
        // Concatenating with "" turns the cost into text with no fixed decimals, so 12.5 shows as
        // "12.5".
        holder.tv3.setText("" + bean.getcost());
        // The position is kept as a string tag on each button and is rewritten on every bind, so a
        // recycled row reports its current position rather than the one it was built for.
        holder.addbtn.setTag(String.valueOf(position));
        holder.delbtn.setTag(String.valueOf(position));
        holder.addbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Parsing the tag gives back the row index: tag "3" yields 3, which goes into
                // msg.obj as an Integer.
                int size1 = Integer.parseInt(v.getTag().toString().trim());
                Message msg = new Message();
                msg.obj = size1;
                // 33 marks a plus tap; the minus listener below sends the same payload with 34.
                msg.arg1 = 33;
                DishesActivity2.h.sendMessage(msg);

            }
        });
        holder.delbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int size1 = Integer.parseInt(v.getTag().toString().trim());
                Message msg = new Message();
                msg.obj = size1;
                msg.arg1 = 34;
                DishesActivity2.h.sendMessage(msg);

            }
        });
        return convertView;
    }

    /**
     * Caches the row's views so findViewById runs only once for each inflated row.
     */
    public final class Holder {
        TextView tv1;
        TextView tv2;
        TextView tv3;
        TextView tv_money;
        public ImageView addbtn;
        public ImageView delbtn;
    }
}
