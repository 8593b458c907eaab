/*
 * Binds YongjinBean ranking records to rows showing a rank cell, an avatar, a user name and an
 * amount. When the ranking is "1", "2" or "3", the rank text is blanked and the cell gets a medal
 * icon background with an orange amount. Any other ranking is shown as text on white, with a
 * darker amount. A row whose selfone is "1" gets a split-colored row background, and outside the
 * top three its rank cell gets that color too. Because rows are recycled, each branch sets every
 * property that another branch may have changed.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.YongjinBean;

import com.ixnedor.yh.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import myapp.MyApp;

/**
 * 佣金排名列表
 */
public class YongjinPaimingAdapter extends BaseAdapter {
    private Context context;
    private Intent intent = new Intent();
    private Bundle bundle = new Bundle();
    private List<YongjinBean> dataList;
    private Handler handler;
    private MyApp m;
    /**
     * Comes from MyApp.getInstance() in the constructor and is reused for every row's avatar.
     */
    private final ImageLoader imageLoader;

    public YongjinPaimingAdapter(Context c, List<YongjinBean> list, Handler h) {
        this.context = c;
        this.dataList = list;
        this.handler = h;
        this.m = (MyApp) c.getApplicationContext();
        imageLoader = m.getInstance();
    }

    public void setData(List<YongjinBean> list) {
        this.dataList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList != null ? dataList.size() : 0;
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
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_yongjinpaiming, null);

            convertView.setTag(holder);

            holder.llitem = (LinearLayout) convertView.findViewById(R.id.llitem);
            holder.tvmingci = (TextView) convertView.findViewById(R.id.tv_mingci);
            holder.imgfximg = (ImageView) convertView.findViewById(R.id.img_fx_img);
            holder.tvusername = (TextView) convertView.findViewById(R.id.tv_username);
            holder.tvyong = (TextView) convertView.findViewById(R.id.tv_yong);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Comparing with "1".equals(...) sends a null ranking to the last branch instead of
        // throwing.
        String mingci = dataList.get(position).getYjpmranking();
        if ("1".equals(mingci)) {
            // The text is cleared because a recycled row may still show a numeric rank from its
            // earlier position.
            holder.tvmingci.setText("");
            holder.tvmingci.setBackgroundResource(R.drawable.icon_no1);
            holder.tvyong.setTextColor(context.getResources().getColor(R.color.ff8600));
        } else if ("2".equals(mingci)) {
            holder.tvmingci.setText("");
            holder.tvmingci.setBackgroundResource(R.drawable.icon_no2);
            holder.tvyong.setTextColor(context.getResources().getColor(R.color.ff8600));
        } else if ("3".equals(mingci)) {
            holder.tvmingci.setText("");
            holder.tvmingci.setBackgroundResource(R.drawable.icon_no3);
            holder.tvyong.setTextColor(context.getResources().getColor(R.color.ff8600));
        } else {
            // A white background replaces any medal icon left on a recycled row; for example, a
            // view that last showed rank 1 and is reused for rank 7 ends up with text "7" on white
            // and an a333 amount.
            holder.tvmingci.setBackgroundResource(R.color.white);
            holder.tvmingci.setText(dataList.get(position).getYjpmranking());
            holder.tvyong.setTextColor(context.getResources().getColor(R.color.a333));
        }
        holder.tvusername.setText(dataList.get(position).getYjpmusername());
        holder.tvyong.setText(dataList.get(position).getYjpmyjbcost());

        // The logo is loaded into the ImageView of the recycled row using MyApp's default display
        // options.
        imageLoader.displayImage(dataList.get(position).getYjpmlogo(), holder.imgfximg, MyApp.getDefaultOptions());

        // For the user's own row, the ranking must be non-null, since equals is called on it
        // directly.
        if ("1".equals(dataList.get(position).getSelfone())) {// 如果是自己,标注颜色
            // Medal ranks keep their icon background; for example, the user's own row at rank 2
            // keeps its icon, while at rank 12 both the rank cell and the row turn split-colored.
            if (dataList.get(position).getYjpmranking().equals("1") ||
                    dataList.get(position).getYjpmranking().equals("2") ||
                    dataList.get(position).getYjpmranking().equals("3")) {
            } else {
                holder.tvmingci.setBackgroundResource(R.color.split);
            }
            holder.llitem.setBackgroundColor(context.getResources().getColor(R.color.split));
        } else {
            // Resetting to white is needed because the recycled view may have last shown the
            // user's own highlighted row.
            holder.llitem.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        return convertView;
    }

    class ViewHolder {
        private TextView tvmingci, tvusername, tvyong;
        private ImageView imgfximg;
        private LinearLayout llitem;
    }

}
