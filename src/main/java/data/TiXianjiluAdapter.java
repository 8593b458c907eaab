/*
 * Lists YongjinBean records as rows of three texts: a fixed label, the status and add time joined
 * by " | ", and the cost with a leading minus sign. Rows are recycled through a ViewHolder kept in
 * each row's tag, and setData swaps the list and redraws.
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

import java.util.List;

import myapp.MyApp;

public class TiXianjiluAdapter extends BaseAdapter {
    private List<YongjinBean> dataList;
    private Context context;
    private MyApp m;
    private Handler handler;
    private Intent intent = new Intent();
    private Bundle bundle = new Bundle();

    /**
     * The context's application context must be a MyApp, or the cast throws ClassCastException.
     */
    public TiXianjiluAdapter(Context context, List<YongjinBean> dataList, Handler handler) {
        this.context = context;
        this.dataList = dataList;
        this.handler = handler;
        m = (MyApp) context.getApplicationContext();

    }

    /**
     * Keeps the given list reference and redraws; a null list gives a count of zero.
     */
    public void setData(List<YongjinBean> dataList) {
        this.dataList = dataList;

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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_txjilu, null);
            // Tagging before the lookups still works, because the tag holds the same holder object
            // whose fields are filled next.
            convertView.setTag(holder);
            holder.tvtxcontent = (TextView) convertView.findViewById(R.id.tv_tx_content);
            holder.tvtxresult = (TextView) convertView.findViewById(R.id.tv_tx_result);
            holder.tvtxmon = (TextView) convertView.findViewById(R.id.tv_tx_mon);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvtxcontent.setText(context.getString(R.string.commission_withdrawal));
        // For example, status "S" and time "T" give "S | T", and cost "50" shows as "-50".
        holder.tvtxresult.setText(dataList.get(position).getTxstatus() + " | " + dataList.get(position).getTxaddtime());
        holder.tvtxmon.setText("-" + dataList.get(position).getTxcost());
        return convertView;
    }

    class ViewHolder {
        private TextView tvtxcontent, tvtxresult, tvtxmon;
    }
}
