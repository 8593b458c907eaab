/*
 * Supplies a RecyclerView with a header row at position 0 followed by one row per shop entry, so
 * each shop's list index is its layout position minus one. Binding a shop row fills the image,
 * name, rating, sales, delivery fee and distance. It then shows or hides views by the shop's
 * open-state code and picks badge backgrounds from the colour theme given to the constructor.
 * Promotion labels are laid out in rows of four and start collapsed to the first row; a tap target
 * flips between collapsed and expanded using a string tag stored on that view. Row clicks report
 * the shop's list index to the listener set through setOnItemClickListener.
 */
package data;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.ZitiBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.ixnedor.yh.R;

import java.util.List;

import myapp.MyApp;

import myview.StarView;
import myview.XCFlowLayout;

import util.DensityUtil;
import util.GlideRoundTransform;

public class ZitiShopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Shop entries; entry k is drawn at layout position k + 1 because position 0 is the header.
     */
    private List<ZitiBean.MsgBean.ShoplistBean> mDatas;

    private Context context;
    private View bottomView;
    private View bannerView;
    private View classificationView;
    private View preferredView;
    private View specialView;
    private View advertView;

    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener li) {
        mListener = li;
    }

    /**
     * Must be set before the RecyclerView creates the holder for position 0; otherwise that
     * position gets a shop-item layout, and binding still leaves it empty.
     */
    public void setBannerView(View view) {
        bannerView = view;
    }

    /**
     * Replaces the list reference and redraws every row through notifyDataSetChanged.
     */
    public void setDatas(List<ZitiBean.MsgBean.ShoplistBean> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    public static final int TYPE_BANNER = 0;
    public static final int TYPE_NORMAL = 5;
    private MyApp myApp;

    /**
     * colorname picks which badge drawables are used at bind time, and color is the badge text
     * colour, which Color.parseColor must accept when each row is bound.
     */
    public ZitiShopAdapter(List<ZitiBean.MsgBean.ShoplistBean> datas, Context context, MyApp myApp, String colorname, String color) {
        this.mDatas = datas;
        this.context = context;
        this.myApp = myApp;
        this.colorname = colorname;
        this.color = color;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position, including the one equal to
        // mDatas.size(), is a shop row.
        if (position == 0) return TYPE_BANNER;
        else if (position == mDatas.size() + 0) {
            return TYPE_NORMAL;
        }
        return TYPE_NORMAL;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Holder holder = null;
        // The stored header view is used only when it exists; a missing header falls through to a
        // normal shop-item layout.
        if (bannerView != null && viewType == TYPE_BANNER) {
            holder = new Holder(bannerView);
        } else {
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_list, parent, false);

            return new Holder(layout);
        }
        return holder;
    }


    /**
     * Passed to Color.parseColor on every bind, so a string it cannot parse throws there rather
     * than in the constructor.
     */
    private String color;
    /**
     * Expected values are "_green", "_yellow" or "_red"; null selects the red drawables.
     */
    private String colorname;


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int i) {
        // The header row carries no shop data, so binding stops before any list lookup.
        int type = getItemViewType(i);
        if (type == TYPE_BANNER) {
            return;
        }
        // Shop index comes from the holder's layout position minus one; for example, layout
        // position 3 reads mDatas.get(2).
        final int pos = getRealPosition(holder);

        final ZitiBean.MsgBean.ShoplistBean bean = mDatas.get(pos);
        if (holder instanceof Holder) {

            // Loads the shop image URL built by MyApp.ImgUrl, shows the default shop drawable
            // while loading and on error, center-crops and then rounds it, and decodes it at 60dp
            // square.
            Glide.with(context)
                    .load(MyApp.ImgUrl(bean.getShopimg()))
                    .placeholder(R.drawable.defaultshop)
                    .error(R.drawable.defaultshop)
                    .transform(new CenterCrop(context), new GlideRoundTransform(context))

                    .crossFade()
                    .override(DensityUtil.dp(context, 60), DensityUtil.dp(context, 60))

                    .into(((Holder) holder).shopImv);


            ((Holder) holder).itemView.setTag(i);

            ((Holder) holder).shopNameTv.setText(bean.getShopname());
            ((Holder) holder).startPriceTv.setText(myApp.getMoneysign() + bean.getLimitcost());
            ((Holder) holder).ratingBar.setClick(false);
            if ("" + bean.getPoint() != null) {
                ((Holder) holder).ratingBar.setCurrentChoose(Float.parseFloat("" + bean.getPoint()));
            }
            ((Holder) holder).sellCountTv.setText(context.getString(R.string.sale) + bean.getMonthcount() + context.getString(R.string.single));
            // An empty delivery cost means free delivery: the price view is hidden and the label
            // switches to the free-delivery text.
            if (bean.getPscost().equals("")) {
                ((Holder) holder).distributionPriceTv.setVisibility(View.GONE);
                ((Holder) holder).distributionTv.setText(context.getString(R.string.free_distribution_fee));
            } else {
                ((Holder) holder).distributionPriceTv.setVisibility(View.VISIBLE);
                ((Holder) holder).distributionTv.setText(context.getString(R.string.distribution_fee));
                ((Holder) holder).distributionPriceTv.setText(myApp.getMoneysign() + bean.getPscost());
            }
            // When the distance is null, the text is left as it was, so a recycled holder keeps
            // the previous shop's distance.
            if (bean.getJuli() != null)
                ((Holder) holder).distanceTv.setText(bean.getJuli());

            ((Holder) holder).distributionTimeTv.setText(context.getString(R.string.save) + bean.getPscost() + myApp.getMoneyname() + context.getString(R.string.distribution_fee));
            // The line is visible only when both getJuli and getArrivetime are non-null and
            // non-empty, and is hidden otherwise.
            if (bean.getJuli() != null && bean.getArrivetime() != null && !bean.getJuli().equals("") && !bean.getArrivetime().equals(""))
                ((Holder) holder).line.setVisibility(View.VISIBLE);
            else
                ((Holder) holder).line.setVisibility(View.GONE);
            // The open-state code is turned into text so it can be compared with "0" to "4"; any
            // other value changes no visibility here, and the views keep the state from this
            // holder's previous bind.
            String open = "" + bean.getOpentype();

            // Codes 0, 1 and 4 all mean the shop is not taking orders, so the start-price,
            // separator and delivery views are hidden and only the status text is shown.
            if (open.equals("0") || open.equals("1") || open.equals("4")) {
                if (open.equals("0") || open.equals("1")) {
                    ((Holder) holder).shopOpenTv.setText(context.getString(R.string.already_close_no_yu));
                }
                // Code 4 gets its own status text; codes 0 and 1 share one.
                if (open.equals("4")) {
                    ((Holder) holder).shopOpenTv.setText(context.getString(R.string.sleeping_no_yu));
                }

                ((Holder) holder).shopOpenTv.setVisibility(View.VISIBLE);

                ((Holder) holder).bookingTv.setVisibility(View.GONE);

                ((Holder) holder).tv_startsend_info.setVisibility(View.GONE);
                ((Holder) holder).startPriceTv.setVisibility(View.GONE);
                ((Holder) holder).line2.setVisibility(View.GONE);
                ((Holder) holder).distributionTv.setVisibility(View.GONE);
                ((Holder) holder).distributionPriceTv.setVisibility(View.GONE);

            } else if (open.equals("3")) {
                ((Holder) holder).bookingTv.setVisibility(View.VISIBLE);

                ((Holder) holder).tv_startsend_info.setVisibility(View.GONE);
                ((Holder) holder).startPriceTv.setVisibility(View.GONE);
                ((Holder) holder).line2.setVisibility(View.GONE);
                ((Holder) holder).distributionTv.setVisibility(View.GONE);
                ((Holder) holder).distributionPriceTv.setVisibility(View.GONE);

                ((Holder) holder).bookingTv.setText(bean.getStarttime().equals("") ? "" : context.getString(R.string.yuding) + bean.getStarttime() + context.getString(R.string.start_ps));

                ((Holder) holder).shopOpenTv.setVisibility(View.GONE);
            } else if (open.equals("2")) {
                ((Holder) holder).bookingTv.setVisibility(View.GONE);
                ((Holder) holder).tv_startsend_info.setVisibility(View.VISIBLE);
                ((Holder) holder).startPriceTv.setVisibility(View.VISIBLE);
                ((Holder) holder).line2.setVisibility(View.VISIBLE);
                ((Holder) holder).distributionTv.setVisibility(View.VISIBLE);
                ((Holder) holder).distributionPriceTv.setVisibility(bean.getPscost().equals("") ? View.GONE : View.VISIBLE);
                ((Holder) holder).shopOpenTv.setVisibility(View.GONE);

                ((Holder) holder).distanceTv.setVisibility(View.VISIBLE);
                ((Holder) holder).distributionTimeTv.setVisibility(View.VISIBLE);
            }
            // The badge is shown or hidden on every bind so a recycled holder does not keep the
            // previous shop's state.
            if (bean.getIs_show_ztimg()) {
                ((Holder) holder).ziti.setVisibility(View.VISIBLE);
            } else {
                ((Holder) holder).ziti.setVisibility(View.GONE);
            }
            // "1".equals handles a null send type, which falls through to the second label.
            if ("1".equals(bean.getSendtype())) {
                ((Holder) holder).distributionStypeImv.setText("店铺配送");
            } else {
                ((Holder) holder).distributionStypeImv.setText("网站配送");
            }
            // A non-null colorname matching none of the three themes leaves both badge backgrounds
            // as set by this holder's previous bind.
            if (colorname != null) {
                if (colorname.equals("_green")) {
                    ((Holder) holder).ziti.setBackgroundResource(R.drawable.line12_green);
                    ((Holder) holder).distributionStypeImv.setBackgroundResource(R.drawable.line0111);
                } else if (colorname.equals("_yellow")) {
                    ((Holder) holder).ziti.setBackgroundResource(R.drawable.line12_yellow);
                    ((Holder) holder).distributionStypeImv.setBackgroundResource(R.drawable.line0111_orange);
                } else if (colorname.equals("_red")) {
                    ((Holder) holder).ziti.setBackgroundResource(R.drawable.line12);
                    ((Holder) holder).distributionStypeImv.setBackgroundResource(R.drawable.line0111_red);

                }
            } else {
                ((Holder) holder).ziti.setBackgroundResource(R.drawable.line12);
                ((Holder) holder).distributionStypeImv.setBackgroundResource(R.drawable.line0111_red);
            }
            ((Holder) holder).ziti.setTextColor(Color.parseColor(color));

            // With no listener set, no click handler is attached on this bind.
            if (mListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // pos is the shop's list index, already shifted by the header row.
                        mListener.onItemClick(pos);
                    }
                });
            }



            /*------------------标签--------------------*/
            ((Holder) holder).lllabels.removeAllViews();
            // Number of four-label rows is size divided by 4, rounded up; for example, 9 labels
            // gives 9 / 4 = 2 with remainder 1, so 3 rows.
            final List<String> labels = bean.getCxinfox();
            // With 4 or fewer labels there is one row and the expand arrow is hidden; with 5 or
            // more it is shown.
            int i1 = labels.size() / 4;
            int i2 = labels.size() % 4;
            if (i2 != 0) {
                i1++;
            }
            //点一次，需要显示的份数
            if (i1 > 1) {//需要显示图片
                ((Holder) holder).imgjiantou.setVisibility(View.VISIBLE);
            } else {//不显示图片
                ((Holder) holder).imgjiantou.setVisibility(View.GONE);
            }

            //显示一份数据

            for (int j = 0; j < 1; j++) {
                // Collapsed state: a single row container holding at most the first four labels.
                LinearLayout llview = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_fa, ((Holder) holder).flowlayout, false);

                // Always 0 here, since the loop body runs once for j = 0.
                int n = j * 4;
                // Clamping to 4 limits the first row; 2 labels shows both, while 7 labels shows
                // labels 0 to 3.
                int size = labels.size();
                if (size >= 4) {
                    size = 4;
                }

                // Each label gets its own inflated tab view; flowlayout serves only as the parent
                // for layout parameters and is not attached to.
                for (int m = n; m < size; m++) {


                    LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_tab, ((Holder) holder).flowlayout, false);
                    TextView tv_label = (TextView) view.findViewById(R.id.tv_label);
                    tv_label.setText(labels.get(m));
                    llview.addView(view);

                }
                ((Holder) holder).lllabels.addView(llview);
            }

            ((Holder) holder).llimgjian.setTag("0");
            ((Holder) holder).imgjiantou.setBackgroundResource(R.drawable.huodong_1);
            ((Holder) holder).llimgjian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tag "0" means collapsed and "1" means expanded; each tap rebuilds the label
                    // rows for the other state.
                    String tag = (String) v.getTag();
                    if ("0".equals(tag)) {


                        ((Holder) holder).lllabels.removeAllViews();//先移除
                        //点一次，需要显示的份数
                        int i1 = labels.size() / 4;
                        int i2 = labels.size() % 4;//可能有剩余的
                        if (i2 != 0) {
                            i1++;
                        }
                        // Expanded state: one row container per group of four labels.
                        for (int j = 0; j < i1; j++) {
                            LinearLayout llview = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_fa, ((Holder) holder).flowlayout, false);
                            int n = j * 4;
                            // The m != labels.size() bound stops the last, partial row; with 9
                            // labels, row j = 2 starts at 8 and adds only label 8.
                            for (int m = n; m < n + 4 && m != labels.size(); m++) {
                                LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_tab, ((Holder) holder).flowlayout, false);
                                TextView tv_label = (TextView) view.findViewById(R.id.tv_label);
                                tv_label.setText(labels.get(m));
                                llview.addView(view);

                            }
                            ((Holder) holder).lllabels.addView(llview);
                        }
                        // Marks the view expanded so the next tap collapses it.
                        v.setTag("1");
                        ((Holder) holder).imgjiantou.setBackgroundResource(R.drawable.huodong_0);
                    } else {
                        //点第二次，显示一份数据
                        ((Holder) holder).lllabels.removeAllViews();
                        // Rebuilds only the first row, the same as the collapsed state built at
                        // bind time.
                        for (int j = 0; j < 1; j++) {
                            LinearLayout llview = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_fa, ((Holder) holder).flowlayout, false);

                            int n = j * 4;
                            // The m < labels.size() bound keeps a list with fewer than four labels
                            // from reading past its end.
                            for (int m = n; m < n + 4 && m < labels.size(); m++) {
                                LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_tab, ((Holder) holder).flowlayout, false);
                                TextView tv_label = (TextView) view.findViewById(R.id.tv_label);
                                tv_label.setText(labels.get(m));
                                llview.addView(view);
                            }
                            ((Holder) holder).lllabels.addView(llview);
                        }
                        // Marks the view collapsed so the next tap expands again.
                        v.setTag("0");
                        ((Holder) holder).imgjiantou.setBackgroundResource(R.drawable.huodong_1);
                    }
                }
            });


        }


    }

    /**
     * Uses the layout position, not the adapter position, and subtracts one for the header row;
     * the header itself would give -1.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return position - 1;
    }

    @Override
    public int getItemCount() {
        // The extra item is the header, so an empty shop list still yields one row.
        return mDatas.size() + 1;
    }

    /**
     * Receives the shop's list index, not the RecyclerView position.
     */
    public interface OnItemClickListener {
        void onItemClick(int pos);
    }


    // 初始化各个布局
    class Holder extends RecyclerView.ViewHolder {
        // 商家图标
        private ImageView shopImv;
        // 未营业
        private TextView outTv;
        // 商家名称
        private TextView shopNameTv;
        // 配送起步价
        private TextView startPriceTv;
        // 星星评级
        private StarView ratingBar;
        // 本月销量
        private TextView sellCountTv;
        // 配送费用
        private TextView distributionPriceTv;
        // 下单免配送
        private TextView distributionTv;
        // 配送距离
        private TextView distanceTv;
        // 竖线
        private View line;
        /**
         * Separator hidden together with the start-price and delivery views whenever the shop is
         * not in open-state code 2.
         */
        private View line2;
        // 下单免配送时间
        private TextView distributionTimeTv;
        // 商家是否营业
        private TextView shopOpenTv;
        // 预约
        private TextView bookingTv;
        // 配送方式（ 如网站配送，店铺配送）
        private TextView distributionStypeImv;
        // 活动信息
        private LinearLayout activityContentLlay;
        // 活动数量布局
        private LinearLayout activityCountLlay;
        // 活动数量
        private TextView activityCountTv;
        // 活动展开
        private ImageView activityOpenImv;
        /**
         * Self-pickup badge; its background follows colorname and its text colour follows color.
         */
        private TextView ziti;
        /**
         * Passed only as the parent when label views are inflated; labels are added to lllabels,
         * not here.
         */
        private XCFlowLayout flowlayout;
        /**
         * Holds the label row containers; cleared before each rebuild.
         */
        private LinearLayout lllabels;
        /**
         * Expand arrow, shown only when there is more than one row of labels; its drawable
         * reflects the collapsed or expanded state.
         */
        private ImageView imgjiantou;
        /**
         * Tap target for expanding labels; its view tag stores "0" or "1" for the current state.
         */
        private LinearLayout llimgjian;
        /**
         * Start-delivery caption, hidden together with the start price for every code except 2.
         */
        private TextView tv_startsend_info;

        /**
         * The header view is also wrapped in this holder; lookups that find no matching view give
         * null, and binding returns before those fields are used for the header.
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
            tv_startsend_info = (TextView) itemView.findViewById(R.id.tv_startsend_info);
        }
    }
}
