/*
 * Lists amount options taken from maps keyed "text1" and "text2", and highlights at most one row:
 * the one whose index is in current. setCurrent stores that index and refreshes the list. getView
 * then shows the selected row's text in the theme colour with a check icon chosen by theme name.
 * Every other row goes grey with the icon hidden.
 */
package data;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnedor.yh.R;

import java.util.List;
import java.util.Map;

public class ScoreAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String,Object>> data_2;
    /**
     * -1 matches no position, so no row is highlighted until setCurrent is called.
     */
    private int current = -1;
    private String colorName;
    /**
     * Must be a string that Color.parseColor accepts, such as "#ff6e6e"; it is parsed each time
     * the selected row is bound, and a value it cannot read throws IllegalArgumentException.
     */
    private String color;

    public ScoreAdapter(Context c,List<Map<String, Object>> d,String color1,String colorName1){
        context = c;
        this.data_2 = d;
        this.color=color1;
        this.colorName=colorName1;
    }

    public void setCurrent(int j) {
        this.current = j;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return data_2 != null ? data_2.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return data_2.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_score, null);
            holder = new ViewHolder();
            holder.userMoneyTv = (TextView) convertView.findViewById(R.id.tv_user_money);
            holder.scoreMoneyTv = (TextView) convertView.findViewById(R.id.tv_score_money);
            holder.selectImv = (ImageView) convertView.findViewById(R.id.imv_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each map must hold both keys; a missing key gives null, and toString on it throws
        // NullPointerException.
        holder.userMoneyTv.setText(data_2.get(position).get("text1").toString());
        holder.scoreMoneyTv.setText(data_2.get(position).get("text2").toString());

        // Both branches set the text colours and the icon visibility, so a recycled row never
        // keeps the highlight of the row it showed before.
        if (current == position) {
            holder.userMoneyTv.setTextColor(Color.parseColor(color));
            holder.scoreMoneyTv.setTextColor(Color.parseColor(color));
            if(colorName!=null){
                // The icon follows the theme name: "_green" uses xz03, "_yellow" uses xz02, and
                // any other name or null uses xz01.
                if(colorName.equals("_green")){
                    holder.selectImv.setImageResource(R.drawable.xz03);
                }else if(colorName.equals("_yellow")){
                    holder.selectImv.setImageResource(R.drawable.xz02);
                }else{
                    holder.selectImv.setImageResource(R.drawable.xz01);
                }
            }else{
                holder.selectImv.setImageResource(R.drawable.xz01);
            }
            holder.selectImv.setVisibility(View.VISIBLE);
        } else {
            holder.selectImv.setVisibility(View.GONE);
            holder.userMoneyTv.setTextColor(Color.parseColor("#666666"));
            holder.scoreMoneyTv.setTextColor(Color.parseColor("#666666"));
        }

        return convertView;
    }

    class ViewHolder{
        private TextView userMoneyTv;
        private TextView scoreMoneyTv;
        private ImageView selectImv;
    }

}
