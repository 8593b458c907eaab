/*
 * Feeds a RecyclerView-style list of shop goods in four row kinds, chosen from each item's type
 * string: section titles, promotional images, and single- or two-column goods cards. Goods cards
 * show name, image, prices, promotion and stock, with plus and minus buttons that change a locally
 * stored cart through DBUtil and CartChangeDataBase and then send message 4 to
 * FragmentShop.cartHandler. Goods with variants instead send message 5 and open a full-screen
 * PopupWindow. There the user picks one option from up to two attribute groups, queryCount matches
 * the pair to a variant, and the popup buttons add or remove that variant. The popup path shares
 * adapter-level state (sortBean, attr1, attr2, position, count, formatCount) and depends on the
 * call order in initFormatPopup.
 */
package test1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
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
import bean.GoodListBean;

import com.amap.map3d.demo.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.ixnedor.yh.R;
import com.ixnedor.yh.ShopGoodListActivity;

import dbutil.CartChangeDataBase;
import dbutil.DBUtil;

import frament.FragmentShop;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import tools.FlowLayout;

import util.DensityUtil;
import util.GlideRoundTransform;

/**
 * Extends RvAdapter, from which list, listener and mInflater are inherited. The adapter itself
 * handles clicks on the popup's buttons, while each ClassifyHolder handles clicks on its own card.
 */
public class ClassifyDetailAdapter extends RvAdapter<GoodListBean.MsgBean.GoodsBean.DetBean> implements View.OnClickListener {
    private Context mContext;
    private String type = "";
    /**
     * The current popup window. initPopupView replaces it on every open and clsoePopWindows sets
     * it to null, so popup code must not touch it after a close unless the popup is reopened.
     */
    private PopupWindow mPopupWindow;
    /**
     * Popup content view. getLayoutId inflates a new one each time a single or even row layout is
     * requested, and initPopupView wraps whichever instance was inflated last.
     */
    private View popupView;
    private TextView namePopupTv, pricePopupTv, costPricePopupTv, titleOneTv, titleTwoTv, addCartPopupTv, lowStocksCartPopupTv, countPopupTv;
    private FlowLayout oneFlay, twoFlay;
    private ImageView backPopupImv, addPopupImv, delPopupImv;
    private Intent intent = new Intent();
    /**
     * Names of the selected option in the first and second attribute groups. attr2 is emptied when
     * the goods has only one group, and that switches queryCount to matching on attr1 alone.
     */
    private String attr1 = "", attr2 = "";
    private String opentype = "";
    /**
     * The goods whose variants the popup shows, set by initPopupData. It is separate from each
     * holder's own sortBean field.
     */
    private GoodListBean.MsgBean.GoodsBean.DetBean sortBean;
    private static final int CHOOSE = 0;
    /**
     * Chip views of the first and second attribute groups. They are kept so that clearTextColor1
     * and clearTextColor2 can reset every chip before one is highlighted.
     */
    private List<TextView> clearTvList1 = new ArrayList<>();
    private List<TextView> clearTvList2 = new ArrayList<>();
    /**
     * Formats popup prices with two decimals, so "12.5" becomes 12.50 and "3" becomes 3.00.
     */
    private DecimalFormat df = new DecimalFormat("#0.00");
    /**
     * count is the selected variant's stock, formatCount its quantity in the cart, and goodCount
     * the cart quantity stored under the goods id. position indexes getProduct() for the selected
     * variant, or is -1 when no variant matches the selection.
     */
    private int formatCount = 0, count = 0,goodCount=0, position = 0;

    /**
     * Stores opentype both here and in the superclass. initData hides the add button when opentype
     * is "0", "1" or "4".
     */
    public ClassifyDetailAdapter(Context context, List<GoodListBean.MsgBean.GoodsBean.DetBean> list, RvListener listener, String opentype) {
        super(context, list, listener,opentype);
        this.mContext = context;
        this.opentype = opentype;
    }


    /**
     * Maps a view type from getItemViewType to a row layout, and unknown types fall back to the
     * single-column goods layout. Types 2 and 3 also inflate a fresh popup view with no parent,
     * overwriting popupView, so the popup uses the view from the most recent goods-row layout
     * request.
     */
    @Override
    protected int getLayoutId(int viewType) {
        int layoutId = R.layout.item_single_classify_detail;
        switch (viewType) {
            case 0:
                layoutId = R.layout.item_title;
                break;
            case 1:
                layoutId = R.layout.item_special;
                break;
            case 2:
                // type is adapter-wide, not per row. It holds the kind of the last single or
                // two-column layout requested.
                type = "single";
                layoutId = R.layout.item_single_classify_detail;
                popupView = LayoutInflater.from(mContext).inflate(R.layout.popu_format, null);
                break;
            case 3:
                type = "even";
                layoutId = R.layout.item_even_classify_detail;
                popupView = LayoutInflater.from(mContext).inflate(R.layout.popu_format, null);
                break;
            default:
                break;
        }
        return layoutId;
    }

    /**
     * Translates the item's type string into view types 0 to 3. Any other string keeps the default
     * 0, so that item is laid out and bound as a title row.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        switch (list.get(position).getType()) {
            case "title":
                viewType = 0;
                break;
            case "special":
                viewType = 1;
                break;
            case "single":
                viewType = 2;
                break;
            case "even":
                viewType = 3;
                break;
            default:
                break;
        }
        return viewType;
    }

    /**
     * Every holder receives the adapter's listener and the view type, and the view type decides
     * which child views the holder looks up.
     */
    @Override
    protected RvHolder getHolder(View view, int viewType) {
        return new ClassifyHolder(view, viewType, listener);
    }

    /**
     * Holds one row's views, looking up only those its view type uses. Title rows set only tvTitle
     * and special rows only specialImv, leaving the goods-card fields null there.
     */
    public class ClassifyHolder extends RvHolder<GoodListBean.MsgBean.GoodsBean.DetBean> implements View.OnClickListener {
        private int showwidth = 0;
        private TextView tvTitle;
        private ImageView specialImv, iconImv, delImv, addImv;
        private TextView nameTv, introduceTv, saleTv, priceTv, tv_pricesign, unitTv, costPriceTv, discountTv, countTv, soldOutTv, chooseFormatTv;
        private LinearLayout  cartLlay;
        private GoodListBean.MsgBean.GoodsBean.DetBean sortBean = new GoodListBean.MsgBean.GoodsBean.DetBean();

        /**
         * Types 2 and 3 share initView because both goods layouts use the same view ids.
         */
        public ClassifyHolder(View itemView, int viewType, RvListener listener) {
            super(itemView, viewType, listener);
            switch (viewType) {
                case 0:
                    tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
                    break;
                case 1:
                    specialImv = (ImageView) itemView.findViewById(R.id.imv_special);
                    break;
                case 2:
                    initView();
                    break;
                case 3:
                    initView();
                    break;
                default:
                    break;
            }
        }

        /**
         * Works out the view type again from the adapter position rather than storing it. It also
         * keeps the bound bean, so that onClick and setCartLlay act on the item currently shown
         * after the holder is recycled.
         */
        @Override
        public void bindHolder(GoodListBean.MsgBean.GoodsBean.DetBean sortBean, int po) {
            int viewType = ClassifyDetailAdapter.this.getItemViewType(po);
            this.sortBean = sortBean;
            switch (viewType) {
                case 0:
                    tvTitle.setText(sortBean.getName());
                    break;
                case 1:
                    // Special rows show only the ztimg image, with the default shop drawable while
                    // loading and on error.
                    Glide.with(mContext).load(sortBean.getZtimg()).placeholder(R.drawable.defaultshop).error(R.drawable.defaultshop).fitCenter().crossFade().into(specialImv);
                    break;
                case 2:
                    initData(sortBean);
                    break;
                case 3:
                    initData(sortBean);
                    break;
                default:
                    break;
            }
        }

        /**
         * Handles the card's minus, plus and choose-variant buttons. The local count here shadows
         * the adapter's count field.
         */
        @Override
        public void onClick(View v) {
            int count = 0;
            switch (v.getId()) {
                case R.id.imv_del://删除购物车
                    // The value delCart returns, keyed by goods id and price, is shown as the new
                    // quantity and decides whether the minus button and the count stay visible.
                    count = CartChangeDataBase.delCart(mContext, sortBean.getId(), sortBean.getCost());
                    countTv.setText(count + "");
                    if (count > 0) {
                        delImv.setVisibility(View.VISIBLE);
                        countTv.setVisibility(View.VISIBLE);
                    } else {
                        delImv.setVisibility(View.GONE);
                        countTv.setVisibility(View.GONE);
                    }
                    setCartLlay(count, cartLlay);
                    // Message 4 tells the shop fragment that the cart changed.
                    FragmentShop.cartHandler.sendEmptyMessage(4);
                    break;
                case R.id.imv_add://添加购物车
                    // Goods without variants are added directly by the plus button; goods with
                    // variants open the popup instead.
                    if (sortBean.getProduct().size() == 0) {
                        count = DBUtil.queryGoodCount(mContext, sortBean.getId());
                        // Stock is the goods count string parsed as an int. With stock 5 and 5
                        // already in the cart, the click only shows the low-stock toast.
                        if (count >= Integer.parseInt(sortBean.getCount())) {
                            ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_low_stocks));
                        } else {
                            //判断限购
                            if (sortBean.getIs_cx() == 1) {
                                // For promoted goods, cxnum is a purchase limit and 0 means
                                // unlimited. With cxnum 2 and 2 already in the cart, the limit
                                // toast appears and nothing is added.
                                if (sortBean.getCxnum() != 0 && count == sortBean.getCxnum()) {
                                    ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_limitations) + sortBean.getCxnum() + sortBean.getGoodattr());
                                } else {
                                    addCartOperation(sortBean);
                                    FragmentShop.cartHandler.sendEmptyMessage(4);
                                }
                            } else {
                                addCartOperation(sortBean);
                                FragmentShop.cartHandler.sendEmptyMessage(4);
                            }
                            // The quantity is read back from the database rather than incremented,
                            // so the label shows what is stored, including when the limit blocked
                            // the add.
                            countTv.setText(DBUtil.queryGoodCount(mContext, sortBean.getId()) + "");
                            delImv.setVisibility(View.VISIBLE);
                            countTv.setVisibility(View.VISIBLE);
                            setCartLlay(DBUtil.queryGoodCount(mContext, sortBean.getId()), cartLlay);
                        }

                    } else {
                        // Message 5 is sent before the popup opens, on both the plus-button path
                        // and the choose-variant path.
                        FragmentShop.cartHandler.sendEmptyMessage(5);//规格栏点击展开
                        initFormatPopup(sortBean);
                    }
                    break;
                case R.id.tv_choose_format:
                    FragmentShop.cartHandler.sendEmptyMessage(5);
                    initFormatPopup(sortBean);
                    break;
                default:
                    break;
            }
        }


        /**
         * Runs once per goods holder. initColor needs addImv and delImv, so it is called after the
         * lookups.
         */
        private void initView() {
            iconImv = (ImageView) itemView.findViewById(R.id.imv_icon);
            nameTv = (TextView) itemView.findViewById(R.id.tv_name);
            introduceTv = (TextView) itemView.findViewById(R.id.tv_introduce);
            saleTv = (TextView) itemView.findViewById(R.id.tv_sale);
            priceTv = (TextView) itemView.findViewById(R.id.tv_price);
            tv_pricesign = (TextView) itemView.findViewById(R.id.tv_pricesign);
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
            delImv.setOnClickListener(this);
            addImv.setOnClickListener(this);
            chooseFormatTv.setOnClickListener(this);
        }

        /**
         * Fills a goods card from the bean. Because holders are recycled, the optional views get
         * an explicit visibility on every bind, so nothing from a previous item is left showing.
         */
        private void initData(final GoodListBean.MsgBean.GoodsBean.DetBean sortBean) {
            Log.e("营业状态",opentype+"     状态");
            // For these opentype values the plus button is hidden, so the card offers no way to
            // add to the cart.
            if ("1".equals(opentype)||"0".equals(opentype)||"4".equals(opentype)) {
                addImv.setVisibility(View.GONE);
            } else {
                addImv.setVisibility(View.VISIBLE);
            }
            nameTv.setText(sortBean.getName());
            Glide.with(mContext).load(sortBean.getImg()).placeholder(R.drawable.defaultshop).
                    error(R.drawable.defaultshop).fitCenter().transform(new CenterCrop(mContext), new GlideRoundTransform(mContext)).crossFade().into(iconImv);
           Log.e("___shangpinmiaosu","ms"+sortBean.getDescgoods());
            // The description line is shown only for non-null, non-empty text; otherwise it is
            // removed from the layout.
            if(sortBean.getDescgoods()!=null&&!sortBean.getDescgoods().equals("")){
                Log.e("___shangpinmiaosu","show"+sortBean.getDescgoods());
                introduceTv.setVisibility(View.VISIBLE);
                introduceTv.setText(sortBean.getDescgoods());
            }else{
                Log.e("___shangpinmiaosu","hide"+sortBean.getDescgoods());
                introduceTv.setVisibility(View.GONE);
            }
            saleTv.setText(mContext.getString(R.string.sold) + sortBean.getSellcount() + sortBean.getGoodattr());
            Log.i("获取到了getCost()","getCost()为:"+sortBean.getCost());
            tv_pricesign.setText(ShopGoodListActivity.myApp.getMoneysign());
			// The price is the raw cost string, without the two-decimal formatting the popup uses.
			priceTv.setText(sortBean.getCost());
            // A unit is shown as "/unit" after the price, for example /kg, and cleared when the
            // unit is null or empty.
            if(sortBean.getGoodattr()==null||sortBean.getGoodattr().equals("")){
                unitTv.setText("");
            }else{
                unitTv.setText("/" + sortBean.getGoodattr());
            }
            // The struck-through original price needs both an active promotion and an oldcost
            // value.
            if (sortBean.getIs_cx() == 1&&sortBean.getOldcost()!=null) {
                costPriceTv.setText(ShopGoodListActivity.myApp.getMoneysign()+sortBean.getOldcost());
                costPriceTv.setVisibility(View.VISIBLE);
                costPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                costPriceTv.setVisibility(View.GONE);
            }
            if (sortBean.getIs_cx() == 1) {
                discountTv.setVisibility(View.VISIBLE);
                // The discount badge shows the discount value, then either the no-limit text when
                // cxnum is 0 or the limit text with cxnum and the unit.
                if (sortBean.getCxnum() == 0) {
                    discountTv.setText(sortBean.getZhekou() + mContext.getString(R.string.no_limit));
                } else {
                    discountTv.setText(sortBean.getZhekou() + mContext.getString(R.string.zhe_limint) + sortBean.getCxnum() + sortBean.getGoodattr());
                }
            } else {
                discountTv.setVisibility(View.GONE);
            }
            // Goods without variants show the sold-out label only when the count string is exactly
            // "0". Otherwise the cart controls reflect the quantity read from the local cart
            // database.
            if (sortBean.getProduct().size() == 0) {
                if (sortBean.getCount().equals("0")) {
                    soldOutTv.setVisibility(View.VISIBLE);
                    cartLlay.setVisibility(View.GONE);
                } else {
                    soldOutTv.setVisibility(View.GONE);
                    int count = DBUtil.queryGoodCount(mContext, sortBean.getId());
                    if (count > 0) {
                        countTv.setText(count + "");
                        delImv.setVisibility(View.VISIBLE);
                        countTv.setVisibility(View.VISIBLE);
                    } else {
                        delImv.setVisibility(View.GONE);
                        countTv.setVisibility(View.GONE);
                    }
                    setCartLlay(count, cartLlay);
                    cartLlay.setVisibility(View.VISIBLE);
                }
                chooseFormatTv.setVisibility(View.GONE);
            } else {
                if (sortBean.getCount().equals("0")) {
                    soldOutTv.setVisibility(View.VISIBLE);
                    chooseFormatTv.setVisibility(View.GONE);
                    cartLlay.setVisibility(View.GONE);
                } else {
                    soldOutTv.setVisibility(View.GONE);
                    chooseFormatTv.setVisibility(View.GONE);
                    cartLlay.setVisibility(View.VISIBLE);
                }
                // Goods with variants show no quantity on the card. The cart area gets its
                // zero-count width, and only the plus button remains, which opens the popup.
                setCartLlay(0, cartLlay);
                delImv.setVisibility(View.GONE);
                countTv.setVisibility(View.GONE);
            }
        }

        /**
         * Picks the plus and minus icons for the theme in ShopGoodListActivity.colorName ("_green"
         * or "_yellow"), with default icons for null or any other name. ShopGoodListActivity.color
         * must be a string Color.parseColor accepts, such as "#RRGGBB", or it throws
         * IllegalArgumentException.
         */
        private void initColor() {
            if(ShopGoodListActivity.colorName!=null){
                if(ShopGoodListActivity.colorName.equals("_green")){
                    addImv.setImageResource(R.drawable.jia_green);
                    delImv.setImageResource(R.drawable.jian_green);
                }else if(ShopGoodListActivity.colorName.equals("_yellow")){
                    addImv.setImageResource(R.drawable.jia_yellow);
                    delImv.setImageResource(R.drawable.jian_yellow);
                }else{
                    addImv.setImageResource(R.drawable.upbtn);
                    delImv.setImageResource(R.drawable.downbtn);
                }
            }else{
                addImv.setImageResource(R.drawable.upbtn);
                delImv.setImageResource(R.drawable.downbtn);
            }

            chooseFormatTv.setTextColor(Color.parseColor(ShopGoodListActivity.color));
        }

        /**
         * 设置购物车布局
         *
         * @param count
         */
        private void setCartLlay(int count, LinearLayout cartLlay) {
            // Only two-column rows resize the cart area: 123dp wide when the row has a quantity
            // and 25dp when it has none. Single-column rows keep the width from their layout.
            if ("even".equals(sortBean.getType())) {
                // showwidth is half the screen width minus 188 pixels, so a 1080 px screen gives
                // 352. It is computed once per holder while the result stays at least 1. mContext
                // must be an Activity for the cast.
                if (showwidth < 1) {
                    DisplayMetrics metric = new DisplayMetrics();
                    Activity activity = (Activity) mContext;
                    activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
                    showwidth = metric.widthPixels / 2 - 188;
                }
                // A copy of the current params is edited and then applied with setLayoutParams.
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(cartLlay.getLayoutParams()); //取控件当前的布局参数

                linearParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                if (count > 0) {
                    linearParams.width = DensityUtil.dp(mContext, 123);
                } else {
                    linearParams.width = DensityUtil.dp(mContext, 25);
                }
                cartLlay.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
            }
        }

    }

    /**
     * 单规格购物车操作
     *
     * @param sortBean
     */
    private void addCartOperation(final GoodListBean.MsgBean.GoodsBean.DetBean sortBean) {
        // Adds one unit of a goods without variants. If nothing is stored under the goods id, a
        // new row with quantity 1 and empty format name and id is inserted. Otherwise the stored
        // quantity becomes temp + 1 (3 becomes 4), and stock, promotion flag, limit and price are
        // refreshed from the bean. The stock and limit checks happen in the callers.
        int temp = DBUtil.queryGoodCount(mContext, sortBean.getId());
        if (temp == 0) {
            final CartGoodBean goodBean = new CartGoodBean();
            goodBean.setShopId(sortBean.getShopid());
            goodBean.setGoodId(sortBean.getId());
            goodBean.setName(sortBean.getName());
            goodBean.setGoodscatid(sortBean.getTypeid());
            goodBean.setFormat("");
            goodBean.setPrice(sortBean.getCost());
            goodBean.setFormatId("");
            goodBean.setCount(1);
            goodBean.setGoodscx(sortBean.getIs_cx() + "");
            goodBean.setGoodscxnum(sortBean.getCxnum());
            // A non-numeric count stores stock 0 instead of aborting the insert.
            try {
                goodBean.setGoodstock(Integer.parseInt(sortBean.getCount()));
            } catch (Exception e) {
                goodBean.setGoodstock(0);
            }
            //插入数据
            DBUtil.insertData(mContext, goodBean);
        } else {
            DBUtil.updateCountData(mContext, temp + 1, sortBean.getId(), sortBean.getCount(), sortBean.getIs_cx() + "", sortBean.getCxnum() + "", sortBean.getCost());
        }
    }

    /**
     * 多规格购物车操作
     *
     * @param sortBean
     */
    private void addFormatCartOperation(final GoodListBean.MsgBean.GoodsBean.DetBean sortBean) {
        // Works like addCartOperation but is keyed by the selected variant's id, so each variant
        // is its own cart row with the variant's name, price and stock. position must be a valid
        // index into getProduct(), as set by queryCount.
        int temp = DBUtil.queryFormatCount(mContext, sortBean.getProduct().get(position).getId());
        if (temp == 0) {
            final CartGoodBean goodBean = new CartGoodBean();
            goodBean.setShopId(sortBean.getShopid());
            goodBean.setGoodId(sortBean.getId());
            goodBean.setName(sortBean.getName());
            goodBean.setFormat(sortBean.getProduct().get(position).getAttrname());
            goodBean.setPrice(sortBean.getProduct().get(position).getCost());
            goodBean.setFormatId(sortBean.getProduct().get(position).getId());
            goodBean.setCount(1);
            goodBean.setGoodscatid(sortBean.getTypeid());
            goodBean.setGoodscx(sortBean.getIs_cx() + "");
            goodBean.setGoodscxnum(sortBean.getCxnum());
            try {
                goodBean.setGoodstock(Integer.parseInt(sortBean.getProduct().get(position).getStock()));
            } catch (Exception e) {
                goodBean.setGoodstock(0);
            }
            //插入数据
            DBUtil.insertData(mContext, goodBean);
        } else {
            Log.e("duoguigeadd",sortBean.getProduct().get(position).getStock());
            DBUtil.updateFormatCountData(mContext, temp + 1, sortBean.getProduct().get(position).getId(), sortBean.getProduct().get(position).getStock(), sortBean.getIs_cx() + "", sortBean.getCxnum() + "",sortBean.getProduct().get(position).getCost());
        }
    }

    /**
     * Handles the popup's controls. The add-to-cart button and the plus icon both run
     * addFormatCart, so the first add and every later add go through the same stock and limit
     * checks.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imv_popup_back:
                clsoePopWindows();
                break;
            case R.id.tv_popup_add_cart:
                addFormatCart();
                break;
            case R.id.imv_popup_del:
                delFormatCart();
                break;
            case R.id.imv_popup_add:
                addFormatCart();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化弹出窗视图
     */
    private void initPopupView() {
        // Dismissing an old window fires mDismissListener, which resets the window alpha, before a
        // new window replaces it. The new window fills the screen and is focusable so that it
        // receives the key listener set below. This must run before the other popup setup methods,
        // because it binds every popup view field they use.
        Log.e("xxxxxxxxxxx", "initPopupView");
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setFocusable(true);

        LinearLayout ll_pop = (LinearLayout) popupView.findViewById(R.id.ll_pop);
        LinearLayout ll_popdata = (LinearLayout) popupView.findViewById(R.id.ll_popdata);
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

        //设置弹出窗体可获取焦点
        popupView.setFocusable(true);
        popupView.setFocusableInTouchMode(true);
        mPopupWindow.setOnDismissListener(mDismissListener);
        // Tapping the outer area closes the popup. The empty listener on the content panel
        // consumes taps there, so they do not count as outside taps.
        ll_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clsoePopWindows();
            }
        });
        ll_popdata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        //监听返回键，其余按键均被消费
        popupView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isConsumed;
                // The first back press closes the popup and returns false, so the event is not
                // consumed. Every other key returns true and is swallowed.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    clsoePopWindows();
                    isConsumed = false;
                } else {
                    isConsumed = true;
                }
                return isConsumed;
            }
        });

        mPopupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
    }


    /**
     * Requires an open window: mPopupWindow is null after a close, so a second call without
     * reopening throws NullPointerException.
     */
    public void clsoePopWindows() {
        mPopupWindow.dismiss();
        mPopupWindow = null;
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole hosting Activity window, from 0 for fully transparent to
        // 1 for opaque. mContext must be an Activity.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    /**
     * Runs whenever the popup is dismissed, including through clsoePopWindows and when
     * initPopupView replaces the window, and restores full opacity.
     */
    private PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            Log.e("PopupWindow", "onDismiss");
            setBackgroundAlpha(1f);
        }
    };


    /**
     * 初始化规格弹出窗颜色
     */
    private void initPopupColor() {
        // Themes the popup with the same colorName rule as the cards. The add-to-cart background
        // is green for "_green", orange for "_yellow", and red for null or any other name.
        if(ShopGoodListActivity.colorName!=null){
            if(ShopGoodListActivity.colorName.equals("_green")){
                addPopupImv.setImageResource(R.drawable.jia_green);
                delPopupImv.setImageResource(R.drawable.jian_green);
            }else if(ShopGoodListActivity.colorName.equals("_yellow")){
                addPopupImv.setImageResource(R.drawable.jia_yellow);
                delPopupImv.setImageResource(R.drawable.jian_yellow);
            }else{
                addPopupImv.setImageResource(R.drawable.upbtn);
                delPopupImv.setImageResource(R.drawable.downbtn);
            }
        }else{
            addPopupImv.setImageResource(R.drawable.upbtn);
            delPopupImv.setImageResource(R.drawable.downbtn);
        }

        if(ShopGoodListActivity.colorName!=null){
            if(ShopGoodListActivity.colorName.equals("_green")){
                addCartPopupTv.setBackgroundResource(R.drawable.linegreen);
            }else if(ShopGoodListActivity.colorName.equals("_yellow")){
                addCartPopupTv.setBackgroundResource(R.drawable.lineorange);
            }else{
                addCartPopupTv.setBackgroundResource(R.drawable.linered);
            }
        }else{
            addCartPopupTv.setBackgroundResource(R.drawable.linered);
        }

    }

    /**
     * 初始化规格弹出点击事件
     */
    private void initPopupLiner() {
        // The adapter handles these clicks in its own onClick, dispatching on the view id.
        addCartPopupTv.setOnClickListener(this);
        addPopupImv.setOnClickListener(this);
        delPopupImv.setOnClickListener(this);
        backPopupImv.setOnClickListener(this);
    }

    /**
     * 为规格弹出窗传值
     *
     * @param sortBean
     */
    private void initPopupData(final GoodListBean.MsgBean.GoodsBean.DetBean sortBean) {
        // Rebuilds the attribute chips for one goods. It stores the bean in the adapter field that
        // queryCount, addFormatCart and delFormatCart read, and preselects the first option of
        // each group so that the following queryCount finds the default variant. There must be at
        // least one attribute group, each with at least one option, or the get(0) calls throw.
        this.sortBean = sortBean;
        namePopupTv.setText(sortBean.getName());
        titleOneTv.setText(sortBean.getProduct_attr().get(0).getName());
        attr1 = sortBean.getProduct_attr().get(0).getDet().get(0).getName();
        // Old chips are removed and the tracking list cleared, so a reopened popup does not keep
        // the previous goods's options.
        oneFlay.removeAllViews();
        clearTvList1.clear();

        int i = 0;
        for (int j = 0; j < sortBean.getProduct_attr().get(i).getDet().size() ; j++) {
            final TextView tv = (TextView) mInflater.inflate(R.layout.search_label_tv, oneFlay, false);
            tv.setTag("0");
            tv.setText(sortBean.getProduct_attr().get(i).getDet().get(j).getName());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tv.setBackgroundResource(R.drawable.lineguige01);
            tv.setTextColor(ContextCompat.getColor(mContext, R.color.a666));
            if (j == 0) {
                setChooseColor(tv);
            }
            oneFlay.addView(tv);
            clearTvList1.add(tv);
            // Picking a chip resets its group, highlights the chip, records its text as the
            // attribute value and runs the variant lookup again.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearTextColor1();
                    setChooseColor(tv);
                    attr1 = tv.getText().toString();
                    queryCount();


                }
            });
        }
        // With one group, the second row is hidden and attr2 emptied. With more than one, only the
        // second group (index 1) is shown.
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
            i = 1;
            for (int j = 0; j < sortBean.getProduct_attr().get(i).getDet().size(); j++) {
                final TextView tv = (TextView) mInflater.inflate(R.layout.search_label_tv, oneFlay, false);
                tv.setTag("0");
                tv.setText(sortBean.getProduct_attr().get(i).getDet().get(j).getName());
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
                    public void onClick(View v) {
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
     * 查询购物车数量
     */
    private void queryCount() {
        // Finds the variant for the chosen options, sets position, count and formatCount, and then
        // decides what the popup shows. Variant names are compared in both orders: with attr1
        // "Red" and attr2 "L", both "Red,L" and "L,Red" match. With one group the name must equal
        // attr1, and the first match wins.
        GoodListBean.MsgBean.GoodsBean.DetBean.Product pro;
        position = -1;
        for (int i = 0; i < sortBean.getProduct().size(); i++) {
            pro = sortBean.getProduct().get(i);
            if(attr2!=null&&!attr2.equals("")){
                if (pro.getAttrname().equals(attr1 + "," + attr2) || pro.getAttrname().equals(attr2 + "," + attr1)) {
                    position = i;
                    break;
                }
            }else{
                if (pro.getAttrname().equals(attr1)) {
                    position = i;
                    break;
                }
            }

        }
        // No variant has this combination, so position stays -1, every cart control is hidden and
        // the low-stock label is shown.
        if (position < 0) {
            addCartPopupTv.setVisibility(View.GONE);
            delPopupImv.setVisibility(View.GONE);
            countPopupTv.setVisibility(View.GONE);
            addPopupImv.setVisibility(View.GONE);
            lowStocksCartPopupTv.setVisibility(View.VISIBLE);
            return;
        }
        // Stock must parse as an int or this throws.
        count = Integer.parseInt(sortBean.getProduct().get(position).getStock());
        String id=sortBean.getProduct().get(position).getId();
        Log.e("商品id",id+"      id");
        formatCount = DBUtil.queryFormatCount(mContext, sortBean.getProduct().get(position).getId());
        // Prices get the money sign and two decimals; cost and oldcost must parse as doubles.
        if (sortBean.getIs_cx() == 1 && sortBean.getProduct().get(position).getOldcost() != null) {
            costPricePopupTv.setVisibility(View.VISIBLE);
            costPricePopupTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            costPricePopupTv.setText(ShopGoodListActivity.myApp.getMoneysign() + df.format(Double.parseDouble(sortBean.getProduct().get(position).getOldcost())));
            pricePopupTv.setText(ShopGoodListActivity.myApp.getMoneysign() + df.format(Double.parseDouble(sortBean.getProduct().get(position).getCost())));
        } else {
            costPricePopupTv.setVisibility(View.GONE);
            pricePopupTv.setText(ShopGoodListActivity.myApp.getMoneysign() + df.format(Double.parseDouble(sortBean.getProduct().get(position).getCost())));
        }
        // Together these tests mean stock greater than zero. If the cart holds none of this
        // variant, the add-to-cart button is shown; otherwise the plus and minus stepper with the
        // quantity.
        if (count != 0 && count >= 0) {
            if (formatCount == 0) {
                addCartPopupTv.setVisibility(View.VISIBLE);
                delPopupImv.setVisibility(View.GONE);
                countPopupTv.setVisibility(View.GONE);
                addPopupImv.setVisibility(View.GONE);
                lowStocksCartPopupTv.setVisibility(View.GONE);
            } else {
                countPopupTv.setText(formatCount + "");
                delPopupImv.setVisibility(View.VISIBLE);
                countPopupTv.setVisibility(View.VISIBLE);
                addPopupImv.setVisibility(View.VISIBLE);
                addCartPopupTv.setVisibility(View.GONE);
                lowStocksCartPopupTv.setVisibility(View.GONE);
            }
        } else {
            // When variant stock is zero or below, the toast always appears and the goods-level
            // count picks the button. A positive count still shows add-to-cart, while 0 or an
            // unparsable value leaves checkstock at 0 and shows the low-stock label.
            ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_low_stocks));
            int checkstock = 0;
            try {
                checkstock = Integer.parseInt(sortBean.getCount());
            } catch (Exception e) {
                // 库存无法解析时按无库存处理
            } finally {
                if (checkstock > 0) {
                    addCartPopupTv.setVisibility(View.VISIBLE);
                    delPopupImv.setVisibility(View.GONE);
                    countPopupTv.setVisibility(View.GONE);
                    addPopupImv.setVisibility(View.GONE);
                    lowStocksCartPopupTv.setVisibility(View.GONE);
                } else {
                    addCartPopupTv.setVisibility(View.GONE);
                    delPopupImv.setVisibility(View.GONE);
                    countPopupTv.setVisibility(View.GONE);
                    addPopupImv.setVisibility(View.GONE);
                    lowStocksCartPopupTv.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 多规格删除购物车
     */
    private void delFormatCart() {
        // Removes from the selected variant through delFormatCart, keyed by variant id and price,
        // and shows the returned quantity. At zero the popup switches back to the add-to-cart
        // button. position must be a valid index, as set by queryCount.
        formatCount = CartChangeDataBase.delFormatCart(mContext, sortBean.getProduct().get(position).getId(), sortBean.getProduct().get(position).getCost());
        countPopupTv.setText(formatCount + "");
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
        FragmentShop.cartHandler.sendEmptyMessage(4);
    }

    /**
     * 添加多规格商品至购物车
     */
    private void addFormatCart() {
        // Reads the variant stock and its cart quantity again before adding, rather than reusing
        // the values queryCount stored.
        count = Integer.parseInt(sortBean.getProduct().get(position).getStock());
        formatCount = DBUtil.queryFormatCount(mContext, sortBean.getProduct().get(position).getId());
        if (count != 0 && count >= 0) {

            // goodCount is the quantity stored under the goods id, and the promotion limit is
            // checked against it rather than against the variant's quantity.
            goodCount = DBUtil.queryGoodCount(mContext, sortBean.getId());
            // With variant stock 3 and 3 already in the cart, only the low-stock toast appears and
            // the controls stay as they were.
            if (formatCount >= Integer.parseInt(sortBean.getProduct().get(position).getStock())) {
                ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_low_stocks));
            } else {
                //判断限购
                if (sortBean.getIs_cx() == 1) {
                    // As with goods without variants, cxnum 0 means no limit, and an add is
                    // blocked only when the quantity equals cxnum.
                    if (sortBean.getCxnum() != 0 && goodCount == sortBean.getCxnum()) {
                        ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_limitations) + sortBean.getCxnum() + sortBean.getGoodattr());
                    } else {
                        addFormatCartOperation(sortBean);
                        countPopupTv.setText(DBUtil.queryFormatCount(mContext, sortBean.getProduct().get(position).getId()) + "");
                        delPopupImv.setVisibility(View.VISIBLE);
                        countPopupTv.setVisibility(View.VISIBLE);
                        addPopupImv.setVisibility(View.VISIBLE);
                        addCartPopupTv.setVisibility(View.GONE);

                        FragmentShop.cartHandler.sendEmptyMessage(4);
                    }
                } else {
                    addFormatCartOperation(sortBean);
                    countPopupTv.setText(DBUtil.queryFormatCount(mContext, sortBean.getProduct().get(position).getId()) + "");
                    delPopupImv.setVisibility(View.VISIBLE);
                    countPopupTv.setVisibility(View.VISIBLE);
                    addPopupImv.setVisibility(View.VISIBLE);
                    addCartPopupTv.setVisibility(View.GONE);
                    FragmentShop.cartHandler.sendEmptyMessage(4);
                }
                lowStocksCartPopupTv.setVisibility(View.GONE);
            }
        } else {
            // Stock is zero or below, so the toast appears and the popup switches to the low-stock
            // state.
            ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_low_stocks));
            addCartPopupTv.setVisibility(View.GONE);
            delPopupImv.setVisibility(View.GONE);
            countPopupTv.setVisibility(View.GONE);
            addPopupImv.setVisibility(View.GONE);
            lowStocksCartPopupTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化规格弹出窗口
     *
     * @param sortBean
     */
    private void initFormatPopup(final GoodListBean.MsgBean.GoodsBean.DetBean sortBean) {
        // Opens the variant popup for one goods, and the order matters. initPopupView creates the
        // window and binds the view fields that the color, listener and data steps use.
        // initPopupData then sets the bean and the default options that queryCount reads.
        initPopupView();
        initPopupColor();
        initPopupLiner();
        initPopupData(sortBean);
        queryCount();
    }

    /**
     * 设置选择文字的样式
     *
     * @param tv
     */
    private void setChooseColor(TextView tv) {

        // Marks a chip as selected with the themed background and white text. "_red", any unknown
        // name and null all use the default background.
        if(ShopGoodListActivity.colorName!=null){
            if(ShopGoodListActivity.colorName.equals("_green")){
                tv.setBackgroundResource(R.drawable.lineguige02_green);
            }else if(ShopGoodListActivity.colorName.equals("_yellow")){
                tv.setBackgroundResource(R.drawable.lineguige02_yellow);
            }else if(ShopGoodListActivity.colorName.equals("_red")){
                tv.setBackgroundResource(R.drawable.lineguige02);
            }else{
                tv.setBackgroundResource(R.drawable.lineguige02);
            }
        }else{
            tv.setBackgroundResource(R.drawable.lineguige02);
        }
        tv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
    }

    /**
     * 清空属性1规格点击时文字颜色
     */
    private void clearTextColor1() {
        // Returns every chip of the first group to the unselected background and grey text, so
        // that only the chip highlighted next looks chosen.
        for (int i = 0; i < clearTvList1.size(); i++) {
            clearTvList1.get(i).setTag("0");
            clearTvList1.get(i).setBackgroundResource(R.drawable.lineguige01);
            clearTvList1.get(i).setTextColor(ContextCompat.getColor(mContext, R.color.a666));
        }
    }

    /**
     * 清空属性2规格点击时文字颜色
     */
    private void clearTextColor2() {
        // Does the same reset for the chips of the second attribute group.
        for (int i = 0; i < clearTvList2.size(); i++) {
            clearTvList2.get(i).setTag("0");
            clearTvList2.get(i).setBackgroundResource(R.drawable.lineguige01);
            clearTvList2.get(i).setTextColor(ContextCompat.getColor(mContext, R.color.a666));
        }
    }

}
