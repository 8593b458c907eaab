/*
 * Shows cart rows from GoodsBean items using the same row layout, with the price formatted to two
 * decimals. getView inflates a row once, keeps its views in a Holder stored as the view tag, and
 * on every bind sets the theme icons, name, quantity and price again. The plus and minus listeners
 * read the row position back from the button tag and put it into a Message marked 33 or 34.
 * setList only replaces the list reference and starts no refresh.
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

import com.ixnedor.yh.R;

import java.text.DecimalFormat;
import java.util.List;

import myapp.MyApp;

public class PupCarAdapter4 extends BaseAdapter {
    private Context context;
    /**
     * The pattern always gives two decimals: 12.5 becomes "12.50" and 3 becomes "3.00".
     */
    private DecimalFormat df = new DecimalFormat("0.00");//格式化小数
    private List<GoodsBean> listbean;

    public PupCarAdapter4(Context contect, List<GoodsBean> list) {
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
        // The list must be non-null whenever the adapter is asked for its count, or size() throws
        // NullPointerException.
        return listbean.size();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.itempup_car, null);
            holder.tv1 = (TextView) convertView.findViewById(R.id.name);
            holder.tv2 = (TextView) convertView.findViewById(R.id.goodscoust);
            holder.tv3 = (TextView) convertView.findViewById(R.id.goodscost);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.addbtn = (ImageView) convertView.findViewById(R.id.addgdbtn);
            holder.delbtn = (ImageView) convertView.findViewById(R.id.delgdbtn);
            // The currency sign comes from the application object, so the application class must
            // be MyApp for this cast to succeed.
            holder.tv_money.setText(((MyApp)(context.getApplicationContext())).getMoneysign());

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        //更换主题色
        SharedPreferences colorSP=context.getSharedPreferences("colors",Context.MODE_PRIVATE);
        colorSP.getString("color","#ff6e6e");
        String colorName=colorSP.getString("colorName","");
        if(colorName!=null){
            if(colorName.equals("_green")){
                holder.addbtn.setBackgroundResource(R.drawable.jia_green);
                holder.delbtn.setBackgroundResource(R.drawable.jian_green);
            }else if(colorName.equals("_yellow")){
                holder.addbtn.setBackgroundResource(R.drawable.jia_yellow);
                holder.delbtn.setBackgroundResource(R.drawable.jian_yellow);
            }else{
                holder.addbtn.setBackgroundResource(R.drawable.upbtn);
                holder.delbtn.setBackgroundResource(R.drawable.downbtn);
            }
        }else{
            holder.addbtn.setBackgroundResource(R.drawable.upbtn);
            holder.delbtn.setBackgroundResource(R.drawable.downbtn);
        }

        final GoodsBean bean = listbean.get(position);
        // The name is shown as stored, with any commas kept.
        String na = bean.getname();
        holder.tv1.setText(na);
        // Items with a spec id show getGgnum, and all others show getcounts; exactly one of the
        // two checks matches.
        if (bean.getGgid() == null) {
            holder.tv2.setText(bean.getcounts());
        }

        if (bean.getGgid() != null) {
            holder.tv2.setText(bean.getGgnum());
        }
        // df gives two fixed decimals, so a cost of 8 shows as "8.00".
        holder.tv3.setText("" + df.format(bean.getcost()));
        // The position tags are rewritten on each bind, so a recycled row's buttons carry the
        // position of the row it now shows.
        holder.addbtn.setTag(String.valueOf(position));
        holder.delbtn.setTag(String.valueOf(position));
        holder.addbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag "5" parses to 5, which is stored in msg.obj as an Integer.
                int size1 = Integer.parseInt(v.getTag().toString().trim());
                Message msg = new Message();
                msg.obj = size1;
                // 33 marks the plus button; the minus listener below uses 34 with the same
                // payload.
                msg.arg1 = 33;

            }
        });
        holder.delbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int size1 = Integer.parseInt(v.getTag().toString().trim());
                Message msg = new Message();
                msg.obj = size1;
                msg.arg1 = 34;

            }
        });
        return convertView;
    }

    /**
     * Caches the row's views so findViewById runs once for each inflated row.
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
