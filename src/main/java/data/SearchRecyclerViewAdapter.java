/*
 * Binds a list of shop search results into a RecyclerView, with one extra trailing slot after the
 * last shop for an optional bottom view. Each shop row shows the shop's image, name, prices,
 * rating, sales, distance and delivery time, and a status section chosen by the shop's open type.
 * It also shows promotion labels that expand from one row of four to all rows when the arrow is
 * tapped. A horizontal strip of recommended goods opens the goods detail screen on tap. When a
 * shop has more than six goods, releasing a drag once the trailing footer has scrolled far enough
 * into view opens that shop's goods list.
 */
package data;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.ShopListBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.ixnedor.yh.GoodInformationActivity;
import com.ixnedor.yh.R;
import com.ixnedor.yh.ShopGoodListActivity;

import java.util.List;

import myapp.MyApp;

import myview.HorizontalListView;
import myview.StarView;
import myview.XCFlowLayout;

import util.DensityUtil;
import util.GlideRoundTransform;

public class SearchRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row click callback. It is read during binding, so it only reaches rows bound after it is
     * set.
     */
    private OnItemClickListener mListener;
    /**
     * Shops to show. It must be non-null, because getItemCount and getItemViewType call size() on
     * it directly.
     */
    private List<ShopListBean.MsgBean.ShoplistBean> mDatas;
    private Context context;
    /**
     * Colour string given to Color.parseColor for the self-pickup label text. It must parse, for
     * example "#RRGGBB", or binding a row throws.
     */
    private String color;
    /**
     * Theme suffix that picks the badge backgrounds: "_green", "_yellow", "_red", or null for the
     * red defaults.
     */
    private String colorname;
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    public static final int TYPE_NORMAL = 5; // item
    public static final int TYPE_BANNER = 0; // banner
    public static final int TYPE_BOTTOM = 6; // bottom
    private View bannerView;
    private View bottomView;
    private MyApp myApp;
    /**
     * Right-edge x in screen pixels, compared with the goods footer's on-screen x to decide
     * whether a drag release opens the shop.
     */
    private int width;
    private View advertView;
    private View preferredView;
    private View specialView;
    private View classificationView;

    /**
     * 条目点击监听接口
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public SearchRecyclerViewAdapter(List<ShopListBean.MsgBean.ShoplistBean> mDatas, Context context, MyApp myApp, int width, String colorname, String color) {
        this.mDatas = mDatas;
        this.context = context;
        this.myApp = myApp;
        this.width = width;
        this.colorname = colorname;
        this.color = color;
    }

    /**
     * 设置条目点击监听
     */
    public void setOnItemClickListener(OnItemClickListener li) {
        this.mListener = li;
    }

    public void setBannerView(View v) {
        bannerView = v;
    }

    /**
     * The bottom view is used as the item view for the trailing slot. If it is null, that slot
     * inflates an ordinary shop row instead, which is never bound.
     */
    public void setBottomView(View v) {
        bottomView = v;
    }

    /**
     * Replaces the whole list and redraws every row. There is no per-item diff.
     */
    public void setDatas(List<ShopListBean.MsgBean.ShoplistBean> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * Looks up and caches the child views of the shop row layout once per holder, so binding only
     * sets their content. The same holder class also wraps the banner and bottom views.
     */
    class Holder extends RecyclerView.ViewHolder {
        private ImageView shopImv;//店铺图片
        private TextView outTv;//超出配送范围
        private TextView shopNameTv;//店铺名字
        private TextView startPriceTv;//起送价
        private StarView ratingBar;//评分
        private TextView sellCountTv;//销量
        private TextView distributionPriceTv;//配送费
        private TextView distributionTv;//配送 配送费
        private TextView distanceTv;//距离
        private View line;
        private View line2;
        private TextView distributionTimeTv;//配送时间
        private TextView shopOpenTv;
        private TextView bookingTv;//预定
        private TextView distributionStypeImv;//配送方式
        private LinearLayout activityContentLlay;//满减 等活动
        private LinearLayout activityCountLlay;//多个活动显示，显示个数
        private TextView activityCountTv;//显示个数
        private ImageView activityOpenImv;//多个活动显示，展开箭头显示
        private TextView ziti;
        private XCFlowLayout flowlayout;
        private LinearLayout lllabels;
        private ImageView imgjiantou;
        private LinearLayout llimgjian;
        private HorizontalListView horlistview;
        private HorizontalScrollView horscrollview;
        private LinearLayout llgoods;
        private TextView tv_startsend_info;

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
            horlistview = (HorizontalListView) itemView.findViewById(R.id.hor_listview);
            horscrollview = (HorizontalScrollView) itemView.findViewById(R.id.hor_scrollview);
            llgoods = (LinearLayout) itemView.findViewById(R.id.ll_goods);
            tv_startsend_info = (TextView) itemView.findViewById(R.id.tv_startsend_info);

        }
    }

    @Override
    public int getItemViewType(int position) {
        // getItemCount reports one more than the data size, so the index equal to size() is the
        // trailing bottom slot. Every smaller index is a shop row.
        if (position == mDatas.size()) {
            return TYPE_BOTTOM;
        }
        else {
            return TYPE_NORMAL;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Holder holder = null;
        // A custom view is used only when it has been supplied and the type matches. Otherwise the
        // shop row layout is inflated without attaching it to the parent, since the RecyclerView
        // attaches it itself.
        if (bannerView != null && viewType == TYPE_BANNER) {//轮播
            holder = new Holder(bannerView);
        } else if (bottomView != null && viewType == TYPE_BOTTOM) {//底部
            holder = new Holder(bottomView);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_list, parent, false);
            holder = new Holder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Non-shop slots have no bean to read, so binding stops before mDatas.get, which would go
        // past the end of the list for the bottom slot.
        if (getItemViewType(position) == TYPE_BANNER) {
            return;
        } else if (getItemViewType(position) == TYPE_BOTTOM) {
            return;
        }
        // The layout position is used as the data index directly, since no header offsets the
        // shops. It is captured as final for the click listener below.
        final int pos = getRealPosition(viewHolder);
        final ShopListBean.MsgBean.ShoplistBean bean = mDatas.get(pos);
        if (viewHolder instanceof Holder) {
            // Loads the shop image at a fixed 60dp square, centre-cropped and then rounded. The
            // default shop drawable is shown while loading and on failure.
            Glide.with(context).load(MyApp.ImgUrl(bean.getShopimg())).placeholder(R.drawable.defaultshop).error(R.drawable.defaultshop).transform(new CenterCrop(context), new GlideRoundTransform(context)).crossFade().override(DensityUtil.dp(context, 60), DensityUtil.dp(context, 60)).into(((Holder) viewHolder).shopImv);
            ((Holder) viewHolder).itemView.setTag(position);

            ((Holder) viewHolder).shopNameTv.setText(bean.getShopname());
            ((Holder) viewHolder).startPriceTv.setText(myApp.getMoneysign() + bean.getLimitcost());
            ((Holder) viewHolder).ratingBar.setClick(false);
            // A null rating leaves the star view as it was. A non-null rating must be numeric, or
            // Float.parseFloat throws.
            if (bean.getPoint() != null) {
                ((Holder) viewHolder).ratingBar.setCurrentChoose(Float.parseFloat(bean.getPoint()));
            }
            ((Holder) viewHolder).sellCountTv.setText(context.getString(R.string.sale) + bean.getMonthcount() + context.getString(R.string.single));
            // An empty delivery fee means free delivery: the amount view is hidden and the
            // free-delivery text is shown. Otherwise the fee label is shown with the currency sign
            // plus the amount. The fee must be non-null because equals is called on it.
            if (bean.getPscost().equals("")) {
                ((Holder) viewHolder).distributionPriceTv.setVisibility(View.GONE);
                ((Holder) viewHolder).distributionTv.setText(context.getString(R.string.free_distribution_fee));
            } else {
                ((Holder) viewHolder).distributionPriceTv.setVisibility(View.VISIBLE);
                ((Holder) viewHolder).distributionTv.setText(context.getString(R.string.distribution_fee));
                ((Holder) viewHolder).distributionPriceTv.setText(myApp.getMoneysign() + bean.getPscost());
            }
            if (bean.getJuli() != null) {
                ((Holder) viewHolder).distanceTv.setText(bean.getJuli());
            }

            ((Holder) viewHolder).distributionTimeTv.setText(bean.getArrivetime().equals("") ? "" : bean.getArrivetime() + context.getString(R.string.min_send));
            // The separator between distance and delivery time shows only when both are present.
            // For example, a distance of "1.2km" with an empty arrive time hides it.
            if (bean.getJuli() != null && !bean.getJuli().equals("") && !bean.getArrivetime().equals("")) {
                ((Holder) viewHolder).line.setVisibility(View.VISIBLE);
            } else {
                ((Holder) viewHolder).line.setVisibility(View.GONE);
            }

            // The open type picks the status section: "0" or "1" show the closed text, "4" the
            // sleeping text, "3" the booking text with its start time, and "2" the normal price
            // and fee views. Any other value changes none of these visibilities, so a recycled
            // holder keeps its last state.
            String open = bean.getOpentype();
            // Closed and sleeping shops share the same hiding of booking, start-price and
            // delivery-fee views. Only the status text differs.
            if (open.equals("0") || open.equals("1") || open.equals("4")) {
                if (open.equals("0") || open.equals("1")) {
                    ((Holder) viewHolder).shopOpenTv.setText(context.getString(R.string.already_close_no_yu));

                }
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
            } else if (open.equals("3")) {
                ((Holder) viewHolder).bookingTv.setVisibility(View.VISIBLE);
                ((Holder) viewHolder).tv_startsend_info.setVisibility(View.GONE);
                ((Holder) viewHolder).startPriceTv.setVisibility(View.GONE);
                ((Holder) viewHolder).line2.setVisibility(View.GONE);
                ((Holder) viewHolder).distributionTv.setVisibility(View.GONE);
                ((Holder) viewHolder).distributionPriceTv.setVisibility(View.GONE);
                // An empty start time clears the booking text.
                ((Holder) viewHolder).bookingTv.setText(bean.getStarttime().equals("") ? "" : context.getString(R.string.yuding) + bean.getStarttime() + context.getString(R.string.start_ps));
                ((Holder) viewHolder).shopOpenTv.setVisibility(View.GONE);
            } else if (open.equals("2")) {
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
            // The self-pickup badge is shown only when the bean asks for it.
            if ((bean.getIs_show_ztimg())) {
                ((Holder) viewHolder).ziti.setVisibility(View.VISIBLE);
            } else {
                ((Holder) viewHolder).ziti.setVisibility(View.GONE);
            }
            // A send type of "1" labels the row as store delivery. Any other value, including
            // null, gets the platform-delivery label; the constant-first equals avoids a null
            // check.
            if ("1".equals(bean.getSendtype())) {
                ((Holder) viewHolder).distributionStypeImv.setText(context.getString(R.string.store_ps));
            } else {
                ((Holder) viewHolder).distributionStypeImv.setText(context.getString(R.string.web_ps));
            }
            // Badge backgrounds follow the theme suffix. A non-null suffix other than the three
            // known ones leaves the backgrounds as they were.
            if (colorname != null) {
                if (colorname.equals("_green")) {
                    ((Holder) viewHolder).ziti.setBackgroundResource(R.drawable.line12_green);
                    ((Holder) viewHolder).distributionStypeImv.setBackgroundResource(R.drawable.line0111);
                } else if (colorname.equals("_yellow")) {
                    ((Holder) viewHolder).ziti.setBackgroundResource(R.drawable.line12_yellow);
                    ((Holder) viewHolder).distributionStypeImv.setBackgroundResource(R.drawable.line0111_orange);
                } else if (colorname.equals("_red")) {
                    ((Holder) viewHolder).ziti.setBackgroundResource(R.drawable.line12);
                    ((Holder) viewHolder).distributionStypeImv.setBackgroundResource(R.drawable.line0111_red);
                }
            } else {
                ((Holder) viewHolder).ziti.setBackgroundResource(R.drawable.line12);
                ((Holder) viewHolder).distributionStypeImv.setBackgroundResource(R.drawable.line0111_red);
            }
            ((Holder) viewHolder).ziti.setTextColor(Color.parseColor(color));
            // Each click reports the data index captured at bind time, not the holder's current
            // position.
            if (mListener != null) {
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onItemClick(pos);
                    }
                });
            }
            // Final copy of the holder for the label and scroll listeners below, which run after
            // this method returns.
            final Holder holder = (Holder) viewHolder;
            ((Holder) viewHolder).lllabels.removeAllViews();
            // Promotion labels, shown four to a row. The list must be non-null since size() is
            // called on it.
            final List<String> labels = bean.getCxinfox();
            // 每行最多 4 个标签，超过一行时显示展开箭头
            int i=labels.size()/4;
            // This is ceiling division for the row count. For example, 10 labels gives 10/4 = 2
            // with remainder 2, so 3 rows; 4 labels gives exactly 1 row; 0 labels gives 0 rows.
            if (labels.size()%4!=0){
                i = i+1;
            }
            // The expand arrow appears only when the labels need more than one row, which means
            // more than four labels.
            if (i>1){
                ((Holder) viewHolder).imgjiantou.setVisibility(View.VISIBLE);
            }else {
                ((Holder) viewHolder).imgjiantou.setVisibility(View.GONE);
            }
            // The collapsed view always builds exactly one row container, even for zero labels. In
            // that case it is added empty.
            for (int j = 0; j < 1; j++) {
                LinearLayout llview = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_fa, ((Holder) viewHolder).flowlayout, false);
                // Row 0 holds labels 0 up to min(size, 4). For example, 3 labels fills 0..2 and 9
                // labels fills 0..3.
                for (int m = j * 4; m < ((labels.size() < 4) ? labels.size() : 4); m++) {
                    LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_tab, ((Holder) viewHolder).flowlayout, false);
                    TextView tv_label = (TextView) view.findViewById(R.id.tv_label);
                    tv_label.setText(labels.get(m));
                    llview.addView(view);
                }
                ((Holder) viewHolder).lllabels.addView(llview);
            }
            ((Holder) viewHolder).llimgjian.setTag("0");
            ((Holder) viewHolder).imgjiantou.setBackgroundResource(R.drawable.huodong_1);
            ((Holder) viewHolder).llimgjian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap rebuilds the label rows from scratch, so repeated taps do not stack
                    // duplicate views.
                    String tag = (String) v.getTag();
                    if ("0".equals(tag)) {
                        holder.lllabels.removeAllViews();
                        // This recomputes the same ceiling row count as in binding, from the
                        // captured label list.
                        int i=labels.size()/4;
                        int num=labels.size()%4;
                        if (num != 0){
                            i = i+1;
                        }

                        for (int j = 0; j < i; j++) {
                            LinearLayout llview = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_fa, ((Holder) viewHolder).flowlayout, false);
                            // Row j takes labels j*4 to j*4+3. The break stops the last, partial
                            // row at the end of the list. For example, with 10 labels, row 2 adds
                            // labels 8 and 9, then stops at m == 10.
                            for (int m = j * 4; m < j * 4 + 4; m++) {

                                if (m == labels.size()){
                                    break;
                                }
                                LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_tab, ((Holder) viewHolder).flowlayout, false);
                                TextView tv_label = (TextView) view.findViewById(R.id.tv_label);
                                tv_label.setText(labels.get(m));
                                llview.addView(view);
                            }
                            ((Holder) viewHolder).lllabels.addView(llview);
                        }
                        // Marks the rows as expanded and switches to the collapse arrow, so the
                        // next tap takes the other branch.
                        v.setTag("1");
                        ((Holder) viewHolder).imgjiantou.setBackgroundResource(R.drawable.huodong_0);
                    } else {
                        // Collapsing rebuilds only the first row. The break keeps lists shorter
                        // than four labels in range.
                        holder.lllabels.removeAllViews();
                        for (int j = 0; j < 1; j++) {
                            LinearLayout llview = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_fa, ((Holder) viewHolder).flowlayout, false);
                            for (int m = j * 4; m < j * 4 + 4; m++) {
                                if (m == labels.size()){
                                    break;
                                }
                                LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_tab, ((Holder) viewHolder).flowlayout, false);
                                TextView tv_label = (TextView) view.findViewById(R.id.tv_label);
                                tv_label.setText(labels.get(m));
                                llview.addView(view);
                            }
                            ((Holder) viewHolder).lllabels.addView(llview);
                        }
                        // Marks the rows as collapsed again and restores the expand arrow.
                        v.setTag("0");
                        ((Holder) viewHolder).imgjiantou.setBackgroundResource(R.drawable.huodong_1);
                    }
                }
            });

            ((Holder) viewHolder).horscrollview.setVisibility(View.VISIBLE);
            ((Holder) viewHolder).llgoods.removeAllViews();
            // More than six recommended goods shows only the first six plus a footer view, giving
            // seven children. The drag-release check below relies on that count of seven.
            if (bean.getRecomgoodslist().size() > 6) {
                for (int m = 0; m < 6; m++) {
                    View convertView = View.inflate(context, R.layout.item_search_son_item, null);
                    ImageView addImv = (ImageView) convertView.findViewById(R.id.img_food);
                    TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                    TextView tv_mon_sign = (TextView) convertView.findViewById(R.id.tv_mon_sign);
                    TextView tv_cost = (TextView) convertView.findViewById(R.id.tv_cost);
                    TextView tv_xiaoliang = (TextView) convertView.findViewById(R.id.tv_xiaoliang);
                    // The child's index is stored as its tag, so the shared click code can look up
                    // which good was tapped.
                    convertView.setTag(m);
                    Glide.with(context).load(bean.getRecomgoodslist().get(m).getImg()).placeholder(R.drawable.defaultshop).error(R.drawable.defaultshop).transform(new CenterCrop(context), new GlideRoundTransform(context)).crossFade().into(addImv);
                    tv_name.setText(bean.getRecomgoodslist().get(m).getName());
                    tv_mon_sign.setText(myApp.getMoneysign());
                    tv_cost.setText(bean.getRecomgoodslist().get(m).getCost());
                    tv_xiaoliang.setText(context.getString(R.string.sold) + bean.getRecomgoodslist().get(m).getSellcount());
                    ((Holder) viewHolder).llgoods.addView(convertView);
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the goods detail screen with the tapped good's shop id and
                            // good id.
                            Intent intent = new Intent(context, GoodInformationActivity.class);
                            intent.putExtra("shopId", bean.getRecomgoodslist().get((Integer) v.getTag()).getShopid());
                            intent.putExtra("goodId", bean.getRecomgoodslist().get((Integer) v.getTag()).getId());
                            context.startActivity(intent);
                        }
                    });
                }

                // The footer is the seventh child of the goods row. Dragging it into view is what
                // opens the shop.
                View footview = View.inflate(context, R.layout.item_right_intoshop, null);
                ((Holder) viewHolder).llgoods.addView(footview);
            } else {
                // Six goods or fewer are all shown with no footer. The child count then stays at
                // six or below, so the drag-release check never opens the shop.
                for (int m = 0; m < bean.getRecomgoodslist().size(); m++) {
                    View convertView = View.inflate(context, R.layout.item_search_son_item, null);
                    ImageView addImv = (ImageView) convertView.findViewById(R.id.img_food);
                    TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                    TextView tv_mon_sign = (TextView) convertView.findViewById(R.id.tv_mon_sign);
                    TextView tv_cost = (TextView) convertView.findViewById(R.id.tv_cost);
                    TextView tv_xiaoliang = (TextView) convertView.findViewById(R.id.tv_xiaoliang);
                    convertView.setTag(m);
                    Glide.with(context).load(bean.getRecomgoodslist().get(m).getImg()).placeholder(R.drawable.defaultshop).error(R.drawable.defaultshop).transform(new CenterCrop(context), new GlideRoundTransform(context)).crossFade().into(addImv);
                    tv_name.setText(bean.getRecomgoodslist().get(m).getName());
                    tv_mon_sign.setText(myApp.getMoneysign());
                    tv_cost.setText(bean.getRecomgoodslist().get(m).getCost());
                    tv_xiaoliang.setText(context.getString(R.string.sold) + bean.getRecomgoodslist().get(m).getSellcount());
                    ((Holder) viewHolder).llgoods.addView(convertView);
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(context, GoodInformationActivity.class);
                            intent.putExtra("shopId", bean.getRecomgoodslist().get((Integer) v.getTag()).getShopid());
                            intent.putExtra("goodId", bean.getRecomgoodslist().get((Integer) v.getTag()).getId());
                            context.startActivity(intent);
                        }
                    });
                }
            }
            // An empty goods list hides the whole horizontal strip.
            if (bean.getRecomgoodslist().size() == 0) {
                ((Holder) viewHolder).horscrollview.setVisibility(View.GONE);
            } else {
                ((Holder) viewHolder).horscrollview.setVisibility(View.VISIBLE);
            }

            ((Holder) viewHolder).horscrollview.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only a finger lift is checked; every other action passes through untouched.
                    switch (event.getAction()) {

                        case MotionEvent.ACTION_UP:
                            // A child count of seven means the footer exists, which is the
                            // more-than-six case above.
                            if (holder.llgoods.getChildCount() == 7) {
                                //获取到整个布局的位置
                                View childAt = holder.llgoods.getChildAt(6);
                                int[] location = new int[2];
                                childAt.getLocationOnScreen(location);
                                RectF rectF = new RectF(location[0], location[1], location[0] + childAt.getWidth(), location[1] + childAt.getHeight());
                                Log.e("upupupupupupupupupup", width + "     " + location[0] + "    " + location[1] + "        ppppppppppppppppppp");
                                // The shop opens once the footer's left edge is more than 30dp
                                // inside the right edge. For example, with width 1080 and 30dp
                                // equal to 90px, the threshold is 990, so a footer at x 950 opens
                                // the shop and one at x 1000 does not.
                                if (location[0] < width - DensityUtil.dip2px(context,30)) {
                                    Intent intent = new Intent();
                                    // Passes the shop's id, open type, type and logo to the goods
                                    // list screen. A goods list module of "0" selects the "single"
                                    // layout and any other value selects "even". That field must
                                    // be non-null because equals is called on it.
                                    intent.putExtra("shopId", bean.getShopid());
                                    intent.putExtra("openType", bean.getOpentype());
                                    intent.putExtra("shopType", bean.getShoptype());
                                    intent.putExtra("shopLogo", bean.getShopimg());
                                    if (bean.getGoodlistmodule().equals("0")) {
                                        intent.putExtra("type", "single");
                                    } else {
                                        intent.putExtra("type", "even");
                                    }
                                    intent.setClass(context, ShopGoodListActivity.class);
                                    context.startActivity(intent);
                                }
                            }
                            break;
                    }
                    // Returning false leaves the event unconsumed, so the scroll view still
                    // scrolls and flings normally.
                    return false;
                }
            });

        }

    }

    /**
     * Returns the holder's current layout position. It equals the data index because no header
     * item comes before the shops.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        return holder.getLayoutPosition();
    }

    @Override
    public int getItemCount() {
        // The extra slot is the trailing bottom item, which getItemViewType maps to the index
        // equal to the data size.
        return mDatas.size() + 1;
    }


}
