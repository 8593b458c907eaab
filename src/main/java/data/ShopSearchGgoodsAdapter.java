/*
 * Binds a list of goods to RecyclerView rows, and writes cart changes to a local database through
 * DBUtil and CartChangeDataBase. A goods item with no spec products gets plus and minus buttons on
 * its row. A goods item with spec products gets a choose-spec button instead, which opens a
 * PopupWindow. In that popup the user picks one value from one or two attribute groups, and
 * queryCount maps the pick to a spec product, whose stock and cart count control the popup
 * buttons. Row and popup handlers share the adapter-wide fields sortBean, position, attr1, attr2,
 * count and formatCount, and the latest click overwrites them. Every cart change ends with message
 * 4 sent to ShopSearchGoodsActivity.cartHandler.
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
import com.ixnedor.yh.ShopSearchGoodsActivity;

import dbutil.CartChangeDataBase;
import dbutil.DBUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import tools.FlowLayout;

import util.DensityUtil;

/**
 * Handles clicks on the four popup controls itself, because initPopupLiner registers this adapter
 * as their OnClickListener; row buttons use their own anonymous listeners.
 */
public class ShopSearchGgoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Goods shown by the rows; getItemCount dereferences it, so it must be non-null before the
     * RecyclerView asks for a count.
     */
    private List<SpecialBean.MsgBean.GoodsinfoBean> mDatas;
    private Context mContext;
    private OnItemClickListener mListener;
    /**
     * Formats prices with at least one integer digit and exactly two decimals: 5 becomes "5.00"
     * and 0.5 becomes "0.50".
     */
    private DecimalFormat df = new DecimalFormat("#0.00");
    /**
     * Cart-area width in pixels used while a row has items in the cart; any value below 1 makes
     * setCartLlay compute it again from the screen width.
     */
    private int showwidth = 0;//购物车区域宽度
    /**
     * Popup layout, inflated again by every Holder constructor, so the popup uses the layout from
     * the most recently created holder.
     */
    private View popupView;//规格弹窗布局
    private PopupWindow mPopupWindow;
    /**
     * Goods whose row button was last tapped; the add, remove and popup code all read their data
     * from this one field.
     */
    private SpecialBean.MsgBean.GoodsinfoBean sortBean;
    private TextView namePopupTv;
    private TextView pricePopupTv;
    private TextView costPricePopupTv;
    private ImageView backPopupImv;
    private TextView titleOneTv;
    private FlowLayout oneFlay;
    private TextView titleTwoTv;
    private FlowLayout twoFlay;
    private TextView addCartPopupTv;
    private TextView lowStocksCartPopupTv;
    private ImageView addPopupImv;
    private ImageView delPopupImv;
    private TextView countPopupTv;
    /**
     * Cart quantity of the currently selected spec product, read from the database by queryCount
     * and addFormatCart, or returned by CartChangeDataBase.delFormatCart.
     */
    private int formatCount = 0;
    /**
     * Reused scratch value: the row add handler stores the goods cart count here, and the popup
     * code stores the parsed spec stock here.
     */
    private int count = 0;
    /**
     * Cart count for the whole goods, read in addFormatCart only for the promotion-limit check.
     */
    private int goodCount = 0;
    /**
     * Index into sortBean.getProduct() of the spec matching attr1/attr2, or -1 when none matches;
     * onBindViewHolder's parameter of the same name shadows it there.
     */
    private int position = 0;//商品所规格项
    /**
     * Selected value of the first attribute group; attr2 holds the second, and an empty attr2
     * means the goods has only one group.
     */
    private String attr1 = "";
    private String attr2 = "";


    /**
     * Label views of the first and second attribute groups, kept so clearTextColor1/2 can reset
     * them all to unselected before one is highlighted.
     */
    private List<TextView> clearTvList1 = new ArrayList<>();//标题一标签集合
    private List<TextView> clearTvList2 = new ArrayList<>();//标题二标签集合

    /**
     * Query text kept by querySearch; starts as an empty string from the constructor.
     */
    private String quyerString;

    public ShopSearchGgoodsAdapter(List<SpecialBean.MsgBean.GoodsinfoBean> mDatas, Context mContext) {
        this.mDatas = mDatas;
        this.mContext = mContext;
        this.quyerString = "";
    }

    /**
     * 设置监听
     *
     * @param listener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * 点击接口
     */
    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    /**
     * 更新数据
     *
     * @param datas
     */
    public void setDatas(List<SpecialBean.MsgBean.GoodsinfoBean> datas) {
        // A null list is ignored, so the previous data stays on screen and no refresh happens.
        if (datas != null) {
            this.mDatas = datas;
            notifyDataSetChanged();
        }
    }

    /**
     * 搜索过滤
     *
     * @param querystr
     */
    public void querySearch(String querystr) {
        // Stores the query and rebinds every row, but only once a data list exists.
        if (mDatas != null) {
            this.quyerString = querystr;
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row inflates the same layout; the view type is not used.
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_even_classify_detail, parent, false);
        return new Holder(layout);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Fills the row from the goods at this position; getCost and getOldcost must parse as
        // doubles, or binding throws NumberFormatException.
        if (holder instanceof Holder) {
            ((Holder) holder).nameTv.setText(mDatas.get(position).getName());
            // Glide shows the default shop drawable while the image loads and also when loading
            // fails.
            Glide.with(mContext)
                    .load(mDatas.get(position).getImg())
                    .placeholder(R.drawable.defaultshop)
                    .error(R.drawable.defaultshop)
                    .fitCenter()
                    .crossFade()
                    .into(((Holder) holder).iconImv);
            ((Holder) holder).introduceTv.setText(mDatas.get(position).getDescgoods());
            ((Holder) holder).saleTv.setText("已售" + mDatas.get(position).getSellcount() + mDatas.get(position).getGoodattr());
            ((Holder) holder).priceTv.setText(ShopSearchGoodsActivity.myApp.getMoneysign() + df.format(Double.parseDouble(mDatas.get(position).getCost())));
            ((Holder) holder).unitTv.setText(mDatas.get(position).getGoodattr());

            // Only promoted goods (is_cx 1) show the old price, struck through; other goods hide
            // it with GONE.
            if (mDatas.get(position).getIs_cx() == 1) {
                ((Holder) holder).costPriceTv.setText(ShopSearchGoodsActivity.myApp.getMoneysign() + df.format(Double.parseDouble(mDatas.get(position).getOldcost())));
                ((Holder) holder).costPriceTv.setVisibility(View.VISIBLE);
                ((Holder) holder).costPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                ((Holder) holder).costPriceTv.setVisibility(View.GONE);
            }

            // The promotion label uses INVISIBLE rather than GONE for non-promoted goods, so the
            // row keeps the label's space either way.
            if (mDatas.get(position).getIs_cx() == 1) {
                ((Holder) holder).discountTv.setVisibility(View.VISIBLE);
                // A cxnum of 0 means no purchase limit, giving text such as the discount plus the
                // no-limit string; otherwise the limit count and unit are appended.
                if (Integer.parseInt(mDatas.get(position).getCxnum()) == 0) {
                    ((Holder) holder).discountTv.setText(mDatas.get(position).getZhekou() + mContext.getString(R.string.no_limit));
                } else {
                    ((Holder) holder).discountTv.setText(mDatas.get(position).getZhekou() + mContext.getString(R.string.zhe_limint) + mDatas.get(position).getCxnum() + mDatas.get(position).getGoodattr());
                }
            } else {
                ((Holder) holder).discountTv.setVisibility(View.INVISIBLE);
            }

            // Stores WRAP_CONTENT (-2), which is below 1, so the first setCartLlay call still
            // replaces it with a width derived from the screen.
            if (showwidth == 0) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(((Holder) holder).cartLlay.getLayoutParams());
                showwidth = LinearLayout.LayoutParams.WRAP_CONTENT;
            }

            // An empty product list marks a goods item without specs, so its quantity is edited
            // right on the row; a count of "0" shows the sold-out label and hides the cart
            // controls.
            if (mDatas.get(position).getProduct().size() == 0) {
                //若无规格
                if (mDatas.get(position).getCount().equals("0")) {
                    ((Holder) holder).soldOutTv.setVisibility(View.VISIBLE);
                    ((Holder) holder).cartLlay.setVisibility(View.GONE);
                } else {
                    ((Holder) holder).cartLlay.setVisibility(View.VISIBLE);
                    ((Holder) holder).soldOutTv.setVisibility(View.GONE);
                    // Reads this goods item's cart quantity from the local database, so each bind
                    // shows the count that is currently stored.
                    int count = DBUtil.queryGoodCount(mContext, mDatas.get(position).getId());
                    if (count > 0) {
                        ((Holder) holder).countTv.setText(count + "");
                        ((Holder) holder).delImv.setVisibility(View.VISIBLE);
                        ((Holder) holder).countTv.setVisibility(View.VISIBLE);
                    } else {
                        ((Holder) holder).delImv.setVisibility(View.GONE);
                        ((Holder) holder).countTv.setVisibility(View.GONE);
                    }
                    // Widens or narrows the cart area to match whether the goods is already in the
                    // cart.
                    setCartLlay(count, ((Holder) holder).cartLlay);
                    ((Holder) holder).cartLlay.setVisibility(View.VISIBLE);
                }
                ((Holder) holder).chooseFormatTv.setVisibility(View.GONE);
            } else {
                // Goods with specs never show row plus/minus controls; the choose-spec button
                // shows unless the whole goods count is "0".
                if (mDatas.get(position).getCount().equals("0")) {
                    ((Holder) holder).soldOutTv.setVisibility(View.VISIBLE);
                    ((Holder) holder).chooseFormatTv.setVisibility(View.GONE);
                } else {
                    ((Holder) holder).soldOutTv.setVisibility(View.GONE);
                    ((Holder) holder).chooseFormatTv.setVisibility(View.VISIBLE);
                }
                ((Holder) holder).cartLlay.setVisibility(View.GONE);
            }

            // The row click listener is attached only if a listener was set before binding; rows
            // bound earlier keep whatever they had.
            if (mListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reports the adapter position captured when this row was bound.
                        mListener.onItemClick(position);
                    }
                });
            }

            /**
             * 选择规格
             */
            ((Holder) holder).chooseFormatTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //规格弹窗
                    sortBean = mDatas.get(position);
                    // Sends what=5 to the activity's shared handler before the popup is built for
                    // the tapped goods.
                    ShopSearchGoodsActivity.cartHandler.sendEmptyMessage(5);
                    //弹出规格对话框
                    initFormatPopup();
                }
            });

            //加操作
            ((Holder) holder).addImv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //判断是否有库存
                    sortBean = mDatas.get(position);
                    // Saves the goods' current cart quantity to the shared count field before
                    // comparing it with stock.
                    count = DBUtil.queryGoodCount(mContext, sortBean.getId());
                    // The add button stops once the cart quantity reaches the stock string.
                    // getCount must parse as an integer, or the tap throws NumberFormatException.
                    if (count >= Integer.parseInt(sortBean.getCount())) {
                        //库存不足
                        ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_low_stocks));
                    } else {
                        //有库存
                        if (sortBean.getIs_cx() == 1) {
                            ((Holder) holder).discountTv.setVisibility(View.VISIBLE);
                            // With an active promotion and a non-zero cxnum, the add is refused
                            // when the cart count equals cxnum exactly; for example, cxnum 3 with
                            // 3 in the cart shows the limit toast.
                            if (Integer.parseInt(sortBean.getCxnum()) != 0 && count == Integer.parseInt(sortBean.getCxnum())) {
                                //到达限购数量
                                ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_limitations) + sortBean.getCxnum() + sortBean.getGoodattr());
                            } else {
                                addCartOperation();
                            }
                        } else {
                            addCartOperation();
                        }
                        ((Holder) holder).countTv.setText(DBUtil.queryGoodCount(mContext, sortBean.getId()) + "");
                        ((Holder) holder).delImv.setVisibility(View.VISIBLE);
                        ((Holder) holder).countTv.setVisibility(View.VISIBLE);
                        // Queries the database again after the add, so both the label and the cart
                        // width reflect the stored count, including when the add was refused.
                        setCartLlay(DBUtil.queryGoodCount(mContext, sortBean.getId()), ((Holder) holder).cartLlay);
                    }
                    // Sent after every tap, including when stock or the promotion limit stopped
                    // the add, so the activity refreshes its cart view.
                    ShopSearchGoodsActivity.cartHandler.sendEmptyMessage(4);
                }
            });

            //减操作
            ((Holder) holder).delImv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sortBean = mDatas.get(position);
                    // The return value of delCart is taken as the remaining quantity; at 0 the
                    // minus button and count label are hidden.
                    count = CartChangeDataBase.delCart(mContext, sortBean.getId(), sortBean.getCost());
                    ((Holder) holder).countTv.setText(count + "");
                    if (count > 0) {
                        ((Holder) holder).delImv.setVisibility(View.VISIBLE);
                        ((Holder) holder).countTv.setVisibility(View.VISIBLE);
                    } else {
                        ((Holder) holder).delImv.setVisibility(View.GONE);
                        ((Holder) holder).countTv.setVisibility(View.GONE);
                    }
                    // A count of 0 shrinks the cart area back to the single-button width.
                    setCartLlay(count, ((Holder) holder).cartLlay);
                    //通知购物车列表改变
                    ShopSearchGoodsActivity.cartHandler.sendEmptyMessage(4);
                }
            });
        }
    }

    /**
     * 根据购物车数量设置购物车区域宽度
     *
     * @param countinit
     * @param cartLlay
     */
    private void setCartLlay(int countinit, LinearLayout cartLlay) {
        // Copies the current layout params, so the cart area keeps its other settings and only the
        // width and height change.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cartLlay.getLayoutParams());
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        // Computed at most once: after the first success showwidth stays at 1 or above and is
        // reused. mContext must be an Activity here.
        if (showwidth < 1) {
            DisplayMetrics dm = new DisplayMetrics();
            Activity activity = (Activity) mContext;
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            Log.e("zongkuangdu", dm.widthPixels + "___");
            // Half the screen width minus 20 dp; for example, on a 1080-pixel-wide screen where 20
            // dp is 60 px, this gives 540 - 60 = 480 px.
            showwidth = dm.widthPixels / 2 - DensityUtil.dip2px(mContext, 20);
        }
        // Any positive count gives the wide area; zero or a negative count gives a fixed 25 dp,
        // which fits just the plus button.
        if (countinit > 0) {
            Log.e("setCartLlay:+", showwidth + "宽度");
            params.width = showwidth;
        } else {
            // DensityUtil.dp converts the 25 dp into pixels for this context.
            params.width = DensityUtil.dp(mContext, 25);
        }
        cartLlay.setLayoutParams(params);
    }

    @Override
    public int getItemCount() {
        // Counts every goods item in mDatas, including when a query string has been stored.
        return mDatas.size();
    }

    /**
     * Row view holder; besides looking up its own views, its constructor refreshes the adapter's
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

        private View holdView;

        /**
         * Also inflates a popup layout with no parent, which overwrites the adapter field that
         * initPopupView later wraps in the PopupWindow.
         */
        public Holder(View itemView) {
            super(itemView);
            // The popup is inflated with a null root, so it gets no parent layout params until the
            // PopupWindow sets its own size.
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
            holdView = itemView;
            // Applied once per holder, so a theme change reaches only holders created after it.
            initColor();
        }

        /**
         * "_green" and "_yellow" pick themed plus and minus icons; any other value, or null, uses
         * the default icons.
         */
        private void initColor() {
            if (ShopSearchGoodsActivity.colorName != null) {
                if (ShopSearchGoodsActivity.colorName.equals("_green")) {
                    addImv.setImageResource(R.drawable.jia_green);
                    delImv.setImageResource(R.drawable.jian_green);
                } else if (ShopSearchGoodsActivity.colorName.equals("_yellow")) {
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

            // ShopSearchGoodsActivity.color must be a string Color.parseColor accepts, such as
            // "#RRGGBB"; otherwise parseColor throws IllegalArgumentException.
            chooseFormatTv.setTextColor(Color.parseColor(ShopSearchGoodsActivity.color));
        }
    }

    /******************************规格弹窗操作start*****************************************/
    /**
     * 初始化弹窗
     */
    private void initPopupView() {
        // Creates a new PopupWindow on every call, full width and wrapping its content in height,
        // focusable so the popup view can receive key events.
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setFocusable(true);
        //初始化弹窗控件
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


        // Focus in touch mode lets the popup view receive the back key through the OnKeyListener
        // below.
        popupView.setFocusable(true);
        popupView.setFocusableInTouchMode(true);

        //弹窗消失监听
        mPopupWindow.setOnDismissListener(mDismissListener);
        //返回键监听 关闭对话框
        popupView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back closes the popup and returns false; every other key returns true and is
                // consumed. After this listener is set, the popup is shown centred.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    clsoePopWindows();
                    return false;
                } else {
                    return true;
                }
            }
        });

        //设置好参数之后再show
        mPopupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
    }

    /**
     * Runs for every dismissal, whether by the back button, the back key or a touch outside.
     */
    private PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            Log.e("PopupWindow", "onDismiss");
            // Restores the activity window's full opacity.
            setBackgroundAlpha(1f); // 改变窗口透明度为原来的值
        }
    };

    /**
     * 弹出规格对话框
     */
    private void initFormatPopup() {
        // The order matters: initPopupView finds the views that the colour, listener and data
        // steps use, and initPopupData sets attr1/attr2 before queryCount matches them to a spec.
        initPopupView();
        initPopupColor();
        initPopupLiner();
        initPopupData();
        queryCount();
    }

    /**
     * 关闭弹窗
     */
    public void clsoePopWindows() {
        // dismiss triggers mDismissListener, which restores window alpha; the field is then
        // cleared, and the next popup builds a new window.
        mPopupWindow.dismiss();
        // initPopupView creates a new window each time, so the cleared field is not needed when
        // the next popup opens.
        mPopupWindow = null;
    }

    /**
     * 设置弹窗背景透明度
     *
     * @param bgAlpha
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // mContext must be an Activity; alpha ranges from 0.0 (transparent) to 1.0 (opaque).
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    /**
     * 设置弹窗颜色
     */
    private void initPopupColor() {
        // Uses the same theme rules as Holder.initColor, but applied to the popup's plus and minus
        // icons.
        if (ShopSearchGoodsActivity.colorName != null) {
            if (ShopSearchGoodsActivity.colorName.equals("_green")) {
                addPopupImv.setImageResource(R.drawable.jia_green);
                delPopupImv.setImageResource(R.drawable.jian_green);
            } else if (ShopSearchGoodsActivity.colorName.equals("_yellow")) {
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

        // The add-to-cart button background takes the activity colour, which must be parseable by
        // Color.parseColor.
        addCartPopupTv.setBackgroundColor(Color.parseColor(ShopSearchGoodsActivity.color));
    }

    /**
     * 设置监听
     */
    private void initPopupLiner() {
        // All four controls route to this adapter's onClick, which tells them apart by view id.
        addCartPopupTv.setOnClickListener(this);
        addPopupImv.setOnClickListener(this);
        delPopupImv.setOnClickListener(this);
        backPopupImv.setOnClickListener(this);
    }

    /**
     * 初始化弹窗数据
     */
    private void initPopupData() {
        // Requires at least one attribute group with at least one value, because get(0) on an
        // empty list throws IndexOutOfBoundsException.
        namePopupTv.setText(sortBean.getName());
        //默认加载第一项规格
        titleOneTv.setText(sortBean.getProduct_attr().get(0).getName());

        // The first value of the first group is preselected, so queryCount can match a spec as
        // soon as the popup opens.
        attr1 = sortBean.getProduct_attr().get(0).getDet().get(0).getName();
        oneFlay.removeAllViews();
        clearTvList1.clear();
        // Rebuilds the first group's labels from scratch, so labels from the previously opened
        // goods do not remain.
        for (int j = 0; j < sortBean.getProduct_attr().get(0).getDet().size(); j++) {
            final TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.search_label_tv, oneFlay, false);
            tv.setTag("0");
            tv.setText(sortBean.getProduct_attr().get(0).getDet().get(j).getName());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tv.setBackgroundResource(R.drawable.lineguige01);
            tv.setTextColor(ContextCompat.getColor(mContext, R.color.a666));
            // The first label gets the themed selected look, matching the preselected attr1.
            if (j == 0) {
                setChooseColor(tv);
            }
            oneFlay.addView(tv);
            clearTvList1.add(tv);
            // Tapping a label resets every label in its group, highlights the tapped one, stores
            // its text as attr1 and matches the spec again.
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
        // A single group clears attr2, so queryCount matches by attr1 alone and no second value is
        // left from the previous goods.
        if (sortBean.getProduct_attr().size() == 1) {
            //单规格，清除上一个商品的第二规格
            attr2 = "";
            titleTwoTv.setVisibility(View.GONE);
            twoFlay.setVisibility(View.GONE);
        } else {
            titleTwoTv.setVisibility(View.VISIBLE);
            twoFlay.setVisibility(View.VISIBLE);
            titleTwoTv.setText(sortBean.getProduct_attr().get(1).getName());
            // With two groups, only the first two are used; any further groups get no labels.
            attr2 = sortBean.getProduct_attr().get(1).getDet().get(0).getName();
            twoFlay.removeAllViews();
            clearTvList2.clear();
            // Builds the second group's labels in the same way; a tap sets attr2 and runs
            // queryCount again.
            for (int j = 0; j < sortBean.getProduct_attr().get(1).getDet().size(); j++) {
                final TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.search_label_tv, oneFlay, false);
                tv.setTag("0");
                tv.setText(sortBean.getProduct_attr().get(1).getDet().get(j).getName());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                tv.setBackgroundResource(R.drawable.lineguige01);
                tv.setTextColor(ContextCompat.getColor(mContext, R.color.a666));
                if (j == 0) {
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
     * 根据选择的规格类型获取对应的价格库存等信息
     */
    private void queryCount() {
        // Starts at -1 so a selection with no matching spec leaves the popup in the unavailable
        // state.
        position = -1;
        for (int i = 0; i < sortBean.getProduct().size(); i++) {
            SpecialBean.MsgBean.GoodsinfoBean.ProductBean ProductBean = sortBean.getProduct().get(i);
            // A null or empty attr2 means one group, so the spec's attrname must equal attr1
            // exactly.
            if (attr2 == null || attr2.equals("")) {
                //单规格，直接判断下标
                if (ProductBean.getAttrname().equals(attr1)) {
                    // position is reset before this loop. If no product's attrname matches, it
                    // stays -1 and the combination is shown as unavailable.
                    position = i;
                    break;
                }
            } else {
                // Accepts the two values in either order; for example, attr1 "Red" and attr2 "L"
                // match an attrname of "Red,L" or "L,Red".
                if (ProductBean.getAttrname().equals(attr1 + "," + attr2) || ProductBean.getAttrname().equals(attr2 + "," + attr1)) {
                    position = i;
                    break;
                }
            }
        }
        // With no matching spec, only the low-stock label is shown and the method returns before
        // any stock is parsed.
        if (position < 0) {
            addCartPopupTv.setVisibility(View.GONE);
            delPopupImv.setVisibility(View.GONE);
            countPopupTv.setVisibility(View.GONE);
            addPopupImv.setVisibility(View.GONE);
            lowStocksCartPopupTv.setVisibility(View.VISIBLE);
            return;
        }
        // The spec's stock string must parse as an integer; the shared count field now holds
        // stock, not a cart quantity.
        count = Integer.parseInt(sortBean.getProduct().get(position).getStock());
        // Cart quantity already stored for this spec, keyed by the spec product id.
        formatCount = DBUtil.queryFormatCount(mContext, sortBean.getProduct().get(position).getId());

        // The struck-through old price shows only for promoted goods whose spec has an old cost;
        // both prices go through df.
        if (sortBean.getIs_cx() == 1 && sortBean.getProduct().get(position).getOldcost() != null) {
            costPricePopupTv.setVisibility(View.VISIBLE);
            costPricePopupTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            costPricePopupTv.setText(ShopSearchGoodsActivity.myApp.getMoneysign() + df.format(Double.parseDouble(sortBean.getProduct().get(position).getOldcost())));
            pricePopupTv.setText(ShopSearchGoodsActivity.myApp.getMoneysign() + df.format(Double.parseDouble(sortBean.getProduct().get(position).getCost())));
        } else {
            costPricePopupTv.setVisibility(View.GONE);
            pricePopupTv.setText(ShopSearchGoodsActivity.myApp.getMoneysign() + df.format(Double.parseDouble(sortBean.getProduct().get(position).getCost())));
        }


        // A spec with zero stock checks the whole goods count next, to decide between the add
        // button and the low-stock label.
        if (count == 0) {
            //库存为0，判断整个商品有无库存
            int checkstock = 0;
            // A count that does not parse leaves checkstock at 0, so it is handled as out of
            // stock.
            try {
                checkstock = Integer.parseInt(sortBean.getCount());
            } catch (Exception e) {
                //库存解析失败，按无库存处理
            } finally {
                // When the whole goods has stock, only the add button is shown; pressing it runs
                // addFormatCart, which sees this spec's zero stock and shows the low-stock state.
                if (checkstock > 0) {
                    //整个商品有库存
                    addCartPopupTv.setVisibility(View.VISIBLE);
                    delPopupImv.setVisibility(View.GONE);
                    countPopupTv.setVisibility(View.GONE);
                    addPopupImv.setVisibility(View.GONE);
                    lowStocksCartPopupTv.setVisibility(View.GONE);
                } else {
                    //库存不足
                    ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_low_stocks));
                    addCartPopupTv.setVisibility(View.GONE);
                    delPopupImv.setVisibility(View.GONE);
                    countPopupTv.setVisibility(View.GONE);
                    addPopupImv.setVisibility(View.GONE);
                    lowStocksCartPopupTv.setVisibility(View.VISIBLE);
                }
            }
        } else {
            //库存不为0
            if (formatCount == 0) {
                //服务器有库存，购物车无商品
                addCartPopupTv.setVisibility(View.VISIBLE);
                delPopupImv.setVisibility(View.GONE);
                countPopupTv.setVisibility(View.GONE);
                addPopupImv.setVisibility(View.GONE);
                lowStocksCartPopupTv.setVisibility(View.GONE);
            } else {
                // With stock and a non-zero cart quantity, the popup shows the minus/count/plus
                // controls instead of the add button.
                countPopupTv.setText(formatCount + "");
                delPopupImv.setVisibility(View.VISIBLE);
                countPopupTv.setVisibility(View.VISIBLE);
                addPopupImv.setVisibility(View.VISIBLE);
                addCartPopupTv.setVisibility(View.GONE);
                lowStocksCartPopupTv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id; only the four popup controls registered in initPopupLiner reach
        // this method.
        switch (view.getId()) {
            case R.id.imv_popup_back:
                //关闭弹窗
                clsoePopWindows();
                break;
            // The first add and the plus button both go through addFormatCart, which rechecks
            // stock and the promotion limit.
            case R.id.tv_popup_add_cart:
                //有规格点加入购物车
                addFormatCart();
                //通知购物车列表改变
                ShopSearchGoodsActivity.cartHandler.sendEmptyMessage(4);
                break;
            // Message 4 after each change lets the activity refresh its cart view.
            case R.id.imv_popup_del:
                delFormatCart();
                //通知购物车列表改变
                ShopSearchGoodsActivity.cartHandler.sendEmptyMessage(4);
                break;
            case R.id.imv_popup_add:
                addFormatCart();
                //通知购物车列表改变
                ShopSearchGoodsActivity.cartHandler.sendEmptyMessage(4);
                break;
        }
    }

    /**
     * 删除规格
     */
    private void delFormatCart() {
        // The return value of delFormatCart is taken as the remaining spec quantity; position must
        // still point at the spec chosen in queryCount.
        formatCount = CartChangeDataBase.delFormatCart(mContext, sortBean.getProduct().get(position).getId(), sortBean.getProduct().get(position).getCost());
        countPopupTv.setText(formatCount + "");
        // At 0 the popup goes back to showing just the add-to-cart button.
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
     * 添加规格
     */
    private void addFormatCart() {
        // Reads stock again on every press, so the check uses the spec's current values.
        count = Integer.parseInt(sortBean.getProduct().get(position).getStock());
        formatCount = DBUtil.queryFormatCount(mContext, sortBean.getProduct().get(position).getId());
        // Zero stock shows a toast and switches the popup to the low-stock label.
        if (count == 0) {
            ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_low_stocks));
            addCartPopupTv.setVisibility(View.GONE);
            delPopupImv.setVisibility(View.GONE);
            countPopupTv.setVisibility(View.GONE);
            addPopupImv.setVisibility(View.GONE);
            lowStocksCartPopupTv.setVisibility(View.VISIBLE);
        } else {
            // The promotion limit below is checked against the whole goods count across all specs,
            // not the count for this spec alone.
            goodCount = DBUtil.queryGoodCount(mContext, sortBean.getId());
            // A spec cannot be added once its cart quantity reaches that spec's stock. getStock
            // must parse as an integer, or this throws NumberFormatException.
            if (formatCount >= Integer.parseInt(sortBean.getProduct().get(position).getStock())) {
                //库存不足
                ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_low_stocks));
            } else {
                //有库存
                if (sortBean.getIs_cx() == 1) {
                    // Blocks the add when cxnum is non-zero and the whole goods count equals it;
                    // for example, cxnum 2 with 2 already in the cart across specs shows the limit
                    // toast.
                    if (Integer.parseInt(sortBean.getCxnum()) != 0 && goodCount == Integer.parseInt(sortBean.getCxnum())) {
                        //到达限购数量
                        ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_limitations) + sortBean.getCxnum() + sortBean.getGoodattr());
                    } else {
                        // After the insert or update, the count label is read back from the
                        // database.
                        addFormatCartOperation();
                        countPopupTv.setText(DBUtil.queryFormatCount(mContext, sortBean.getProduct().get(position).getId()) + "");
                        delPopupImv.setVisibility(View.VISIBLE);
                        countPopupTv.setVisibility(View.VISIBLE);
                        addPopupImv.setVisibility(View.VISIBLE);
                        addCartPopupTv.setVisibility(View.GONE);
                    }
                } else {
                    addFormatCartOperation();
                    countPopupTv.setText(DBUtil.queryFormatCount(mContext, sortBean.getProduct().get(position).getId()) + "");
                    delPopupImv.setVisibility(View.VISIBLE);
                    countPopupTv.setVisibility(View.VISIBLE);
                    addPopupImv.setVisibility(View.VISIBLE);
                    addCartPopupTv.setVisibility(View.GONE);
                }
                lowStocksCartPopupTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 添加购物车规格操作
     */
    private void addFormatCartOperation() {
        // No stored row for this spec means a new cart row with count 1; otherwise the stored
        // count goes up by one.
        int count = DBUtil.queryFormatCount(mContext, sortBean.getProduct().get(position).getId());
        // cxnum and stock strings that fail to parse are stored as 0 in the new row.
        if (count == 0) {
            CartGoodBean goodBean = new CartGoodBean();
            goodBean.setShopId(sortBean.getShopid());
            goodBean.setGoodId(sortBean.getId());
            goodBean.setName(sortBean.getName());
            goodBean.setGoodscatid(sortBean.getTypeid());
            goodBean.setFormat(sortBean.getProduct().get(position).getAttrname());
            goodBean.setPrice(sortBean.getProduct().get(position).getCost());
            goodBean.setFormatId(sortBean.getProduct().get(position).getId());
            goodBean.setCount(1);
            goodBean.setGoodscx("" + sortBean.getIs_cx());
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
            DBUtil.insertData(mContext, goodBean);
        } else {
            // The update also writes the current stock, promotion flag, cxnum and cost, so an
            // existing row takes the latest server values.
            count += 1;
            DBUtil.updateFormatCountData(mContext, count, sortBean.getProduct().get(position).getId(), sortBean.getProduct().get(position).getStock(), sortBean.getIs_cx() + "", sortBean.getCxnum() + "", sortBean.getProduct().get(position).getCost());
        }
    }

    /**
     * 添加购物车操作
     */
    private void addCartOperation() {
        // Works the same way as addFormatCartOperation but is keyed by the goods id, for goods
        // without specs.
        int count = DBUtil.queryGoodCount(mContext, sortBean.getId());
        if (count == 0) {
            CartGoodBean goodBean = new CartGoodBean();
            goodBean.setShopId(sortBean.getShopid());
            goodBean.setGoodId(sortBean.getId());
            goodBean.setName(sortBean.getName());
            goodBean.setGoodscatid(sortBean.getTypeid());
            // Empty format and format id mark a cart row as goods without specs.
            goodBean.setFormat("");
            goodBean.setPrice(sortBean.getCost());
            goodBean.setFormatId("");
            goodBean.setCount(1);
            goodBean.setGoodscx("" + sortBean.getIs_cx());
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
            // Passes the raw count string as stock, where the insert branch above parses it and
            // falls back to 0.
            DBUtil.updateCountData(mContext, count, sortBean.getId(), sortBean.getCount(), sortBean.getIs_cx() + "", sortBean.getCxnum() + "", sortBean.getCost());
        }
    }

    /**
     * 设置网格标签选中颜色
     *
     * @param tv
     */
    private void setChooseColor(TextView tv) {
        // "_green" and "_yellow" select themed backgrounds, and "_red", any other value or null
        // all use the default selected background.
        if (ShopSearchGoodsActivity.colorName != null) {
            if (ShopSearchGoodsActivity.colorName.equals("_green")) {
                tv.setBackgroundResource(R.drawable.lineguige02_green);
            } else if (ShopSearchGoodsActivity.colorName.equals("_yellow")) {
                tv.setBackgroundResource(R.drawable.lineguige02_yellow);
            } else if (ShopSearchGoodsActivity.colorName.equals("_red")) {
                tv.setBackgroundResource(R.drawable.lineguige02);
            } else {
                tv.setBackgroundResource(R.drawable.lineguige02);
            }
        } else {
            // Selected labels always get white text, whatever the theme.
            tv.setBackgroundResource(R.drawable.lineguige02);
        }
        //设置文字style
        tv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
    }

    /**
     * 标题一清除标签颜色
     */
    private void clearTextColor1() {
        // Clears the tag to "0" and restores the unselected background and grey text on every
        // first-group label.
        for (int i = 0; i < clearTvList1.size(); i++) {
            clearTvList1.get(i).setTag("0");
            clearTvList1.get(i).setBackgroundResource(R.drawable.lineguige01);
            clearTvList1.get(i).setTextColor(ContextCompat.getColor(mContext, R.color.a666));
        }
    }

    /**
     * 标题二清除标签颜色
     */
    private void clearTextColor2() {
        // Same reset for the second group; the list is filled only when the goods has two
        // attribute groups.
        for (int i = 0; i < clearTvList2.size(); i++) {
            clearTvList2.get(i).setTag("0");
            clearTvList2.get(i).setBackgroundResource(R.drawable.lineguige01);
            clearTvList2.get(i).setTextColor(ContextCompat.getColor(mContext, R.color.a666));
        }
    }
    /******************************规格弹窗操作end*****************************************/
}
