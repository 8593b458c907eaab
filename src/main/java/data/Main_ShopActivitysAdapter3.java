/*
 * Backs a ListView of shop activities. Each row shows a name, a bundled drawable icon and a
 * background that marks the row's status. getView reuses recycled rows through a MyHolder kept in
 * the view's tag, then sets all three parts from the bean at that position.
 */
package data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.ShopdetActivityBean;

import com.ixnedor.yh.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import myapp.MyApp;

public class Main_ShopActivitysAdapter3 extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<ShopdetActivityBean> activityBeans;
    private MyApp m;


    public List<ShopdetActivityBean> getActivityBeans() {
        return activityBeans;
    }


    public void setActivityBeans(List<ShopdetActivityBean> activityBeans) {
        this.activityBeans = activityBeans;
    }
    private ImageLoader loader;

    public Main_ShopActivitysAdapter3(Context context,
                                      List<ShopdetActivityBean> activityBeans) {

        this.context = context;
        inflater = LayoutInflater.from(context);
        this.activityBeans = activityBeans;
        m= (MyApp) this.context.getApplicationContext();
        // Fetches the image loader the application exposes through getInstance.
        loader = m.getInstance();

    }

    @Override
    public int getCount() {

        // The list is read without a null check, so it must be set before the adapter is asked for
        // rows.
        return activityBeans.size();
    }

    @Override
    public Object getItem(int position) {

        return activityBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyHolder holder;
        if (convertView == null) {
            holder=new MyHolder();
            convertView = inflater.inflate(R.layout.item_main_shopactivity4,
                    null);
            holder.img=(ImageView) convertView.findViewById(R.id.img);
            holder.name =(TextView) convertView.findViewById(R.id.name);
            holder.ll_subtract=(LinearLayout)convertView.findViewById(R.id.ll_subtract);
            convertView.setTag(holder);
        }else {
            holder=(MyHolder) convertView.getTag();
        }

        holder.name.setText(activityBeans.get(position).getName());
        // getMigurl2 returns a drawable resource id, so the icon comes from the app's own
        // resources and needs no network load.
        holder.img.setImageResource(activityBeans.get(position).getMigurl2());

        // Comparing from the literal side means a null status gives false and the row turns white
        // instead of throwing.
        if ("1".equals(activityBeans.get(position).getStatus())){
            holder.ll_subtract.setBackgroundColor(0xffffe2e2);//浅红色
        }else {
            // Both branches set a colour because views are recycled; without this one, a row that
            // once had status "1" would keep the light red after being reused for a different
            // status.
            holder.ll_subtract.setBackgroundColor(0xffFFFFFF);//白色
        }
        return convertView;
    }

    public static  class MyHolder {
        ImageView img;
        TextView name;
        LinearLayout ll_subtract;
    }
}
