/*
 * Shows a two-level category browser: a horizontal top strip and a vertical left list of groups,
 * and a three-column grid on the right. The grid flattens every group into a full-width title row
 * followed by its child rows. getHttpData fetches the groups as JSON and Gson stores them in
 * allsortlists. The request callbacks then post to h, which rebuilds mLeftDatas, mTopDatas and
 * mDatas from that list and pushes them into the adapters. Tapping a group computes the flat index
 * of its title row and scrolls the grid there, while scrolling the grid selects the matching left
 * group. isMoved, targetPosition, mIndex and move carry state between the click handlers,
 * smoothMoveToPosition and the scroll listener.
 */
package com.ixnedor.yh;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.AllSortBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.AllSortLeftAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import test1.AllSortRightAdapter;
import test1.CheckListener;
import test1.ItemSortHeaderDecoration;
import test1.RvListener;

import util.CustomProgressDialog2;
import util.RequestManager;
import util.SystemStatusManager;

/**
 * 所有分类
 */
@SuppressLint("SetJavaScriptEnabled")
public class AllSortActivity extends Activity implements CheckListener {

    private LinearLayout top;
    private RecyclerView rvleft, rvright, rvtop;
    private AllSortLeftAdapter leftClassificationAdapter;
    private AllSortLeftAdapter topClassificationAdapter;
    private AllSortRightAdapter rightClassificationAdapter;
    private ItemSortHeaderDecoration mDecoration;
    private LinearLayoutManager mLinearLayoutManager;
    private StaggeredGridLayoutManager mTopLinearLayoutManager;
    private GridLayoutManager mManager;
    /**
     * Position of the last tapped left or top group; on the tap path setChecked and setTopChecked
     * pass it to ItemSortHeaderDecoration.setCurrentTag.
     */
    private int targetPosition;
    /**
     * Set by each tap handler; the next setChecked or setTopChecked call with isLeft false clears
     * it instead of changing the selection, so one grid-driven update after a tap is swallowed.
     */
    private boolean isMoved;
    private Context mcontext;
    private LinearLayout llgochannel, closebtn;
    private TextView etinputinfo, tvxidinginfo;
    /**
     * Hex colour string from the "colors" preferences, default #ff6e6e; initColor paints the
     * header with it through Color.parseColor, which throws on a string it cannot parse.
     */
    private String color;
    private String colorname;
    private String areaid = "";

    //网络请求
    MyApp m = null;
    private CustomProgressDialog2 customProgressDialog;
    /**
     * Assigned at the end of onCreate; arg1 selects the case: 1 shows msg.obj as an error, 2 a
     * format error, 3 applies the downloaded list.
     */
    public Handler h = null;
    //数据
    private List<AllSortBean.MsgBean.AlllistBean> allsortlists = new ArrayList<>();

    private CheckListener checkListener;

    /**
     * Flat rows for the right grid: one synthetic title row per group followed by that group's son
     * rows; the grid adapter, the span lookup and the scroll listener all index into it.
     */
    private List<AllSortBean.MsgBean.AlllistBean.SonlistBean> mDatas = new ArrayList<>();
    /**
     * The top and left lists hold one plain copy per group in allsortlists order, so position i in
     * either list matches group i.
     */
    private List<AllSortBean.MsgBean.AlllistBean> mTopDatas = new ArrayList<>();
    private List<AllSortBean.MsgBean.AlllistBean> mLeftDatas = new ArrayList<>();
    int lastposition = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_allsort);
        m = (MyApp) getApplicationContext();
        setTranslucentStatus();
        // Registers this activity in the application's list; onDestroy removes it again.
        ArrayList<Activity> activityList = m.getActivity();
        activityList.add(AllSortActivity.this);
        mcontext = AllSortActivity.this;
        //获取数据
        SharedPreferences preference = getSharedPreferences("colors", Context.MODE_PRIVATE);
        color = preference.getString("color", "#ff6e6e");
        colorname = preference.getString("colorName", "");
        // Three spans per row; the span lookup set in case 3 gives title rows all three, so each
        // group heading fills its own row.
        mManager = new GridLayoutManager(mcontext, 3);
        customProgressDialog = new CustomProgressDialog2(this, "", R.style.CommProgressDialog);
        //dialog遮罩层透明
        customProgressDialog.show();
        // The dialog window's attributes are changed after show; alpha 0.7 makes the dialog
        // translucent and dimAmount 0 removes the dark overlay behind it.
        WindowManager.LayoutParams params = customProgressDialog.getWindow().getAttributes();
        params.alpha = 0.7f;
        params.dimAmount = 0f;
        customProgressDialog.getWindow().setAttributes(params);
        customProgressDialog.show();
        initView();
        // Runs before any data arrives, so allsortlists is still empty and the adapters start with
        // empty lists that case 3 refills.
        initData();
        initColor();
        //请求网络
        getHttpData();
        // Created in onCreate with the default looper, so messages from the request callbacks are
        // handled on this activity's thread, where the views may be touched.
        h = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.arg1) {
                    case 1:
                        if (customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                        }
                        Util.alertdialog(mcontext, getString(R.string.hint_msg), msg.obj.toString());
                        break;

                    case 2:
                        Util.alertdialog(mcontext, getString(R.string.hint_msg), getString(R.string.data_format_erroe));
                        break;
                    case 3:
                        if (customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                        }
                        //左边的数据
                        initLeftData(allsortlists);
                        leftClassificationAdapter.setData(mLeftDatas);
                        // An empty alllist leaves the heading as it is.
                        if (mLeftDatas.size() > 0) {
                            tvxidinginfo.setText(mLeftDatas.get(0).getName());
                        }
                        //顶部的数据
                        initTopData(allsortlists);
                        topClassificationAdapter.setData(mTopDatas);
                        //右边的数据
                        initData(allsortlists);
                        // For group A with two sons and group B with one, mDatas is [A title, a1,
                        // a2, B title, b1]; positions 0 and 3 span three columns and the others
                        // one.
                        mManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                return mDatas.get(position).getType().equals("title") ? 3 : 1;
                            }
                        });
                        rvright.setLayoutManager(mManager);
                        rightClassificationAdapter.setData(mDatas);
                        break;
                }

            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        m.getActivity().remove(this);
    }

    /**
     * @Description: 初始化控件
     */
    private void initView() {
        llgochannel = (LinearLayout) findViewById(R.id.ll_go_channel);//返回
        llgochannel.setVisibility(View.VISIBLE);
        top = (LinearLayout) findViewById(R.id.top);//头部
        closebtn = (LinearLayout) findViewById(R.id.closebtn);//关闭
        etinputinfo = (TextView) findViewById(R.id.et_input_info);//搜索框
        rvleft = (RecyclerView) findViewById(R.id.rv_left);
        rvright = (RecyclerView) findViewById(R.id.rv_right);
        rvtop = (RecyclerView) findViewById(R.id.rv_top);
        rvright.addOnScrollListener(new RecyclerViewListener());
        tvxidinginfo = (TextView) findViewById(R.id.tv_xiding_info);//显示当前标签
        //关闭
        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //搜索框点击
        etinputinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search box only opens SearchActivity with an empty searchtab extra; no text
                // is read from it here.
                Intent intent = new Intent(mcontext, SearchActivity.class);
                intent.putExtra("searchtab", "");
                startActivity(intent);
            }
        });
    }

    /**
     * @Description: 初始化标题颜色
     */
    private void initColor() {
        top.setBackgroundColor(Color.parseColor(color));
    }

    /**
     * @Description: 初始化数据
     */
    private void initData() {
        //左边部分的数据
        initLeftData(allsortlists);
        // Tapping a left group marks it, updates the heading and, through setChecked with isLeft
        // true, scrolls the grid to that group's title row.
        leftClassificationAdapter = new AllSortLeftAdapter(mcontext, ShopGoodListActivity.color, mLeftDatas, new RvListener() {
            @Override
            public void onItemClick(int id, int position) {
                targetPosition = position;
                isMoved = true;
                setChecked(position, true);
                leftClassificationAdapter.setCheckedPosition(position);
                tvxidinginfo.setText(mLeftDatas.get(position).getName());
            }
        }, "");
        rvleft.setAdapter(leftClassificationAdapter);
        mLinearLayoutManager = new LinearLayoutManager(mcontext);
        rvleft.setLayoutManager(mLinearLayoutManager);
        //右边部分的数据
        initData(allsortlists);
        // Tapping a grid row opens ChannelClassfiActivity for that row; for a title row, id and
        // parent id are both the group id, as initData sets them.
        rightClassificationAdapter = new AllSortRightAdapter(mcontext, mDatas, new RvListener() {
            @Override
            public void onItemClick(int id, int position) {
                Intent intent = new Intent(mcontext, ChannelClassfiActivity.class);
                intent.putExtra("channelid", mDatas.get(position).getId());
                intent.putExtra("channelparentid", mDatas.get(position).getParent_id());
                intent.putExtra("channelname", mDatas.get(position).getName());
                intent.putExtra("onechannelname", mDatas.get(position).getTitleName());
                startActivity(intent);
                // isMoved is set just before setChecked(position, false), so that call only clears
                // the flag and leaves the left selection unchanged.
                targetPosition = position;
                isMoved = true;
                setChecked(position, false);
            }
        }, "");
        rvright.setAdapter(rightClassificationAdapter);
        rightClassificationAdapter.notifyDataSetChanged();
        // The header decoration is attached only when mDatas already has rows; an exception while
        // building it leaves mDecoration null and the grid undecorated.
        if (mDatas != null && mDatas.size() > 0) {
            try {
                mDecoration = new ItemSortHeaderDecoration(mcontext, mDatas);
                rvright.addItemDecoration(mDecoration);
                mDecoration.setData(mDatas);
                mDecoration.setCheckListener(checkListener);
            } catch (Exception e) {
                e.printStackTrace();
                mDecoration = null;
            }
        }
        //顶部的数据
        initTopData(allsortlists);
        // Tapping the top strip drives the same grid scroll as the left list, through
        // setTopChecked.
        topClassificationAdapter = new AllSortLeftAdapter(mcontext, ShopGoodListActivity.color, mTopDatas, new RvListener() {
            @Override
            public void onItemClick(int id, int position) {
                //点击顶部的条目
                isMoved = true;
                targetPosition = position;
                setTopChecked(position, true);
            }
        }, "");
        rvtop.setAdapter(topClassificationAdapter);
        // One span laid out horizontally makes the top strip a single scrolling row.
        mTopLinearLayoutManager = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.HORIZONTAL);
        rvtop.setLayoutManager(mTopLinearLayoutManager);
    }

    /**
     * 设置当前选择的item的位置
     *
     * @param position
     */
    private void setTopChecked(int position, boolean isLeft) {
        //日常使用即点击某项后使点击项居中，达到移动即中	Invalid scroll delta或者invalid scroll velocity
        if (isLeft) {//是点击左侧分类移动右侧部分
            topClassificationAdapter.setCheckedPosition(position);
            // The flat index of a group's title row is the count of son rows in earlier groups
            // plus one title row per earlier group: with son counts 2 and 3, position 2 gives 2 +
            // 3 + 2 = 7.
            int i = 0;
            for (int j = 0; j < position; j++) {
                i += allsortlists.get(j).getSonlist().size();
            }
            i += position;
            Log.e("targetPosition", targetPosition + "shezhiweizhi");
            // mIndex keeps the target for the scroll listener, which finishes the alignment if
            // smoothMoveToPosition first had to jump.
            mIndex = i;
            // Stopping any fling first keeps it from carrying the grid past the target.
            rvright.stopScroll();
            smoothMoveToPosition(i);
            ItemSortHeaderDecoration.setCurrentTag(String.valueOf(targetPosition));

        } else {//否则是让手指滑动着移动
            // The grid-driven path: a pending tap consumes isMoved once instead of overriding the
            // selection the tap made.
            if (isMoved) {
                //如果中途点击左侧某项则会自动且平滑的移动，此处需要禁止后续的滑动移动事件
                isMoved = false;
            } else {
                //上部选中被点击的item
                topClassificationAdapter.setCheckedPosition(position);
            }
            Log.e("ItemHeaderDecoration", targetPosition + "position");
            ItemSortHeaderDecoration.setCurrentTag(String.valueOf(position));
        }
        // Runs on both paths, so the chosen item is also brought toward the middle of the strip.
        moveTopToCenter(position); //日常使用即点击某项后使点击项居中
    }

    /**
     * 点击右侧部分移动顶部居中
     *
     * @param position
     */
    private void moveTopToCenter(int position) {
        // The array needs one slot per span; with the single span used here, first[0] is the first
        // visible item.
        int[] first = new int[mTopLinearLayoutManager.getSpanCount()];
        mTopLinearLayoutManager.findFirstVisibleItemPositions(first);

            // Child views exist only for visible items, so the index is taken relative to the
            // first visible one; a null child means the item is off-screen and nothing scrolls.
            View childAt = rvtop.getChildAt(position - first[0]);
            if (childAt != null) {
                // Scrolling by the child's left edge minus half the strip width puts that edge at
                // the centre: a child at 600 in a 1080-wide strip scrolls the strip by 60.
                int x = (childAt.getLeft() - rvtop.getWidth() / 2);
                rvtop.smoothScrollBy(x, 0);
            }
    }

    /**
     * 设置当前选择的item的位置
     *
     * @param position
     */
    private void setChecked(int position, boolean isLeft) {
        //日常使用即点击某项后使点击项居中，达到移动即中	Invalid scroll delta或者invalid scroll velocity
        if (isLeft) {//是点击左侧分类移动右侧部分
            leftClassificationAdapter.setCheckedPosition(position);
            // Same flat-index sum as in setTopChecked, taken over allsortlists, so left position j
            // must be group j of that list.
            int i = 0;
            for (int j = 0; j < position; j++) {
                i += allsortlists.get(j).getSonlist().size();
            }
            i += position;
            mIndex = i;
            rvright.stopScroll();
            smoothMoveToPosition(i);
            ItemSortHeaderDecoration.setCurrentTag(String.valueOf(targetPosition));
        } else {//否则是让手指滑动着移动
            if (isMoved) {
                //如果中途点击左侧某项则会自动且平滑的移动，此处需要禁止后续的滑动移动事件
                isMoved = false;
            } else {
                //左侧选中被点击的item
                leftClassificationAdapter.setCheckedPosition(position);
            }
            ItemSortHeaderDecoration.setCurrentTag(String.valueOf(position));
        }
        moveToCenter(position); //日常使用即点击某项后使点击项居中
    }

    /**
     * 点击右侧部分移动居中
     *
     * @param position
     */
    private void moveToCenter(int position) {
        // When the computed index matches no child view, getChildAt gives null and no scroll
        // happens.
        View childAt = rvtop.getChildAt(position - mLinearLayoutManager.findFirstVisibleItemPosition());
        if (childAt != null) {
            int y = (childAt.getTop() - rvleft.getHeight() / 2);
            rvtop.smoothScrollBy(0, y);
        }
    }


    public void setListener(CheckListener listener) {
        this.checkListener = listener;
    }

    @Override
    public void check(int position, boolean isScroll) {
        // Forwards to the listener registered through setListener.
        checkListener.check(position, isScroll);
    }

    /**
     * 右边部分的数据
     *
     * @param rightList
     */
    private void initData(List<AllSortBean.MsgBean.AlllistBean> rightList) {
        // Cleared first so that repeated calls rebuild the list rather than append to it.
        mDatas.clear();
        for (int i = 0; i < rightList.size(); i++) {
            // The synthetic title row uses the group's own id as both id and parent id, and its
            // tag carries the group index.
            AllSortBean.MsgBean.AlllistBean.SonlistBean head = new AllSortBean.MsgBean.AlllistBean.SonlistBean();
            head.setType("title");
            head.setTitle(true);
            head.setName(rightList.get(i).getName());
            head.setTitleName(rightList.get(i).getName());
            head.setShopcount(rightList.get(i).getShopcount());
            head.setId(rightList.get(i).getId());
            head.setTag(String.valueOf(i));
            head.setParent_id(rightList.get(i).getId());
            mDatas.add(head);

            List<AllSortBean.MsgBean.AlllistBean.SonlistBean> categoryTwoArray = rightList.get(i).getSonlist();
            for (int j = 0; j < categoryTwoArray.size(); j++) {
                // Son objects taken from the parsed group are marked and added to mDatas as they
                // are, not rebuilt.
                AllSortBean.MsgBean.AlllistBean.SonlistBean body = categoryTwoArray.get(j);
                body.setTitle(false);
                body.setType("single");
                body.setId(categoryTwoArray.get(j).getId());
                // Every row of a group carries tag i, and titleName holds the group name, so a son
                // row knows its heading.
                body.setTag(String.valueOf(i));
                String name = rightList.get(i).getName();
                body.setTitleName(name);
                body.setShopcount(categoryTwoArray.get(j).getShopcount());
                body.setParent_id(categoryTwoArray.get(j).getParent_id());
                mDatas.add(body);
            }
        }
    }

    /**
     * 顶部部分的数据
     *
     * @param rightList
     */
    private void initTopData(List<AllSortBean.MsgBean.AlllistBean> rightList) {
        mTopDatas.clear();
        for (int i = 0; i < rightList.size(); i++) {
            AllSortBean.MsgBean.AlllistBean head = new AllSortBean.MsgBean.AlllistBean();
            head.setType("top");
            head.setId(rightList.get(i).getId());
            head.setName(rightList.get(i).getName());
            head.setShopcount(rightList.get(i).getShopcount());
            mTopDatas.add(head);
        }
    }

    /**
     * 左边部分的数据
     *
     * @param rightList
     */
    private void initLeftData(List<AllSortBean.MsgBean.AlllistBean> rightList) {
        mLeftDatas.clear();
        for (int i = 0; i < rightList.size(); i++) {
            AllSortBean.MsgBean.AlllistBean head = new AllSortBean.MsgBean.AlllistBean();
            head.setType("left");
            head.setId(rightList.get(i).getId());
            head.setName(rightList.get(i).getName());
            head.setShopcount(rightList.get(i).getShopcount());
            mLeftDatas.add(head);
        }
    }

    /**
     * @Description: 获取网络数据
     */
    public void getHttpData() {
        // Location and adcode from MyApp go into the query string; the params map stays empty for
        // this GET.
        String url = m.getWebConfig() + "/index.php?ctrl=app&action=alltype&datatype=json&lat=" + m.getLat() + "&lng=" + m.getLng() + "&adcode=" + m.getAdcode();
        Log.e("url--good", url);
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        RequestManager.getInstance(mcontext).requestAsyn(url, RequestManager.TYPE_GET, paramsMap, new RequestManager.ReqCallBack<Object>() {
            //请求成功时回调
            @Override
            public void onReqSuccess(Object result) {
                Log.e("good--result", result.toString());
                Message message = new Message();
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    // Only the string "false" under error counts as success; anything else is
                    // treated as a server message held in msg.
                    boolean isok = jsonObject.getString("error").equals("false");
                    if (isok) {
                        JSONObject regobj = jsonObject.getJSONObject("msg");
                        JSONArray alllist = regobj.getJSONArray("alllist");
                        Gson gson = new Gson();
                        // Gson replaces allsortlists with a new list; case 3 of h reads it once
                        // this message is delivered.
                        allsortlists = gson.fromJson(alllist.toString(), new TypeToken<List<AllSortBean.MsgBean.AlllistBean>>() {
                        }.getType());
                        message.arg1 = 3;
                        h.sendMessage(message);
                    } else {
                        message.arg1 = 1;
                        Object errormsg = jsonObject.get("msg");
                        message.obj = errormsg;
                        h.sendMessage(message);
                    }
                } catch (JSONException e) {
                    // A JSONException is only printed and no message is posted, so the progress
                    // dialog stays up.
                    e.printStackTrace();
                }
            }

            //请求失败时回调
            @Override
            public void onReqFailed(String errorMsg) {
                // A network failure uses the same case 1 path as a server error, with the string
                // resource as its text.
                Log.e("result", errorMsg);
                Message message = new Message();
                message.arg1 = 1;
                message.obj = getString(R.string.get_data_fail);
                h.sendMessage(message);
            }
        });
    }


    /**
     * @Description: 设置状态栏颜色
     */
    public void setTranslucentStatus() {
        // The translucent status flag is applied only from KitKat on; older versions set up just
        // the tint manager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);//通知栏所需颜色
    }

    /**
     * Flat grid index the last tap aimed at, read by the scroll listener.
     */
    private int mIndex = 0;
    /**
     * True while scrollToPosition has brought the target in from below and it still needs aligning
     * to the top.
     */
    private boolean move = false;

    /**
     * Aligns flat row n with the top of the grid in one of three ways, depending on where n sits
     * relative to the visible range.
     */
    private void smoothMoveToPosition(int n) {
        int firstItem = mManager.findFirstVisibleItemPosition();
        int lastItem = mManager.findLastVisibleItemPosition();
        // At or above the first visible row, scrollToPosition already leaves n at the top.
        if (n <= firstItem) {
            rvright.scrollToPosition(n);
        } else if (n <= lastItem) {
            // Visible rows are children in order, so index n - firstItem is row n, and scrolling
            // by its top moves it to the top edge: with first row 4 and n 7, child 3 is used.
            int top = rvright.getChildAt(n - firstItem).getTop();
            rvright.scrollBy(0, top);
        } else {
            // Below the visible range, scrollToPosition only brings n into view at the bottom, so
            // move asks the listener to finish the alignment.
            rvright.scrollToPosition(n);
            move = true;
        }
    }

    private class RecyclerViewListener extends RecyclerView.OnScrollListener {//滑动事件
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // When scrolling settles with an alignment still pending, the target row is smoothly
            // scrolled to the top if it has a view.
            if (move && newState == RecyclerView.SCROLL_STATE_IDLE) {
                move = false;
                int n = mIndex - mManager.findFirstVisibleItemPosition();
                if (n >= 0 && n < rvright.getChildCount()) {
                    int top = rvright.getChildAt(n).getTop();
                    rvright.smoothScrollBy(0, top);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            //dx : 大于0 右， 小于0 左
            //dy : 大于0 下， 小于0 上
            Log.e("滑动-------", dx + "    000    " + dy);
            Log.e("滑动---第一个可见条目----", mManager.findFirstVisibleItemPosition() + "    000    ");

            // On the first scroll callback after the jump, the pending alignment is done at once
            // with scrollBy; move is cleared first so the extra scroll does not repeat it.
            if (move) {
                Log.e("滑动-------", "0000000");
                move = false;
                int n = mIndex - mManager.findFirstVisibleItemPosition();
                if (n >= 0 && n < rvright.getChildCount()) {
                    int top = rvright.getChildAt(n).getTop();
                    rvright.scrollBy(0, top);
                }
            }
            // Whenever a title row is the first visible row, the heading shows its group name and
            // the left list selects the group whose id matches.
            int visiitem = mManager.findFirstVisibleItemPosition();
            String type = mDatas.get(visiitem).getType();
            if ("title".equals(type)) {
                tvxidinginfo.setText(mDatas.get(visiitem).getName());

                // Each left row is compared in turn, so if several ids match, the last one is left
                // selected.
                for (int i = 0; i < mLeftDatas.size(); i++) {
                    String allids = mDatas.get(visiitem).getId();
                    String leftids = mLeftDatas.get(i).getId();
                    if (allids != null && leftids != null && allids.equals(leftids)) {
                        leftClassificationAdapter.setCheckedPosition(i);
                    }
                }
            }
        }
    }

}
