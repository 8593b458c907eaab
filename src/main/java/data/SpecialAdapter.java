/*
 * Shows a list of special-offer goods as RecyclerView rows and lets the user change a local cart
 * from those rows. Each row shows the name, image, price, a struck-through old price, a promotion
 * label and the stock state. Goods without variants are added or removed with the row's plus and
 * minus buttons, which update the cart through DBUtil and CartChangeDataBase and then resize the
 * row's cart area. Goods with variants open a full-screen PopupWindow where one value is picked
 * per attribute group. queryCount then finds the matching variant, and the popup buttons add or
 * remove that variant. The fields sortBean, position, count, formatCount, attr1 and attr2 are
 * shared between the row handlers and the popup methods, so a row handler must set sortBean, and
 * queryCount must run, before addFormatCart or delFormatCart are used.
 */
package data;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import bean.CartGoodBean;
import bean.SpecialBean;

import com.amap.map3d.demo.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.ixnedor.yh.R;
import com.ixnedor.yh.SpecialActivity;

import dbutil.CartChangeDataBase;
import dbutil.DBUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import tools.FlowLayout;

import util.DensityUtil;

/**
 * The adapter is also the click listener for the popup's back, add-to-cart, plus and minus
 * buttons; initPopupLiner connects those buttons to onClick.
 */
public class SpecialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Rows to show; getItemCount returns its size, so it must be non-null before the RecyclerView
     * asks for a count.
     */
    private List<SpecialBean.MsgBean.GoodsinfoBean> mDatas;
    private OnItemClickListener mListener;
    private Context mContext;//上下文
    /**
     * Holds the constructor's context cast to Activity, so building the adapter with a
     * non-Activity context throws ClassCastException.
     */
    private Activity parentAactivity;
    /**
     * Formats prices with at least one integer digit and exactly two decimals, e.g. 3.5 becomes
     * "3.50" and 12 becomes "12.00".
     */
    private DecimalFormat df = new DecimalFormat("#0.00");
    /**
     * Width in pixels of an expanded cart area, computed once by setCartLlay; any value below 1
     * means it has not been computed yet.
     */
    private int showwidth = 0;
    //定义PopupWindow
    private PopupWindow mPopupWindow;
    /**
     * Views of the variant popup, looked up again from popupView by initPopupView each time a
     * popup opens.
     */
    private TextView namePopupTv;
    private TextView pricePopupTv;
    private TextView costPricePopupTv;
    private ImageView backPopupImv;
    private TextView titleOneTv;
    private FlowLayout oneFlay;
    private TextView titleTwoTv;
    private FlowLayout twoFlay;
    private TextView addCartPopupTv;
    private ImageView addPopupImv;
    private ImageView delPopupImv;
    private TextView countPopupTv;
    private TextView lowStocksCartPopupTv;
    /**
     * Popup layout root; every Holder constructor inflates a fresh copy into this field, so the
     * popup wraps the copy from the most recently created holder.
     */
    private View popupView;
    /**
     * Cart quantity of the currently selected variant, as returned by DBUtil.queryFormatCount or
     * CartChangeDataBase.delFormatCart.
     */
    private int formatCount = 0;
    /**
     * Shared scratch value: in the popup it holds the selected variant's stock, and in the row add
     * and minus handlers it holds the plain good's cart quantity.
     */
    private int count = 0;
    /**
     * Quantity DBUtil.queryGoodCount returns for the good id, read by addFormatCart to check the
     * promotion limit.
     */
    private int goodCount = 0;
    /**
     * The good last acted on; row click handlers set it, and every popup method reads it.
     */
    private SpecialBean.MsgBean.GoodsinfoBean sortBean;
    /**
     * Index into sortBean.getProduct() of the variant matching attr1/attr2, or -1 when none
     * matches; this is separate from the adapter positions passed to onBindViewHolder.
     */
    private int position = 0;
    /**
     * Name of the chosen value in the first attribute group; attr2 holds the second group's choice
     * and is empty when the good has only one group.
     */
    private String attr1 = "";
    private String attr2 = "";
    /**
     * Value labels of the first and second attribute groups, kept so clearTextColor1 and
     * clearTextColor2 can reset every label before a new one is highlighted.
     */
    private List<TextView> clearTvList1 = new ArrayList<>();
    private List<TextView> clearTvList2 = new ArrayList<>();

    public SpecialAdapter(List<SpecialBean.MsgBean.GoodsinfoBean> datas, Context context) {
        mDatas = datas;
        mContext = context;
        parentAactivity = (Activity) context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * item监听
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Swaps in a new list and redraws every row, because notifyDataSetChanged reports no finer
     * change.
     */
    public void setDatas(List<SpecialBean.MsgBean.GoodsinfoBean> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row RecyclerView layout
        // params and leaves attaching to RecyclerView.
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_even_classify_detail, parent, false);
        // Creating a Holder also re-inflates the shared popupView.
        return new Holder(layout);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // Only Holder rows are bound; other holder types are left untouched.
        if (viewHolder instanceof Holder) {
            ((Holder) viewHolder).nameTv.setText(mDatas.get(position).getName());//商品名
            Glide.with(mContext).load(mDatas.get(position).getImg()).placeholder(R.drawable.defaultshop).error(R.drawable.defaultshop).fitCenter().crossFade().into(((Holder) viewHolder).iconImv);
            ((Holder) viewHolder).introduceTv.setText(mDatas.get(position).getDescgoods());//介绍
            ((Holder) viewHolder).saleTv.setText(mContext.getString(R.string.sold) + mDatas.get(position).getSellcount() + mDatas.get(position).getGoodattr());
            ((Holder) viewHolder).priceTv.setText(SpecialActivity.myApp.getMoneysign() + df.format(Double.parseDouble(mDatas.get(position).getCost())));
            ((Holder) viewHolder).unitTv.setText(mDatas.get(position).getGoodattr());
            // Promotion goods show the old price with its paint flags set to strike-through; other
            // goods hide it with GONE, so it takes no space.
            if (mDatas.get(position).getIs_cx() == 1) {
                ((Holder) viewHolder).costPriceTv.setText(SpecialActivity.myApp.getMoneysign() + df.format(Double.parseDouble(mDatas.get(position).getOldcost())));
                ((Holder) viewHolder).costPriceTv.setVisibility(View.VISIBLE);
                ((Holder) viewHolder).costPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                ((Holder) viewHolder).costPriceTv.setVisibility(View.GONE);
            }

            // For promotion goods, a cxnum of 0 gives the discount plus the no-limit text;
            // otherwise the label becomes discount + limit text + cxnum + unit, e.g. "8" + limit
            // text + "2" + "box".
            if (mDatas.get(position).getIs_cx() == 1) {
                ((Holder) viewHolder).discountTv.setVisibility(View.VISIBLE);
                // cxnum is parsed with Integer.parseInt, so an empty or non-numeric value throws
                // here.
                if (Integer.parseInt(mDatas.get(position).getCxnum()) == 0) {
                    ((Holder) viewHolder).discountTv.setText(mDatas.get(position).getZhekou() + mContext.getString(R.string.no_limit));
                } else {
                    ((Holder) viewHolder).discountTv.setText(mDatas.get(position).getZhekou() + mContext.getString(R.string.zhe_limint) + mDatas.get(position).getCxnum() + mDatas.get(position).getGoodattr());
                }
            } else {
                ((Holder) viewHolder).discountTv.setVisibility(View.INVISIBLE);
            }

            // Goods without variants count as sold out only when the count string is exactly "0";
            // then the cart area is hidden and the sold-out label is shown.
            if (mDatas.get(position).getProduct().size() == 0) {//没有规格
                if (mDatas.get(position).getCount().equals("0")) {//库存0
                    ((Holder) viewHolder).soldOutTv.setVisibility(View.VISIBLE);
                    ((Holder) viewHolder).cartLlay.setVisibility(View.GONE);
                } else {
                    ((Holder) viewHolder).cartLlay.setVisibility(View.VISIBLE);
                    ((Holder) viewHolder).soldOutTv.setVisibility(View.GONE);
                    // The cart quantity is read from the local database on every bind, so recycled
                    // rows show the current cart rather than stale view state.
                    int count = DBUtil.queryGoodCount(mContext, mDatas.get(position).getId());
                    if (count > 0) {
                        ((Holder) viewHolder).countTv.setText("" + count);
                        ((Holder) viewHolder).delImv.setVisibility(View.VISIBLE);
                        ((Holder) viewHolder).countTv.setVisibility(View.VISIBLE);
                    } else {
                        ((Holder) viewHolder).delImv.setVisibility(View.GONE);
                        ((Holder) viewHolder).countTv.setVisibility(View.GONE);
                    }
                    // Sizes the cart area by quantity: wide when the minus button and count are
                    // visible, narrow when only the plus button shows.
                    setCartLlay(count, ((Holder) viewHolder).cartLlay);
                    ((Holder) viewHolder).cartLlay.setVisibility(View.VISIBLE);
                }
                ((Holder) viewHolder).chooseFormatTv.setVisibility(View.GONE);
            } else {//有规格
                if (mDatas.get(position).getCount().equals("0")) {//库存0
                    ((Holder) viewHolder).soldOutTv.setVisibility(View.VISIBLE);
                    ((Holder) viewHolder).chooseFormatTv.setVisibility(View.GONE);
                } else {
                    ((Holder) viewHolder).soldOutTv.setVisibility(View.GONE);
                    ((Holder) viewHolder).chooseFormatTv.setVisibility(View.VISIBLE);
                }

                ((Holder) viewHolder).cartLlay.setVisibility(View.GONE);
            }
            // The item click listener is attached only if one was set before binding; it reports
            // the position captured at bind time.
            if (mListener != null) {
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mListener.onItemClick(position);
                    }
                });
            }
            ((Holder) viewHolder).chooseFormatTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sortBean = mDatas.get(position);
                    SpecialActivity.cartHandler.sendEmptyMessage(5);
                    initFormatPopup();
                }
            });

            ((Holder) viewHolder).addImv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sortBean = mDatas.get(position);
                    // The quantity is read again on every click instead of trusting the row's
                    // text, since the cart database may have changed elsewhere.
                    count = DBUtil.queryGoodCount(mContext, sortBean.getId());//根据商品ID查询
                    // Adding stops once the cart quantity reaches the stock.
                    if (count >= Integer.parseInt(sortBean.getCount())) {
                        ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_low_stocks));
                    } else {
                        if (sortBean.getIs_cx() == 1) { //是促销的商品
                            ((Holder) viewHolder).discountTv.setVisibility(View.VISIBLE);
                            // A cxnum of 0 means no purchase limit, so the add always goes through
                            // once the stock check has passed.
                            if (Integer.parseInt(sortBean.getCxnum()) == 0) { //没有限购
                                addCartOperation();
                            } else {
                                // The limit blocks only when the cart quantity equals cxnum
                                // exactly.
                                if (count == Integer.parseInt(sortBean.getCxnum()))
                                    ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_limitations) + sortBean.getCxnum() + sortBean.getGoodattr());
                                else {
                                    addCartOperation();
                                }
                            }
                        } else {
                            addCartOperation();
                        }
                        ((Holder) viewHolder).countTv.setText("" + DBUtil.queryGoodCount(mContext, sortBean.getId()));
                        ((Holder) viewHolder).delImv.setVisibility(View.VISIBLE);
                        ((Holder) viewHolder).countTv.setVisibility(View.VISIBLE);
                        // The row is expanded on any path that passes the stock check, even when
                        // the limit toast blocked the add.
                        setCartLlay(DBUtil.queryGoodCount(mContext, sortBean.getId()), ((Holder) viewHolder).cartLlay);
                    }
                    // Message 4 is posted to cartHandler on every plus click, including when the
                    // add was refused.
                    SpecialActivity.cartHandler.sendEmptyMessage(4);
                }
            });

            ((Holder) viewHolder).delImv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sortBean = mDatas.get(position);
                    // CartChangeDataBase.delCart returns the quantity after removal, and that
                    // value alone drives the count text and the views below.
                    count = CartChangeDataBase.delCart(mContext, sortBean.getId(), sortBean.getCost());
                    ((Holder) viewHolder).countTv.setText("" + count);
                    // At zero the minus button and count are hidden, and setCartLlay shrinks the
                    // area back to the plus button.
                    if (count > 0) {
                        ((Holder) viewHolder).delImv.setVisibility(View.VISIBLE);
                        ((Holder) viewHolder).countTv.setVisibility(View.VISIBLE);
                    } else {
                        ((Holder) viewHolder).delImv.setVisibility(View.GONE);
                        ((Holder) viewHolder).countTv.setVisibility(View.GONE);
                    }
                    setCartLlay(count, ((Holder) viewHolder).cartLlay);
                    SpecialActivity.cartHandler.sendEmptyMessage(4);
                }
            });
        }
    }


    /**
     * Builds new layout params from the current ones with wrap-content height. The width is
     * showwidth (half the screen width minus 20 dp) when count is above zero, or 25 dp otherwise.
     * For example, on a 1080 px wide screen where 20 dp is 60 px, the expanded width is 540 - 60 =
     * 480 px.
     */
    private void setCartLlay(int count, LinearLayout cartLlay) {
        LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(cartLlay.getLayoutParams());
        param1.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        // The screen width is measured only on the first call, through mContext cast to Activity,
        // and then cached in showwidth.
        if (showwidth < 1) {
            DisplayMetrics metric = new DisplayMetrics();
            Activity context = (Activity) mContext;
            context.getWindowManager().getDefaultDisplay().getMetrics(metric);
            showwidth = (metric.widthPixels) / 2 - DensityUtil.dip2px(mContext, 20.0F);
        }
        if (count > 0) {
            Log.e("setCartLlay:+", showwidth + "宽度");
            param1.width = showwidth;
        } else {
            param1.width = DensityUtil.dp(mContext, 25.0F);
        }
        cartLlay.setLayoutParams(param1);
    }

    @Override
    public int getItemCount() {
        // One row per element of mDatas.
        return mDatas.size();
    }

    /**
     * Handles only the popup buttons that initPopupLiner registers; both the add-to-cart text and
     * the plus icon go through addFormatCart.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imv_popup_back:
                clsoePopWindows();
                break;
            case R.id.tv_popup_add_cart:
                addFormatCart();
                // Message 4 is posted after each add or minus, whatever the outcome.
                SpecialActivity.cartHandler.sendEmptyMessage(4);
                break;
            case R.id.imv_popup_del:
                delFormatCart();
                SpecialActivity.cartHandler.sendEmptyMessage(4);
                break;
            case R.id.imv_popup_add:
                addFormatCart();
                SpecialActivity.cartHandler.sendEmptyMessage(4);
                break;
        }
    }

    /**
     * 初始化PopupWindow布局
     */
    private void initPopupView() {
        //显示PopupWindow
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setFocusable(true);
        namePopupTv = (TextView) popupView.findViewById(R.id.tv_popup_name);
        pricePopupTv = (TextView) popupView.findViewById(R.id.tv_popup_price);
        costPricePopupTv = (TextView) popupView.findViewById(R.id.tv_popup_cost_price);
        backPopupImv = (ImageView) popupView.findViewById(R.id.imv_popup_back);
        titleOneTv = (TextView) popupView.findViewById(R.id.tv_title_one);
        oneFlay = (FlowLayout) popupView.findViewById(R.id.flay_one);
        titleTwoTv = (TextView) popupView.findViewById(R.id.tv_title_two);
        twoFlay = (FlowLayout) popupView.findViewById(R.id.flay_two);
        addCartPopupTv = (TextView) popupView.findViewById(R.id.tv_popup_add_cart);
        lowStocksCartPopupTv = (TextView) popupView.findViewById(R.id.tv_popup_low_stocks);
        addPopupImv = (ImageView) popupView.findViewById(R.id.imv_popup_add);
        delPopupImv = (ImageView) popupView.findViewById(R.id.imv_popup_del);
        countPopupTv = (TextView) popupView.findViewById(R.id.tv_popup_count);
        // popupView must be focusable in touch mode to receive key events, so the back-key
        // listener below can close the popup.
        popupView.setFocusable(true);
        popupView.setFocusableInTouchMode(true);
        // On dismiss, the listener sets the activity window alpha back to fully opaque.
        mPopupWindow.setOnDismissListener(mDismissListener);
        popupView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The first press of back (repeat count 0) closes the popup and returns false, so
                // the event is not consumed; every other key event returns true and is consumed.
                boolean consumed = true;
                if ((keyCode == KeyEvent.KEYCODE_BACK)
                        && (event.getRepeatCount() == 0)) {
                    consumed = false;
                    clsoePopWindows();
                }
                return consumed;
            }
        });
        mPopupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
    }

    /**
     * Dismisses the popup and clears the reference; it must only be called while mPopupWindow is
     * non-null, or it throws NullPointerException.
     */
    public void clsoePopWindows() {
        mPopupWindow.dismiss();
        mPopupWindow = null;
    }

    /**
     * 设置窗口背景透明度
     *
     * @param bgAlpha 屏幕透明度0.0-1.0 1表示完全不透明
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window, not just the popup; 1.0 is fully opaque.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    /**
     * Chooses plus/minus icons for the "_green" and "_yellow" themes and the default icons for any
     * other or null colorName. SpecialActivity.color must be a string Color.parseColor accepts,
     * such as "#FF0000".
     */
    private void initPopupColor() {
        if (SpecialActivity.colorName != null) {
            if (SpecialActivity.colorName.equals("_green")) {
                addPopupImv.setImageResource(R.drawable.jia_green);
                delPopupImv.setImageResource(R.drawable.jian_green);
            } else if (SpecialActivity.colorName.equals("_yellow")) {
                addPopupImv.setImageResource(R.drawable.jia_yellow);
                delPopupImv.setImageResource(R.drawable.jian_yellow);
            } else {
                addPopupImv.setImageResource(R.drawable.upbtn);
                delPopupImv.setImageResource(R.drawable.downbtn);
            }
        } else {
            addPopupImv.setImageResource(R.drawable.upbtn);
            delPopupImv.setImageResource(R.drawable.downbtn);
        }
        addCartPopupTv.setBackgroundColor(Color.parseColor(SpecialActivity.color));
    }

    /**
     * Routes all four popup buttons to this adapter's onClick switch.
     */
    private void initPopupLiner() {
        addCartPopupTv.setOnClickListener(this);
        addPopupImv.setOnClickListener(this);
        delPopupImv.setOnClickListener(this);
        backPopupImv.setOnClickListener(this);
    }

    /**
     * Builds a label for every value of the first attribute group, and of the second group when
     * one exists. The first value of each group is preselected and stored in attr1/attr2. The good
     * needs at least one group with at least one value, or the get(0) calls throw
     * IndexOutOfBoundsException.
     */
    private void initPopupData() {
        namePopupTv.setText(sortBean.getName());
        titleOneTv.setText(sortBean.getProduct_attr().get(0).getName());
        attr1 = sortBean.getProduct_attr().get(0).getDet().get(0).getName();
        // Labels from the previous popup are removed from both the layout and the list, so
        // clearTextColor1 only touches this good's values.
        oneFlay.removeAllViews();
        clearTvList1.clear();
        for (int i = 0; i < sortBean.getProduct_attr().get(0).getDet().size(); i++) {
            final TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.search_label_tv, oneFlay, false);
            tv.setTag("0");
            tv.setText(sortBean.getProduct_attr().get(0).getDet().get(i).getName());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tv.setBackgroundResource(R.drawable.lineguige01);
            tv.setTextColor(ContextCompat.getColor(mContext, R.color.a666));
            // The first label is highlighted so the display matches the default attr1 set above.
            if (i == 0) {
                setChooseColor(tv);
            }
            oneFlay.addView(tv);
            clearTvList1.add(tv);
            // A tap resets the group's labels, highlights this one, stores its text as the chosen
            // value and resolves the variant again.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clearTextColor1();
                    setChooseColor(tv);
                    attr1 = tv.getText().toString();
                    queryCount();
                }
            });
        }
        // With a single group, attr2 is cleared so queryCount matches attr1 alone, and the second
        // group's views are hidden.
        if (sortBean.getProduct_attr().size() == 1) {
            attr2 = "";
            titleTwoTv.setVisibility(View.GONE);
            twoFlay.setVisibility(View.GONE);
        } else {
            titleTwoTv.setVisibility(View.VISIBLE);
            twoFlay.setVisibility(View.VISIBLE);
            titleTwoTv.setText(sortBean.getProduct_attr().get(1).getName());
            attr2 = sortBean.getProduct_attr().get(1).getDet().get(0).getName();
            twoFlay.removeAllViews();
            clearTvList2.clear();
            // Same construction as the first group, with the chosen value stored in attr2 and the
            // labels kept in clearTvList2.
            for (int i = 0; i < sortBean.getProduct_attr().get(1).getDet().size(); i++) {
                final TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.search_label_tv, oneFlay, false);
                tv.setTag("0");
                tv.setText(sortBean.getProduct_attr().get(1).getDet().get(i).getName());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                tv.setBackgroundResource(R.drawable.lineguige01);
                tv.setTextColor(ContextCompat.getColor(mContext, R.color.a666));
                if (i == 0) {
                    setChooseColor(tv);
                }
                twoFlay.addView(tv);
                clearTvList2.add(tv);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clearTextColor2();
                        setChooseColor(tv);
                        attr2 = tv.getText().toString();
                        queryCount();
                    }
                });
            }
        }
    }

    /**
     * Finds the variant whose attrname matches the chosen values. With one group the match is
     * "attr1"; with two it is "attr1,attr2" or "attr2,attr1". Example: "Large" and "Red" match
     * "Large,Red" or "Red,Large". If nothing matches, position is -1 and the low-stock label shows.
     */
    private void queryCount() {
        // Reset before the search, so a failed search leaves -1 rather than a previous match.
        position = -1;
        for (int i = 0; i < sortBean.getProduct().size(); i++) {
            SpecialBean.MsgBean.GoodsinfoBean.ProductBean productBean = sortBean.getProduct().get(i);
            // A null or empty attr2 means one attribute group, so only an exact attr1 match
            // counts.
            if (attr2 == null || attr2.equals("")) {
                if (productBean.getAttrname().equals(attr1)) {
                    position = i;
                    break;
                }
            } else {
                if (productBean.getAttrname().equals(attr1 + "," + attr2)) {
                    position = i;
                    break;
                } else if (productBean.getAttrname().equals(attr2 + "," + attr1)) {
                    position = i;
                    break;
                }
            }
        }
        // With no match, every cart control is hidden and the low-stock label shows; the method
        // returns before the price texts, so they keep the previous values.
        if (position < 0) {
            addCartPopupTv.setVisibility(View.GONE);
            delPopupImv.setVisibility(View.GONE);
            countPopupTv.setVisibility(View.GONE);
            addPopupImv.setVisibility(View.GONE);
            lowStocksCartPopupTv.setVisibility(View.VISIBLE);
            return;
        }
        // Here count becomes the variant's stock; Integer.parseInt throws if the stock string is
        // not numeric.
        count = Integer.parseInt(sortBean.getProduct().get(position).getStock());
        formatCount = DBUtil.queryFormatCount(mContext, sortBean.getProduct().get(position).getId());
        // The old price shows only for promotion goods whose variant has a non-null oldcost.
        if (sortBean.getIs_cx() == 1 && sortBean.getProduct().get(position).getOldcost() != null) {
            costPricePopupTv.setVisibility(View.VISIBLE);
            costPricePopupTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            costPricePopupTv.setText(SpecialActivity.myApp.getMoneysign() + df.format(Double.parseDouble(sortBean.getProduct().get(position).getOldcost())));
            pricePopupTv.setText(SpecialActivity.myApp.getMoneysign() + df.format(Double.parseDouble(sortBean.getProduct().get(position).getCost())));
        } else {
            costPricePopupTv.setVisibility(View.GONE);
            pricePopupTv.setText(SpecialActivity.myApp.getMoneysign() + df.format(Double.parseDouble(sortBean.getProduct().get(position).getCost())));
        }

        // There are three states: variant stock 0 checks the good-level count; an in-stock variant
        // with nothing in the cart shows the add-to-cart button; otherwise the minus/count/plus
        // stepper shows.
        if (count == 0) {//库存为0的时候
            int stock;
            try {
                // An unparsable good-level count is treated as zero stock.
                stock = Integer.parseInt(sortBean.getCount());
            } catch (Exception e) {
                stock = 0;
            }
            // When the variant stock is 0 but the good's count is positive, the add-to-cart button
            // still shows; pressing it reaches addFormatCart, which sees stock 0, shows the
            // low-stock toast and switches to the low-stock label.
            if (stock > 0) {
                addCartPopupTv.setVisibility(View.VISIBLE);
                delPopupImv.setVisibility(View.GONE);
                countPopupTv.setVisibility(View.GONE);
                addPopupImv.setVisibility(View.GONE);
                lowStocksCartPopupTv.setVisibility(View.GONE);
            } else {
                ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_low_stocks));
                addCartPopupTv.setVisibility(View.GONE);
                delPopupImv.setVisibility(View.GONE);
                countPopupTv.setVisibility(View.GONE);
                addPopupImv.setVisibility(View.GONE);
                lowStocksCartPopupTv.setVisibility(View.VISIBLE);
            }
        } else if (formatCount == 0) {
            addCartPopupTv.setVisibility(View.VISIBLE);
            delPopupImv.setVisibility(View.GONE);
            countPopupTv.setVisibility(View.GONE);
            addPopupImv.setVisibility(View.GONE);
            lowStocksCartPopupTv.setVisibility(View.GONE);
        } else {
            countPopupTv.setText("" + formatCount);
            delPopupImv.setVisibility(View.VISIBLE);
            countPopupTv.setVisibility(View.VISIBLE);
            addPopupImv.setVisibility(View.VISIBLE);
            addCartPopupTv.setVisibility(View.GONE);
            lowStocksCartPopupTv.setVisibility(View.GONE);
        }
    }

    /**
     * Relies on position being a valid variant index; queryCount hides the minus button when no
     * variant matches. The delete call returns the variant's new cart quantity.
     */
    private void delFormatCart() {
        formatCount = CartChangeDataBase.delFormatCart(mContext, sortBean.getProduct().get(position).getId(), sortBean.getProduct().get(position).getCost());
        countPopupTv.setText("" + formatCount);
        // Above zero the stepper stays; at zero the popup reverts to the add-to-cart button.
        if (formatCount > 0) {
            delPopupImv.setVisibility(View.VISIBLE);
            countPopupTv.setVisibility(View.VISIBLE);
            addPopupImv.setVisibility(View.VISIBLE);
            addCartPopupTv.setVisibility(View.GONE);
        } else {
            delPopupImv.setVisibility(View.GONE);
            countPopupTv.setVisibility(View.GONE);
            addPopupImv.setVisibility(View.GONE);
            addCartPopupTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Re-reads the variant's stock and cart quantity before adding. For example, with stock "5"
     * and 5 in the cart a low-stock toast shows; a promotion with cxnum "2" and goodCount 2 shows
     * the limit toast; otherwise one unit is added and the stepper shows.
     */
    private void addFormatCart() {
        count = Integer.parseInt(sortBean.getProduct().get(position).getStock());
        formatCount = DBUtil.queryFormatCount(mContext, sortBean.getProduct().get(position).getId());
        if (count == 0) {
            ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_low_stocks));
            addCartPopupTv.setVisibility(View.GONE);
            delPopupImv.setVisibility(View.GONE);
            countPopupTv.setVisibility(View.GONE);
            addPopupImv.setVisibility(View.GONE);
            lowStocksCartPopupTv.setVisibility(View.VISIBLE);
        } else {
            goodCount = DBUtil.queryGoodCount(mContext, sortBean.getId());
            if (formatCount >= Integer.parseInt(sortBean.getProduct().get(position).getStock())) {
                ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_low_stocks));
            } else {
                if (sortBean.getIs_cx() == 1) {
                    // cxnum 0 means no limit; otherwise the limit is compared with goodCount,
                    // looked up by good id, not with the variant's own quantity.
                    if (Integer.parseInt(sortBean.getCxnum()) != 0 && goodCount == Integer.parseInt(sortBean.getCxnum())) {
                        ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_limitations) + sortBean.getCxnum() + sortBean.getGoodattr());
                    } else {
                        addFormatCartOperation();
                        // The count text is read back from the database after the add rather than
                        // incremented locally.
                        countPopupTv.setText("" + DBUtil.queryFormatCount(mContext, sortBean.getProduct().get(position).getId()));
                        delPopupImv.setVisibility(View.VISIBLE);
                        countPopupTv.setVisibility(View.VISIBLE);
                        addPopupImv.setVisibility(View.VISIBLE);
                        addCartPopupTv.setVisibility(View.GONE);
                    }
                } else {
                    addFormatCartOperation();
                    countPopupTv.setText("" + DBUtil.queryFormatCount(mContext, sortBean.getProduct().get(position).getId()));
                    delPopupImv.setVisibility(View.VISIBLE);
                    countPopupTv.setVisibility(View.VISIBLE);
                    addPopupImv.setVisibility(View.VISIBLE);
                    addCartPopupTv.setVisibility(View.GONE);
                }
                // The low-stock label is hidden after both promotion branches, including when the
                // limit toast blocked the add.
                lowStocksCartPopupTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The first unit of a variant inserts a CartGoodBean with count 1, carrying the shop, good,
     * category, variant name, id, price, promotion flag, limit and stock. Later units update the
     * stored count by variant id, e.g. 2 in the cart becomes 3.
     */
    private void addFormatCartOperation() {
        int count = DBUtil.queryFormatCount(mContext, sortBean.getProduct().get(position).getId());
        if (count == 0) {
            final CartGoodBean goodBean = new CartGoodBean();
            goodBean.setShopId(sortBean.getShopid());
            goodBean.setGoodId(sortBean.getId());
            goodBean.setGoodscatid(sortBean.getTypeid());
            goodBean.setName(sortBean.getName());
            goodBean.setFormat(sortBean.getProduct().get(position).getAttrname());
            goodBean.setPrice(sortBean.getProduct().get(position).getCost());
            goodBean.setFormatId(sortBean.getProduct().get(position).getId());
            goodBean.setGoodscx(sortBean.getIs_cx() + "");
            // An unparsable limit is stored as 0, and an unparsable stock likewise.
            try {
                goodBean.setGoodscxnum(Integer.parseInt(sortBean.getCxnum()));
            } catch (Exception e) {
                goodBean.setGoodscxnum(0);
            }
            try {
                goodBean.setGoodstock(Integer.parseInt(sortBean.getProduct().get(position).getStock()));
            } catch (Exception e) {
                goodBean.setGoodstock(0);
            }
            goodBean.setCount(1);
            DBUtil.insertData(mContext, goodBean);
        } else {
            count += 1;
            DBUtil.updateFormatCountData(mContext, count, sortBean.getProduct().get(position).getId(), sortBean.getProduct().get(position).getStock(), sortBean.getIs_cx() + "", sortBean.getCxnum() + "", sortBean.getProduct().get(position).getCost());
        }
    }

    /**
     * Does the same as addFormatCartOperation for goods without variants: the row is keyed by good
     * id, the stock comes from the good's count, and a later unit goes through updateCountData.
     */
    private void addCartOperation() {
        int count = DBUtil.queryGoodCount(mContext, sortBean.getId());
        if (count == 0) {
            final CartGoodBean goodBean = new CartGoodBean();
            goodBean.setShopId(sortBean.getShopid());
            goodBean.setGoodId(sortBean.getId());
            goodBean.setGoodscatid(sortBean.getTypeid());
            goodBean.setName(sortBean.getName());
            // Format and format id are stored as empty strings because this good has no variant.
            goodBean.setFormat("");
            goodBean.setPrice(sortBean.getCost());
            goodBean.setFormatId("");
            goodBean.setCount(1);
            goodBean.setGoodscx(sortBean.getIs_cx() + "");
            try {
                goodBean.setGoodscxnum(Integer.parseInt(sortBean.getCxnum()));
            } catch (Exception e) {
                goodBean.setGoodscxnum(0);
            }
            try {
                goodBean.setGoodstock(Integer.parseInt(sortBean.getCount()));
            } catch (Exception e) {
                goodBean.setGoodstock(0);
            }
            DBUtil.insertData(mContext, goodBean);
        } else {
            count += 1;
            DBUtil.updateCountData(mContext, count, sortBean.getId(), sortBean.getCount(), sortBean.getIs_cx() + "", sortBean.getCxnum() + "", sortBean.getCost());
        }
    }

    /**
     * Runs on every dismiss, from the back button, the back key or a touch outside, and restores
     * full window opacity.
     */
    private PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            Log.e("PopupWindow", "onDismiss");
            setBackgroundAlpha(1.0f);
        }
    };

    /**
     * Order matters: initPopupView shows the window and looks up the views the next steps use, and
     * initPopupData sets the default attr1/attr2 that queryCount needs to pick the initial variant
     * and prices.
     */
    private void initFormatPopup() {
        initPopupView();
        initPopupColor();
        initPopupLiner();
        initPopupData();
        queryCount();
    }

    /**
     * Highlights a chosen label with the theme's background; "_red", unknown and null colorName
     * all use the default background, and the text turns white.
     */
    private void setChooseColor(TextView tv) {
        if (SpecialActivity.colorName != null) {
            if (SpecialActivity.colorName.equals("_green")) {
                tv.setBackgroundResource(R.drawable.lineguige02_green);
            } else if (SpecialActivity.colorName.equals("_yellow")) {
                tv.setBackgroundResource(R.drawable.lineguige02_yellow);
            } else if (SpecialActivity.colorName.equals("_red")) {
                tv.setBackgroundResource(R.drawable.lineguige02);
            } else {
                tv.setBackgroundResource(R.drawable.lineguige02);
            }
        } else {
            tv.setBackgroundResource(R.drawable.lineguige02);
        }
        tv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
    }

    /**
     * Sets every first-group label back to the unselected background and grey text before a new
     * label is highlighted.
     */
    private void clearTextColor1() {
        for (int i = 0; i < clearTvList1.size(); i++) {
            clearTvList1.get(i).setTag("0");
            clearTvList1.get(i).setBackgroundResource(R.drawable.lineguige01);
            clearTvList1.get(i).setTextColor(ContextCompat.getColor(mContext, R.color.a666));
        }
    }

    /**
     * Does the same for the second group's labels.
     */
    private void clearTextColor2() {
        for (int i = 0; i < clearTvList2.size(); i++) {
            clearTvList2.get(i).setTag("0");
            clearTvList2.get(i).setBackgroundResource(R.drawable.lineguige01);
            clearTvList2.get(i).setTextColor(ContextCompat.getColor(mContext, R.color.a666));
        }
    }

    /**
     * Caches one row's views; the constructor also re-inflates the popup layout into the adapter's
     * shared popupView.
     */
    class Holder extends RecyclerView.ViewHolder {
        private ImageView iconImv;
        private TextView nameTv;
        private TextView introduceTv;
        private TextView saleTv;
        private TextView priceTv;
        private TextView unitTv;
        private TextView costPriceTv;
        private TextView discountTv;
        private ImageView delImv;
        private ImageView addImv;
        private TextView countTv;
        private TextView soldOutTv;
        private TextView chooseFormatTv;
        private LinearLayout cartLlay;

        public Holder(View itemView) {
            super(itemView);
            // Inflated with no parent because the PopupWindow hosts this view, not the row.
            popupView = LayoutInflater.from(mContext).inflate(R.layout.popu_format, null);
            iconImv = (ImageView) itemView.findViewById(R.id.imv_icon);
            nameTv = (TextView) itemView.findViewById(R.id.tv_name);
            introduceTv = (TextView) itemView.findViewById(R.id.tv_introduce);
            saleTv = (TextView) itemView.findViewById(R.id.tv_sale);
            priceTv = (TextView) itemView.findViewById(R.id.tv_price);
            unitTv = (TextView) itemView.findViewById(R.id.tv_unit);
            costPriceTv = (TextView) itemView.findViewById(R.id.tv_cost_price);
            discountTv = (TextView) itemView.findViewById(R.id.tv_discount);
            delImv = (ImageView) itemView.findViewById(R.id.imv_del);
            addImv = (ImageView) itemView.findViewById(R.id.imv_add);
            countTv = (TextView) itemView.findViewById(R.id.tv_count);
            soldOutTv = (TextView) itemView.findViewById(R.id.tv_sold_out);
            chooseFormatTv = (TextView) itemView.findViewById(R.id.tv_choose_format);
            cartLlay = (LinearLayout) itemView.findViewById(R.id.llay_cart);
            initColor();
        }

        /**
         * Uses the same theme mapping as initPopupColor for the row's plus/minus icons, and
         * colours the choose-format text with SpecialActivity.color, which must be parseable by
         * Color.parseColor.
         */
        private void initColor() {
            if (SpecialActivity.colorName != null) {
                if (SpecialActivity.colorName.equals("_green")) {
                    addImv.setImageResource(R.drawable.jia_green);
                    delImv.setImageResource(R.drawable.jian_green);
                } else if (SpecialActivity.colorName.equals("_yellow")) {
                    addImv.setImageResource(R.drawable.jia_yellow);
                    delImv.setImageResource(R.drawable.jian_yellow);
                } else {
                    addImv.setImageResource(R.drawable.upbtn);
                    delImv.setImageResource(R.drawable.downbtn);
                }
            } else {
                addImv.setImageResource(R.drawable.upbtn);
                delImv.setImageResource(R.drawable.downbtn);
            }
            chooseFormatTv.setTextColor(Color.parseColor(SpecialActivity.color));
        }
    }
}
