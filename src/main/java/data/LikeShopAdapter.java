/*
 * Binds a list of shop entries into a RecyclerView whose first row is a caller-supplied banner
 * view and whose other rows each show one shop: image, name, rating, sales, fees, distance,
 * arrival time, opening state, badges and promotion labels. Positions are shifted by one for the
 * banner: getItemCount adds one and getRealPosition subtracts one before mDatas is indexed.
 * setBannerView has to be called before the first layout, because onCreateViewHolder inflates a
 * shop row for type 0 whenever bannerView is still null. Each row's label area starts with at most
 * four tags, and tapping the arrow toggles it between that and all labels; the state is a String
 * tag on the arrow container. The theme name and text color given to the constructor style the
 * badges of every row.
 */
package data;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.ShopListBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.ixnedor.yh.R;

import java.util.List;

import myapp.MyApp;

import myview.ActivityView;
import myview.StarView;
import myview.XCFlowLayout;

import util.DensityUtil;
import util.GlideRoundTransform;

public class LikeShopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Returned only for adapter position 0; onCreateViewHolder and onBindViewHolder compare the
     * view type with the literal 0, so the two must stay equal.
     */
    public static final int TYPE_BANNER = 0;
    /**
     * Type for every shop row, that is any position other than 0.
     */
    public static final int TYPE_NORMAL = 5;
    /**
     * Shop entries; row n (n ≥ 1) shows index n - 1. The promotion click handler mutates each
     * entry's tag in place.
     */
    private List<ShopListBean.MsgBean.ShoplistBean> mDatas;
    private Context context;
    private OnItemClickListener mListener;
    private View bannerView;
    // 分类
    private View classificationView;
    // 广告
    private View advertView;
    // 精选
    private View specialView;
    // 优选
    private View preferredView;
    // 底部view
    private View bottomView;
    /**
     * Supplies the currency sign placed before start and delivery prices, and is passed to
     * ActivityView when formatting promotions.
     */
    private MyApp myApp;
    /**
     * Theme suffix compared with "_green", "_yellow" and "_red" to pick badge backgrounds; null
     * selects the red set.
     */
    private String colorname;
    /**
     * Parsed with Color.parseColor on every bind, so it must be a color string that method
     * accepts, such as "#RRGGBB"; otherwise binding throws IllegalArgumentException.
     */
    private String color;

    public LikeShopAdapter(List<ShopListBean.MsgBean.ShoplistBean> mDatas, Context context, MyApp myApp,
                           String colorname, String color) {
        this.mDatas = mDatas;
        this.context = context;
        this.myApp = myApp;
        this.colorname = colorname;
        this.color = color;
    }

    /**
     * Read at bind time: rows bound while no listener is set get no click handler until they are
     * bound again.
     */
    public void setOnItemClickListener(OnItemClickListener li) {
        mListener = li;
    }

    /**
     * The given view becomes the item view of the type-0 holder itself, so it is shown at position
     * 0 as is and nothing is bound into it.
     */
    public void setBannerView(View view) {
        bannerView = view;
    }

    /**
     * Replaces the list reference and refreshes every row, banner included.
     */
    public void setDatas(List<ShopListBean.MsgBean.ShoplistBean> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: position 0 gives TYPE_BANNER (0); position 3 gives TYPE_NORMAL (5) and binds
        // mDatas index 2.
        int type = TYPE_NORMAL;
        if (position == 0) {
            type = TYPE_BANNER;
        } else if (position == mDatas.size() + 0) {

        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With no banner set, position 0 still gets a shop-row layout; onBindViewHolder leaves it
        // unbound because its type is 0.
        if (bannerView != null && viewType == 0) {
            return new Holder(bannerView);
        } else {
            // Inflated against the parent without attaching, so the RecyclerView adds the row
            // itself with the parent's layout params.
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_list, parent, false);
            return new Holder(layout);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int positionOrigin) {
        // The type is recomputed from the position instead of being read from the holder.
        int viewType = getItemViewType(positionOrigin);
        if (viewType == 0) {
            // 轮播
        } else {
            // The layout position minus one, e.g. layout position 1 reads mDatas index 0.
            int position = getRealPosition(viewHolder);
            final ShopListBean.MsgBean.ShoplistBean bean = mDatas.get(position);
            if (viewHolder instanceof Holder) {
                //加载圆形图片
                Glide.with(context)
                        .load(MyApp.ImgUrl(bean.getShopimg()))
                        .placeholder(R.drawable.defaultshop)
                        .error(R.drawable.defaultshop)
                        .transform(new CenterCrop(context), new GlideRoundTransform(context))
                        .crossFade()
                        .override(DensityUtil.dp(context, 60), DensityUtil.dp(context, 60))
                        .into(((Holder) viewHolder).shopImv);
                ((Holder) viewHolder).itemView.setTag(positionOrigin);
                ((Holder) viewHolder).shopNameTv.setText(bean.getShopname());
                ((Holder) viewHolder).startPriceTv.setText(myApp.getMoneysign() + bean.getLimitcost());
                ((Holder) viewHolder).ratingBar.setClick(false);
                // A null score skips the call, so the star view keeps what it showed for an
                // earlier shop; a non-numeric score throws NumberFormatException.
                if (bean.getPoint() != null) {
                    ((Holder) viewHolder).ratingBar.setCurrentChoose(Float.parseFloat(bean.getPoint()));
                }
                ((Holder) viewHolder).sellCountTv.setText(context.getString(R.string.sale) + bean.getMonthcount() + context.getString(R.string.single));
                // An empty fee means free delivery: the price view is hidden and the free-fee text
                // is shown. The opening-state branches below may hide these views again, so their
                // visibility is only final after that block.
                if (bean.getPscost().equals("")) {
                    ((Holder) viewHolder).distributionPriceTv.setVisibility(View.GONE);
                    ((Holder) viewHolder).distributionTv.setText(context.getString(R.string.free_distribution_fee));
                } else {
                    ((Holder) viewHolder).distributionPriceTv.setVisibility(View.VISIBLE);
                    ((Holder) viewHolder).distributionTv.setText(context.getString(R.string.distribution_fee));
                    ((Holder) viewHolder).distributionPriceTv.setText(myApp.getMoneysign() + bean.getPscost());
                }
                // A null distance leaves the text from any earlier bind of this recycled row.
                if (bean.getJuli() != null) {
                    ((Holder) viewHolder).distanceTv.setText(bean.getJuli());
                }
                ((Holder) viewHolder).distributionTimeTv.setText(bean.getArrivetime().equals("") ? "" : bean.getArrivetime() + context.getString(R.string.min_send));
                // The divider is shown only when both distance and arrival time are non-empty.
                // Otherwise it is hidden.
                if (bean.getJuli() != null && !bean.getJuli().equals("") && !bean.getArrivetime().equals("")) {
                    ((Holder) viewHolder).line.setVisibility(View.VISIBLE);
                } else {
                    ((Holder) viewHolder).line.setVisibility(View.GONE);
                }
                // Opening-state code: "0" and "1" show the closed text and "4" the sleeping text,
                // all hiding price and fee views; "3" shows only the booking line; "2" shows the
                // normal delivery layout.
                String open = bean.getOpentype();

                // These checks run after the fee views are set above, so for closed, sleeping and
                // booking-only shops they override that visibility.
                if (open.equals("0") || open.equals("1") || open.equals("4")) {//当为0、1、4的情况下，全部一样
                    if (open.equals("0") || open.equals("1")) {
                        ((Holder) viewHolder).shopOpenTv.setText(context.getString(R.string.already_close_no_yu));
                    }
                    // Only the status text differs between "4" and "0"/"1"; the visibility changes
                    // that follow are shared.
                    if (open.equals("4")) {
                        ((Holder) viewHolder).shopOpenTv.setText(context.getString(R.string.sleeping_no_yu));
                    }
                    ((Holder) viewHolder).shopOpenTv.setVisibility(View.VISIBLE);
                    ((Holder) viewHolder).bookingTv.setVisibility(View.GONE);
                    ((Holder) viewHolder).tv_startsend_info.setVisibility(View.GONE);

                    ((Holder) viewHolder).startPriceTv.setVisibility(View.GONE);
                    ((Holder) viewHolder).line2.setVisibility(View.GONE);
                    ((Holder) viewHolder).distributionTv.setVisibility(View.GONE);
                    ((Holder) viewHolder).distributionPriceTv.setVisibility(View.GONE);
                } else if (open.equals("3")) {//只是预定
                    ((Holder) viewHolder).bookingTv.setVisibility(View.VISIBLE);
                    ((Holder) viewHolder).tv_startsend_info.setVisibility(View.GONE);
                    ((Holder) viewHolder).startPriceTv.setVisibility(View.GONE);
                    ((Holder) viewHolder).line2.setVisibility(View.GONE);
                    ((Holder) viewHolder).distributionTv.setVisibility(View.GONE);
                    ((Holder) viewHolder).distributionPriceTv.setVisibility(View.GONE);
                    // Without a start time, the booking text is cleared.
                    ((Holder) viewHolder).bookingTv.setText(bean.getStarttime().equals("") ? "" : context.getString(R.string.yuding) + bean.getStarttime() + context.getString(R.string.start_ps));
                    ((Holder) viewHolder).shopOpenTv.setVisibility(View.GONE);
                } else if (open.equals("2")) {//预定外卖
                    ((Holder) viewHolder).bookingTv.setVisibility(View.GONE);
                    ((Holder) viewHolder).tv_startsend_info.setVisibility(View.VISIBLE);
                    ((Holder) viewHolder).startPriceTv.setVisibility(View.VISIBLE);
                    ((Holder) viewHolder).line2.setVisibility(View.VISIBLE);
                    ((Holder) viewHolder).distributionTv.setVisibility(View.VISIBLE);
                    ((Holder) viewHolder).distributionPriceTv.setVisibility(bean.getPscost().equals("") ? View.GONE : View.VISIBLE);
                    ((Holder) viewHolder).shopOpenTv.setVisibility(View.GONE);
                    ((Holder) viewHolder).distanceTv.setVisibility(View.VISIBLE);
                    ((Holder) viewHolder).distributionTimeTv.setVisibility(View.VISIBLE);
                }

                // Shows the pickup badge only when the entry's flag is true.
                if (bean.getIs_show_ztimg()) {
                    ((Holder) viewHolder).ziti.setVisibility(View.VISIBLE);
                } else {
                    ((Holder) viewHolder).ziti.setVisibility(View.GONE);
                }

                // Writing the literal first means a null send type falls to the else branch, e.g.
                // "1" gives the store-delivery text and null or "0" the platform-delivery text.
                if ("1".equals(bean.getSendtype())) {
                    ((Holder) viewHolder).distributionStypeImv.setText(context.getString(R.string.store_ps));
                } else {
                    ((Holder) viewHolder).distributionStypeImv.setText(context.getString(R.string.web_ps));
                }
                //商家颜色主题
                if (colorname != null) {
                    // Each theme pairs a pickup background with a matching delivery-style
                    // background; the red pair is also the one used when no theme name is given.
                    if (colorname.equals("_green")) {//绿色
                        ((Holder) viewHolder).ziti.setBackgroundResource(R.drawable.line12_green);
                        ((Holder) viewHolder).distributionStypeImv.setBackgroundResource(R.drawable.line0111);
                    } else if (colorname.equals("_yellow")) {
                        ((Holder) viewHolder).ziti.setBackgroundResource(R.drawable.line12_yellow);
                        ((Holder) viewHolder).distributionStypeImv.setBackgroundResource(R.drawable.line0111_orange);
                    } else if (colorname.equals("_red")) {//红色
                        ((Holder) viewHolder).ziti.setBackgroundResource(R.drawable.line12);
                        ((Holder) viewHolder).distributionStypeImv.setBackgroundResource(R.drawable.line0111_red);
                    }
                } else {//默认
                    ((Holder) viewHolder).ziti.setBackgroundResource(R.drawable.line12);
                    ((Holder) viewHolder).distributionStypeImv.setBackgroundResource(R.drawable.line0111_red);
                }
                ((Holder) viewHolder).ziti.setTextColor(Color.parseColor(color));
                // The click handler is attached per bind, replacing the previous one on this
                // recycled item view.
                if (null != mListener) {
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the mDatas index, not the adapter position, e.g. a tap on
                            // layout row 4 reports 3.
                            mListener.onItemClick(position);
                        }
                    });
                }
                //设置标签
                ((Holder) viewHolder).lllabels.removeAllViews();
                // Final so the arrow's click handler can rebuild the rows from this same list
                // later.
                final List<String> labels = bean.getCxinfox();
                //动态设置标签，每一行方四个标签
                int rownum = labels.size() / 4;//行数
                // An exact multiple of four adds no extra row, e.g. 8 labels give 2 rows.
                if (labels.size() % 4 != 0) {
                    rownum = rownum + 1;
                }

                //判断行数【是几行】
                if (rownum > 1) {
                    ((Holder) viewHolder).imgjiantou.setVisibility(View.VISIBLE);
                } else {
                    ((Holder) viewHolder).imgjiantou.setVisibility(View.GONE);
                }

                //循环添加
                for (int i = 0; i < 1; i++) {
                    // Each row is a container inflated from item_label_fa; the tags are added to
                    // it, and it is then added to lllabels.
                    LinearLayout llview = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_fa, ((Holder) viewHolder).flowlayout, false);
                    int k = i * 4;
                    int size;
                    // Caps the first row at four tags, e.g. 3 labels give 3 tags and 10 labels
                    // give 4.
                    if (labels.size() < 4) {
                        size = labels.size();
                    } else {
                        size = 4;
                    }
                    for (int j = k; j < size; j++) {
                        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_tab, ((Holder) viewHolder).flowlayout, false);
                        TextView tv_label = (TextView) view.findViewById(R.id.tv_label);
                        tv_label.setText(labels.get(j));
                        llview.addView(view);
                    }
                    ((Holder) viewHolder).lllabels.addView(llview);
                }

                ((Holder) viewHolder).llimgjian.setTag("0");
                ((Holder) viewHolder).imgjiantou.setBackgroundResource(R.drawable.huodong_1);

                // Final alias so the anonymous handler can reach the views.
                final Holder holder = ((Holder) viewHolder);
                ((Holder) viewHolder).llimgjian.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//点击箭头时
                        // The tag is "0" when collapsed and "1" when expanded, and each tap flips
                        // it.
                        String tag = (String) v.getTag();
                        if ("0".equals(tag)) {//默认的时候是0
                            holder.lllabels.removeAllViews();
                            //动态设置标签，每一行方四个标签
                            int rownum = labels.size() / 4;//行数
                            // Same ceiling row count as above, e.g. 6 labels give 1 full row plus
                            // 1 partial row.
                            int num = labels.size() % 4;
                            if (num != 0) {
                                rownum = rownum + 1;
                            }

                            //循环添加
                            for (int i = 0; i < rownum; i++) {
                                LinearLayout llview = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_fa, ((Holder) viewHolder).flowlayout, false);
                                int k = i * 4;
                                // Stops on reaching the label count, e.g. with 6 labels row 1
                                // tries j = 4 to 7, adds 4 and 5, and breaks at 6.
                                for (int j = k; j < (k + 4); j++) {
                                    if (j != labels.size()) {
                                        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_tab, ((Holder) viewHolder).flowlayout, false);
                                        TextView tv_label = (TextView) view.findViewById(R.id.tv_label);
                                        tv_label.setText(labels.get(j));
                                        llview.addView(view);
                                    } else {
                                        break;
                                    }
                                }
                                ((Holder) viewHolder).lllabels.addView(llview);
                            }
                            // Marks expanded so the next tap takes the collapse branch.
                            v.setTag("1");
                            ((Holder) viewHolder).imgjiantou.setBackgroundResource(R.drawable.huodong_0);
                        } else {//是1的时候
                            holder.lllabels.removeAllViews();
                            // Collapsing always rebuilds just the first row.
                            int rownum = 1;
                            //循环添加
                            for (int i = 0; i < rownum; i++) {
                                LinearLayout llview = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_fa, ((Holder) viewHolder).flowlayout, false);
                                int k = i * 4;
                                // Both bounds apply, so fewer than four labels give a short row
                                // instead of an index error.
                                for (int j = k; j < (k + 4) && j < labels.size(); j++) {
                                    LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_tab, ((Holder) viewHolder).flowlayout, false);
                                    TextView tv_label = (TextView) view.findViewById(R.id.tv_label);
                                    tv_label.setText(labels.get(j));
                                    llview.addView(view);
                                }
                                ((Holder) viewHolder).lllabels.addView(llview);
                            }
                            // Marks collapsed and restores the collapsed arrow icon.
                            v.setTag("0");
                            ((Holder) viewHolder).imgjiantou.setBackgroundResource(R.drawable.huodong_1);
                        }

                    }
                });

            }
        }
    }


    /**
     * 设置活动数据
     *
     * @param viewHolder
     * @param bean       数据源
     * @param position
     */
    private void setActivityData(final RecyclerView.ViewHolder viewHolder, final ShopListBean.MsgBean.ShoplistBean bean, final int position) {
        ((Holder) viewHolder).activityCountLlay.setTag(position);
        // Draws the promotion list from the bean's current tag before the count row's visibility
        // is set.
        setActivityDisplay(viewHolder, bean);
        //小于等于2时，不显示，超过2时才显示
        if (bean.getCxinfo().size() <= 2) {
            ((Holder) viewHolder).activityCountLlay.setVisibility(View.GONE);
        } else {
            ((Holder) viewHolder).activityCountLlay.setVisibility(View.VISIBLE);
            //活动个数
            ((Holder) viewHolder).activityCountTv.setText(bean.getCxinfo().size() + context.getString(R.string.activity));
        }

        ((Holder) viewHolder).activityCountLlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the entry at the captured position from the current list, so it follows
                // replacements made through setDatas.
                setActivityDisplay(viewHolder, mDatas.get(position));

                // The tag read by the redraw above is flipped only afterward, so the next redraw
                // uses the new state.
                if (mDatas.get(position).getTag().equals("0")) {
                    mDatas.get(position).setTag("1");
                } else {
                    mDatas.get(position).setTag("0");
                }
            }
        });
    }

    /**
     * Clears and refills the promotion area. Tag "0" shows at most the first two promotions with a
     * grey count and the dropdown icon; any other tag shows all of them with the highlight color
     * and the other icon.
     */
    private void setActivityDisplay(RecyclerView.ViewHolder viewHolder, ShopListBean.MsgBean.ShoplistBean bean) {
        //移除
        ((Holder) viewHolder).activityContentLlay.removeAllViews();
        // One params object is shared by every ActivityView added in this call, each filling the
        // parent's width and height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        if (bean.getTag().equals("0")) {
            //收起
            ((Holder) viewHolder).activityCountTv.setTextColor(ContextCompat.getColor(context, R.color.a999));
            ((Holder) viewHolder).activityOpenImv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.listbuttondropdown));
            // More than two promotions are cut to the first two, e.g. 5 give 2 views; two or fewer
            // are all shown by the else branch.
            if (bean.getCxinfo().size() > 2) {
                for (int j = 0; j < 2; j++) {
                    ActivityView activityView = new ActivityView(context);
                    activityView.setFormat(bean.getCxinfo().get(j), myApp);
                    ((Holder) viewHolder).activityContentLlay.addView(activityView, params);
                }
            } else {
                for (int j = 0; j < bean.getCxinfo().size(); j++) {
                    ActivityView activityView = new ActivityView(context);
                    activityView.setFormat(bean.getCxinfo().get(j), myApp);
                    ((Holder) viewHolder).activityContentLlay.addView(activityView, params);
                }
            }
        } else {
            ((Holder) viewHolder).activityCountTv.setTextColor(ContextCompat.getColor(context, R.color.hearbackground));
            ((Holder) viewHolder).activityOpenImv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.reddown2));
            // The expanded state adds one ActivityView for each promotion, e.g. 5 give 5 views.
            for (int j = 0; j < bean.getCxinfo().size(); j++) {
                ActivityView activityView = new ActivityView(context);
                activityView.setFormat(bean.getCxinfo().get(j), myApp);
                ((Holder) viewHolder).activityContentLlay.addView(activityView, params);
            }
        }
    }

    /**
     * Looks up each child view once when the holder is created. The same class wraps the banner
     * view, but its fields are read only when binding shop rows.
     */
    class Holder extends RecyclerView.ViewHolder {
        private ImageView shopImv;              // 商家图片
        private TextView outTv;                 // 是否外卖图标
        private TextView shopNameTv;            // 商家名称
        private TextView startPriceTv;          // 起送价
        private StarView ratingBar;             // 星级
        private TextView sellCountTv;           // 销售数量
        private TextView distributionPriceTv;   // 配送费
        private TextView distributionTv;        // 配送费文字
        private TextView distanceTv;            // 距离
        private View line;                      // 分割线
        private View line2;                     // 分割线
        private TextView distributionTimeTv;    // 配送时间
        private TextView shopOpenTv;            // 营业状态
        private TextView bookingTv;             //预定
        private TextView distributionStypeImv;  // 平台配送
        private LinearLayout activityContentLlay;   // 活动内容
        private LinearLayout activityCountLlay; // 活动展开
        private TextView activityCountTv;       // 活动数
        private ImageView activityOpenImv;      // 活动展开
        private TextView ziti; // 到店自提
        /**
         * Used only as the parent when inflating label rows and tags, so the inflated views get
         * its layout params; they are added to lllabels.
         */
        private XCFlowLayout flowlayout;//每一行标签设置一个
        /**
         * Holds the inflated label rows; cleared before each rebuild.
         */
        private LinearLayout lllabels;//总的标签设置一个
        /**
         * Arrow icon: shown only when the labels need more than one row, with its image swapped on
         * each toggle.
         */
        private ImageView imgjiantou;
        /**
         * Tap target for the label toggle; its String tag holds the collapsed or expanded state.
         */
        private LinearLayout llimgjian;
        private TextView tv_startsend_info;



        /**
         * Each lookup casts to a concrete type, so a layout id whose view has a different type
         * throws ClassCastException.
         */
        public Holder(View itemView) {
            super(itemView);
            shopImv = (ImageView) itemView.findViewById(R.id.imv_shop);
            outTv = (TextView) itemView.findViewById(R.id.tv_out);
            shopNameTv = (TextView) itemView.findViewById(R.id.tv_shop_name);
            startPriceTv = (TextView) itemView.findViewById(R.id.tv_start_price);
            ratingBar = (StarView) itemView.findViewById(R.id.ratingBar);
            sellCountTv = (TextView) itemView.findViewById(R.id.tv_sell_count);
            distributionPriceTv = (TextView) itemView.findViewById(R.id.tv_distribution_price);
            distributionTv = (TextView) itemView.findViewById(R.id.tv_distribution);
            distanceTv = (TextView) itemView.findViewById(R.id.tv_distance);
            line = itemView.findViewById(R.id.line);
            line2 = itemView.findViewById(R.id.line2);
            distributionTimeTv = (TextView) itemView.findViewById(R.id.tv_distribution_time);
            shopOpenTv = (TextView) itemView.findViewById(R.id.tv_shop_open);
            bookingTv = (TextView) itemView.findViewById(R.id.tv_booking);
            distributionStypeImv = (TextView) itemView.findViewById(R.id.imv_distribution_style);
            activityContentLlay = (LinearLayout) itemView.findViewById(R.id.llay_activity_content);
            activityCountLlay = (LinearLayout) itemView.findViewById(R.id.llay_activity_count);
            activityCountTv = (TextView) itemView.findViewById(R.id.tv_activity_count);
            activityOpenImv = (ImageView) itemView.findViewById(R.id.imv_activity_open);
            ziti = (TextView) itemView.findViewById(R.id.ziti);
            flowlayout = (XCFlowLayout) itemView.findViewById(R.id.flowlayout);
            lllabels = (LinearLayout) itemView.findViewById(R.id.ll_labels);
            imgjiantou = (ImageView) itemView.findViewById(R.id.imgjiantou);
            llimgjian = (LinearLayout) itemView.findViewById(R.id.ll_imgjian);
            tv_startsend_info= (TextView) itemView.findViewById(R.id.tv_startsend_info);

        }
    }

    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        // Both arms are chosen by a constant, so the result is always the layout position minus
        // one, e.g. 1 gives 0; for position 0 it would give -1.
        return 1 == 0 ? position : position - 1;
    }

    /**
     * Receives the mDatas index of the tapped shop.
     */
    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    @Override
    public int getItemCount() {
        // One extra row for the banner, so an empty list still yields one row.
        return mDatas.size() + 1;
    }

}
