/*
 * Shows a snacks screen with a category grid and a two-column product list. onCreateView inflates
 * the layout, wires the RecyclerView to a fixed ten-item adapter, and then calls initColor,
 * initData and getBuyType in that order. getBuyType runs the HTTP request on a worker thread,
 * fills buybeans, and reports the outcome to handler as a code in Message.arg1. On an error,
 * handler opens login or a dialog; on success, it fills the grid from the local string and resIds
 * arrays and stretches the grid to show every row. buybeans is shared between the worker thread
 * and handler, and handler reads it only after the success message.
 */
package frament;

import Ixlelor.HttpConn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import bean.BuyOrSendBean;
import bean.FoodBean;

import com.ixnedor.yh.BaseActivity;
import com.ixnedor.yh.LoginActivity;
import com.ixnedor.yh.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xlgridview.XCRoundImageView;

public class SnacksFragment extends Fragment {
    public Context mcontext;
    private ImageLoader  imageloader;
    private GridView grid_snacks;
    private RecyclerView recycler_sncks;
    MyApp m = null;
    private String sendgoodtype = "";
    private List<BuyOrSendBean> buybeans;
    private MyGridAdapter adapters;
    private MyRecyclerAdpater myRecyclerAdpater;
    private String colorname;
    private List<String> mDatas;
    /**
     * Titles for the grid. getView indexes resIds with the same position, so resIds needs at least
     * as many entries as this array; both hold eight.
     */
    private String[] string = {"果脯果干", "坚果蜜饯", "糕点饼干", "中外名酒", "休闲零食", "乳制品", "茶饮冲饮", "休闲零食"};
    private int[] resIds = {R.drawable.guogan, R.drawable.guofuguogan, R.drawable.tang,
            R.drawable.jiu, R.drawable.guofuguogan, R.drawable.guogan, R.drawable.guofuguogan, R.drawable.guogan};

    private FoodBean bean = new FoodBean();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_snacks, container, false);
        grid_snacks = (GridView) view.findViewById(R.id.grid_snacks);
        recycler_sncks = (RecyclerView) view.findViewById(R.id.recycler_sncks);
        mcontext = getActivity();
        m = (MyApp) getActivity().getApplicationContext();
        buybeans = new ArrayList<>();
        imageloader = ImageLoader.getInstance();
        myRecyclerAdpater = new MyRecyclerAdpater();
        recycler_sncks.setHasFixedSize(true);
        // Two cells per row. setHasFixedSize above lets the list skip re-measuring its own size
        // when the adapter contents change.
        recycler_sncks.setLayoutManager(new GridLayoutManager(BaseActivity.context, 2));
        recycler_sncks.setAdapter(myRecyclerAdpater);
        initColor();
        initData();
        getBuyType();
        return view;
    }

    private void initData() {
        mDatas = new ArrayList<>();
        // Fills mDatas with four identical placeholder entries.
        for (int i = 0; i < 4; i++) {
            mDatas.add("xixi");
        }
    }

    private void initColor() {
        SharedPreferences preference = getActivity().getSharedPreferences("colors", Context.MODE_PRIVATE);
        preference.getString("color", "#ff6e6e");
        // Reads the stored colour name, and gets an empty string when none is saved.
        colorname = preference.getString("colorName", "");
    }

    private void getBuyType() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The endpoint is built from the base address held by MyApp.
                String url = m.getWebConfig() + "/index.php?ctrl=app&action=getpaotuiinfo&datatype=json";
                String str = HttpConn.getStr(url, m);
                // One Message per run. Each path below sets arg1 and sends it at most once: 1 for
                // a server error, 2 for an empty list, 6 for success and 3 for a parse failure.
                Message msg = new Message();
                try {
                    JSONObject jsonobject = new JSONObject(str);
                    // The server flags failure with the string "true" in error. msg then carries
                    // the reason, which handler compares with "nologin".
                    if (jsonobject.getString("error").equals("true")) {
                        msg.obj = jsonobject.getString("msg");
                        msg.arg1 = 1;
                        handler.sendMessage(msg);
                    } else {
                        JSONObject jsonobject1 = jsonobject.getJSONObject("msg");
                        JSONArray lists = jsonobject1.getJSONArray("helpmoveinfo");
                        // handler has no branch for codes 2 or 3, so those results change nothing
                        // on screen.
                        if (lists.length() == 0) {
                            msg.arg1 = 2;
                            handler.sendMessage(msg);
                        } else {
                            // The list is cleared first, so a repeated request replaces it instead
                            // of appending to it.
                            buybeans.clear();
                            // Each entry needs all five keys. A missing key throws JSONException,
                            // which jumps to code 3 with buybeans holding only the entries read so
                            // far.
                            for (int i = 0; i < lists.length(); i++) {
                                BuyOrSendBean buybean = new BuyOrSendBean();
                                buybean.setImgurl(lists.getJSONObject(i).getString("imgurl"));
                                buybean.setTitle(lists.getJSONObject(i).getString("name"));
                                buybean.setId(lists.getJSONObject(i).getString("id"));
                                buybean.setIsnotsee(lists.getJSONObject(i).getString("isnotsee"));
                                buybean.setOrderid(lists.getJSONObject(i).getString("orderid"));
                                buybeans.add(buybean);
                            }
                            msg.arg1 = 6;
                            handler.sendMessage(msg);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.arg1 = 3;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Created without a Looper argument, so it runs on the looper of the thread that constructs
     * the fragment. That is how results from the worker thread reach the views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops the result if the fragment is no longer attached, because startActivity and
            // the dialog both need its activity.
            if (getActivity() == null) {
                return;
            }
            switch (msg.arg1) {
                case 1:
                    if (msg.obj.toString().equals("nologin")) {
                        Intent intent = new Intent(mcontext, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        Util.alertdialog(mcontext, "提示信息", msg.obj.toString());
                    }
                    break;
                case 6:
                    // Index 0 exists because code 6 is sent only for a non-empty list.
                    sendgoodtype = buybeans.get(0).getTitle();

                    // The grid takes the local title and icon arrays, not the downloaded entries.
                    adapters = new MyGridAdapter(resIds,string,getActivity());
                    grid_snacks.setAdapter(adapters);
                    // Must follow setAdapter, because the height is computed from the adapter's
                    // views.
                    setListViewHeightBasedOnChildren(grid_snacks);
                    adapters.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * 动态设置GridView的高度，使其完整显示所有行。
     */
    public static void setListViewHeightBasedOnChildren(GridView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        // Assumes four columns and measures only the first view of each row, so the height is the
        // sum of those views' heights. With 8 items it measures positions 0 and 4, giving two
        // rows; with 9 items it also measures position 8, giving three.
        int col = 4;
        for (int i = 0; i < listAdapter.getCount(); i = i + col) { //每行取第一个子项
            // A null convertView makes the adapter inflate a fresh view for measuring, separate
            // from the ones the grid shows.
            View listItem = listAdapter.getView(i, null, listView);
            // Zero specs mean MeasureSpec.UNSPECIFIED in both directions, so each view reports its
            // natural size.
            listItem.measure(0, 0);  //计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); //统计所有行的总高度
        }

        // Needs the grid to already carry layout params from its parent layout; a detached view
        // would return null here.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        //params.height最后得到整个GridView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Maps two parallel arrays to grid cells. position indexes both arrays, while getCount follows
     * titles only.
     */
    private class MyGridAdapter extends BaseAdapter {

        private int[] resIds;
        private String[] titles;
        private LayoutInflater inflater;
        private Context context;

        public MyGridAdapter(int[] resIds, String[] titles, Context context) {
            this.resIds = resIds;
            this.titles = titles;
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Object getItem(int position) {
            return titles[position];
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View view, ViewGroup arg2) {
            MyGridViewHolder holder = null;
            // Holder pattern: a new cell inflates item_snacks once and stores its views in the
            // tag, and a recycled cell reuses them. Both paths rebind the image and title below.
            if (view == null) {
                holder = new MyGridViewHolder();
                view = View.inflate(mcontext, R.layout.item_snacks, null);
                holder.img_snacks = (XCRoundImageView) view.findViewById(R.id.img_snacks);
                holder.tv_title_snacks = (TextView) view.findViewById(R.id.tv_title_snacks);
                holder.ll_item_snacks = (LinearLayout) view.findViewById(R.id.ll_item_snacks);

                sendgoodtype = holder.tv_title_snacks.getText().toString();
                view.setTag(holder);
            }else {
                holder = (MyGridViewHolder) view.getTag();
            }
            holder.img_snacks.setImageResource(resIds[position]);
            holder.tv_title_snacks.setText(titles[position]);

            return view;
        }

    }

    private class MyGridViewHolder {
        private XCRoundImageView img_snacks;
        private TextView tv_title_snacks;
        private LinearLayout ll_item_snacks;
    }

    /**
     * Binds ten cells that all carry the same built-in content. Each field is set twice in
     * onBindViewHolder, and the second set of values is what shows.
     */
    private class MyRecyclerAdpater extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View baseView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item, parent, false);
            return new MyViewHolder(baseView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            MyViewHolder gridViewHolder = (MyViewHolder)holder;
            gridViewHolder.imageview.setImageResource(R.drawable.noted);
            gridViewHolder.tv_names.setText("小米note2顶配版 双曲面屏 小米商城黑色现货购买 赠送保护套");
            gridViewHolder.tv_price_yz.setText("12部");
            gridViewHolder.tv_prices.setText("¥47.9");
            gridViewHolder.tv_shuliang.setText("已拼5部");
gridViewHolder.view_right.setVisibility(View.VISIBLE);
            gridViewHolder.imageview.setImageResource(R.drawable.niunai);
            gridViewHolder.tv_names.setText("伊利安慕希原味酸奶205g*");
            gridViewHolder.tv_price_yz.setText("12盒整箱");
            gridViewHolder.tv_prices.setText("¥45");
            gridViewHolder.tv_shuliang.setText("已拼230件");
gridViewHolder.view_right.setVisibility(View.VISIBLE);

        }

        @Override
        public int getItemCount() {
            return 10;
        }
    }

    private class MyViewHolder extends RecyclerView.ViewHolder{
        private ImageView imageview;
        private TextView tv_names;
        private TextView tv_price_yz;
        private TextView tv_prices;
        private TextView tv_shuliang;
        private View view_right;

        /**
         * Looks up the cell's views once, so onBindViewHolder can reuse them on every bind.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            imageview = (ImageView) itemView.findViewById(R.id.imageviews);
            tv_names = (TextView) itemView.findViewById(R.id.tv_names);
            tv_price_yz = (TextView) itemView.findViewById(R.id.tv_price_yz);
            tv_prices = (TextView) itemView.findViewById(R.id.tv_prices);
            tv_shuliang = (TextView) itemView.findViewById(R.id.tv_shuliang);
            view_right = itemView.findViewById(R.id.view_right);
        }
    }
}
