/*
 * Feeds a RecyclerView whose list starts with five fixed header rows supplied as ready-made Views,
 * then one row per shop bean, then one footer row. getItemViewType maps positions to these types.
 * onCreateViewHolder wraps the supplied header views or inflates the shop layout. onBindViewHolder
 * fills shop rows only, finding the bean through getRealPosition's offset of five. Each shop row
 * shows image, rating, prices, delivery details, open state and a collapsible set of promotion
 * labels laid out four per row, with badge drawables and text colour chosen by the colour name and
 * colour given to the constructor.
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

public class MainRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shop beans shown from position 5 onward; the header views below are held as single instances
     * and handed to holders unchanged.
     */
    private List<ShopListBean.MsgBean.ShoplistBean> mDatas;
    private View bannerView, classificationView, advertView, specialView, preferredView,bottomView;
    private Context context;
    private OnItemClickListener mListener;
    private MyApp myApp;
    /**
     * colorname picks one of three badge drawable sets in onBindViewHolder; color is parsed with
     * Color.parseColor, so it must be a format that method accepts or binding throws
     * IllegalArgumentException.
     */
    private String colorname,color;
    /**
     * The list is kept by reference, so later changes to it show only after a notify call such as
     * the one in setDatas.
     */
    public MainRecyclerViewAdapter(List<ShopListBean.MsgBean.ShoplistBean> shopInfos, Context context, MyApp myApp, String colorname,String color) {
        mDatas = shopInfos;
        this.context = context;
        this.myApp = myApp;
        this.colorname = colorname;
        this.color = color;
    }

    /**
     * The listener is read while binding, so rows already bound before this call keep whatever
     * click handler they had until they are bound again.
     */
    public void setOnItemClickListener(OnItemClickListener li) {
        mListener = li;
    }

    /**
     * Each header setter must run before the RecyclerView creates the holder for that type; if the
     * view is still null then, onCreateViewHolder falls back to inflating the shop layout, which
     * stays an empty template because binding skips header positions.
     */
    public void setBannerView(View bannerView) {
        this.bannerView = bannerView;
    }

    public void setClassificationView(View classificationView) {
        this.classificationView = classificationView;
    }

    public void setAdvertView(View advertView) {
        this.advertView = advertView;
    }

    public void setSpecialView(View specialView) {
        this.specialView = specialView;
    }

    public void setPreferredView(View preferredView) {
        this.preferredView = preferredView;
    }

    public void setBottomView(View bottomView) {
        this.bottomView = bottomView;
    }

    /**
     * notifyDataSetChanged rebinds every row, headers and footer included, since the item count
     * depends on the new list's size.
     */
    public void setDatas(List<ShopListBean.MsgBean.ShoplistBean> shopInfos) {
        this.mDatas = shopInfos;
        notifyDataSetChanged();
    }

    /**
     * Positions 0 to 4 are the headers in this order, shop rows run from 5 to size + 4, and the
     * footer sits at size + 5.
     */
    public static final int TYPE_BANNER = 0, TYPE_CLASSIFICATION = 1, TYPE_SPECIAL = 2, TYPE_ADVERT = 3, TYPE_PREFERRED = 4, TYPE_NORMAL = 5, TYPE_BOTTOM = 6;

    @Override
    public int getItemViewType(int position) {
        // Any position not matched below is a shop row; with three beans, positions 5, 6 and 7
        // stay TYPE_NORMAL and position 8 becomes TYPE_BOTTOM.
        int type = TYPE_NORMAL;
        if (position == 0)
            type = TYPE_BANNER;
        else if (position == 1)
            type = TYPE_CLASSIFICATION;
        else if (position == 2)
            type = TYPE_SPECIAL;
        else if (position == 3)
            type = TYPE_ADVERT;
        else if (position == 4)
            type = TYPE_PREFERRED;
        else if (position == mDatas.size() + 5)
            type = TYPE_BOTTOM;
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each header type reuses its one supplied View; only shop rows get a fresh inflated
        // layout per holder.
        RecyclerView.ViewHolder holder;
        if (bannerView != null && viewType == TYPE_BANNER)
            holder = new Holder(bannerView);
        else if (classificationView != null && viewType == TYPE_CLASSIFICATION)
            holder = new Holder(classificationView);
        else if (specialView != null && viewType == TYPE_SPECIAL)
            holder = new Holder(specialView);
        else if (advertView != null && viewType == TYPE_ADVERT)
            holder = new Holder(advertView);
        else if (preferredView != null && viewType == TYPE_PREFERRED)
            holder = new Holder(preferredView);
        else if (bottomView != null && viewType == TYPE_BOTTOM)
            holder = new Holder(bottomView);
        else {
            // attachToRoot is false because the RecyclerView attaches the item view itself; the
            // parent only supplies layout params.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_list, parent, false);
            holder = new Holder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder  viewHolder, int position) {
        // Header and footer rows carry no bean, so binding stops here and their content is left to
        // whoever built those views.
        if (getItemViewType(position) == TYPE_BANNER)
            return;
        if (getItemViewType(position) == TYPE_CLASSIFICATION)
            return;
        if (getItemViewType(position) == TYPE_SPECIAL)
            return;
        if (getItemViewType(position) == TYPE_ADVERT)
            return;
        if (getItemViewType(position) == TYPE_PREFERRED)
            return;
        if (getItemViewType(position) == TYPE_BOTTOM)
            return;
        // Turns the holder's layout position into a list index by removing the five header rows,
        // e.g. layout position 7 reads mDatas index 2.
        int pos = getRealPosition(viewHolder);
        final ShopListBean.MsgBean.ShoplistBean bean = mDatas.get(pos);
        if (viewHolder instanceof Holder) {
            // Loads the shop image from the URL built by MyApp.ImgUrl, shows the default shop
            // drawable while loading and on failure, applies center-crop then GlideRoundTransform,
            // cross-fades in, and sizes the request to 60dp square converted to pixels by
            // DensityUtil.
            Glide.with(context).load(MyApp.ImgUrl(bean.getShopimg())).placeholder(R.drawable.defaultshop)
                    .error(R.drawable.defaultshop).transform(new CenterCrop(context), new GlideRoundTransform(context)).crossFade()
                    .override(DensityUtil.dp(context, 60), DensityUtil.dp(context, 60)).into(((Holder) viewHolder).shopImv);
            // Only the exact string "1" shows tvyouxuan; any other value, null included, hides it,
            // which also clears the state left by a recycled row.
            if("1".equals(bean.getIsforyou())) {
                ((Holder) viewHolder).tvyouxuan.setVisibility(View.VISIBLE);
            }else {
                ((Holder) viewHolder).tvyouxuan.setVisibility(View.GONE);
            }
            ((Holder) viewHolder).itemView.setTag(position);
            ((Holder) viewHolder).shopNameTv.setText(bean.getShopname());
            ((Holder) viewHolder).startPriceTv.setText(myApp.getMoneysign() + bean.getLimitcost());
            ((Holder) viewHolder).ratingBar.setClick(false);
            // A null point skips the rating update; a non-numeric point makes Float.parseFloat
            // throw NumberFormatException.
            if (bean.getPoint() != null) {
                ((Holder) viewHolder).ratingBar.setCurrentChoose(Float.parseFloat(bean.getPoint()));
            }
            ((Holder) viewHolder).sellCountTv.setText(context.getString(R.string.sale) + bean.getMonthcount() + context.getString(R.string.single));
            // An empty fee string hides the fee amount and shows the free-fee label; otherwise the
            // fee label is shown with the money sign and amount.
            if (bean.getPscost().equals("")) {//配送费
                ((Holder) viewHolder).distributionPriceTv.setVisibility(View.GONE);
                ((Holder) viewHolder).distributionTv.setText(context.getString(R.string.free_distribution_fee));
            } else {
                ((Holder) viewHolder).distributionPriceTv.setVisibility(View.VISIBLE);
                ((Holder) viewHolder).distributionTv.setText(context.getString(R.string.distribution_fee));
                ((Holder) viewHolder).distributionPriceTv.setText(myApp.getMoneysign() + bean.getPscost());
            }
            // The distance text is set only when present.
            if (bean.getJuli() != null) {
                ((Holder) viewHolder).distanceTv.setText(bean.getJuli());
            }
            ((Holder) viewHolder).distributionTimeTv.setText(bean.getArrivetime().equals("") ? "" : bean.getArrivetime() + context.getString(R.string.min_send));
            // The separator appears only when both a non-empty distance and a non-empty arrive
            // time are shown, so it never sits beside a blank field.
            if (bean.getJuli() != null && !bean.getJuli().equals("") && !bean.getArrivetime().equals("")) {
                ((Holder) viewHolder).line.setVisibility(View.VISIBLE);
            } else {
                ((Holder) viewHolder).line.setVisibility(View.GONE);
            }
            // Opentype codes seen here: "0" and "1" share the closed text, "4" uses the sleeping
            // text, "3" shows the booking line and "2" restores the normal price and delivery
            // fields.
            String open = bean.getOpentype();
            // All three closed-style codes hide the same set of booking, start-price and delivery
            // views; only the status text differs.
            if (open.equals("0") || open.equals("1") || open.equals("4")) {
                if (open.equals("0") || open.equals("1"))
                    ((Holder) viewHolder).shopOpenTv.setText(context.getString(R.string.already_close_no_yu));
                if (open.equals("4"))
                    ((Holder) viewHolder).shopOpenTv.setText(context.getString(R.string.sleeping_no_yu));
                ((Holder) viewHolder).shopOpenTv.setVisibility(View.VISIBLE);
                ((Holder) viewHolder).bookingTv.setVisibility(View.GONE);
                ((Holder) viewHolder).tv_startsend_info.setVisibility(View.GONE);
                ((Holder) viewHolder).startPriceTv.setVisibility(View.GONE);
                ((Holder) viewHolder).line2.setVisibility(View.GONE);
                ((Holder) viewHolder).distributionTv.setVisibility(View.GONE);
                ((Holder) viewHolder).distributionPriceTv.setVisibility(View.GONE);
            }
            // The booking line reads yuding + start time + start_ps, or is blank when the start
            // time is empty.
            if (open.equals("3")) {//预定
                ((Holder) viewHolder).bookingTv.setVisibility(View.VISIBLE);
                ((Holder) viewHolder).tv_startsend_info.setVisibility(View.GONE);
                ((Holder) viewHolder).startPriceTv.setVisibility(View.GONE);
                ((Holder) viewHolder).line2.setVisibility(View.GONE);
                ((Holder) viewHolder).distributionTv.setVisibility(View.GONE);
                ((Holder) viewHolder).distributionPriceTv.setVisibility(View.GONE);
                ((Holder) viewHolder).bookingTv.setText(bean.getStarttime().equals("") ? "" : context.getString(R.string.yuding) + bean.getStarttime() + context.getString(R.string.start_ps));
                ((Holder) viewHolder).shopOpenTv.setVisibility(View.GONE);
            } else if (open.equals("2")) {//正常的营业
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
            // Visibility is set in both branches so a recycled row never keeps the previous shop's
            // badge state.
            if (bean.getIs_show_ztimg())//显示自提图片
                ((Holder) viewHolder).ziti.setVisibility(View.VISIBLE);
            else
                ((Holder) viewHolder).ziti.setVisibility(View.GONE);
            // Only "1" selects the store_ps text; every other value, null included, falls to
            // web_ps.
            if ("1".equals(bean.getSendtype())) {//本店配送
                ((Holder) viewHolder).distributionStypeImv.setText(context.getString(R.string.store_ps));
            } else {//全城配送
                ((Holder) viewHolder).distributionStypeImv.setText(context.getString(R.string.web_ps));
            }

            // A null colour name uses the same drawables as "_red"; a non-null name that matches
            // none of the three leaves the backgrounds unchanged.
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

            // The click reports the data index pos, not the adapter position, so the listener can
            // index the bean list directly.
            if (mListener != null)
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onItemClick(pos);
                    }
                });
            ((Holder) viewHolder).lllabels.removeAllViews();
            // Labels come from getCxinfox and are rebuilt from scratch each bind after
            // removeAllViews clears the recycled row.
            final List<String> labels = bean.getCxinfox();
            if(labels.size() == 0){
                ((Holder) viewHolder).lllllablefa.setVisibility(View.GONE);
            }else {
                ((Holder) viewHolder).lllllablefa.setVisibility(View.VISIBLE);
            }
            // count is the number of four-label rows, rounded up: 6 labels give 6 / 4 = 1 with
            // remainder 2, so count becomes 2.
            int count = labels.size() / 4;
            int mo = labels.size() % 4;
            if (mo != 0) {
                count++;
            }
            // The arrow only appears when labels need more than one row, that is more than four
            // labels.
            if(count > 1){
                ((Holder) viewHolder).imgjiantou.setVisibility(View.VISIBLE);
            }else {
                ((Holder) viewHolder).imgjiantou.setVisibility(View.GONE);
            }
            // The collapsed view builds a single row holding at most the first four labels.
            for (int j = 0; j < 1; j++) {
                // flowlayout is only the parent for layout params; the built row is added to
                // lllabels below.
                LinearLayout llview = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_fa, ((Holder) viewHolder).flowlayout, false);
                int n = j * 4;
                // k is the smaller of the label count and 4, so 2 labels give one row of 2 and 7
                // labels give a row of the first 4.
                int k = labels.size() < 4 ? labels.size() : 4;
                for (int m = n; m < k; m++) {
                    LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_tab, ((Holder) viewHolder).flowlayout, false);
                    TextView tv_label = (TextView) view.findViewById(R.id.tv_label);
                    tv_label.setText(labels.get(m));
                    llview.addView(view);
                }
                ((Holder) viewHolder).lllabels.addView(llview);
            }
            // A final alias lets the click handler below reach the holder's label container.
            final Holder holder = (Holder) viewHolder;
            ((Holder) viewHolder).llimgjian.setTag("0");
            ((Holder) viewHolder).imgjiantou.setBackgroundResource(R.drawable.huodong_1);
            ((Holder) viewHolder).llimgjian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag on the clicked view holds the toggle state, flipping between "0" and
                    // "1" on each click.
                    String tag = (String) v.getTag();

                    // Collapsed state: rebuild every row so all labels show, then mark expanded.
                    if ("0".equals(tag)) {
                        holder.lllabels.removeAllViews();
                        // Same rounding-up row count as in binding, recomputed from the captured
                        // labels list.
                        int count = labels.size() / 4;
                        int mo = labels.size() % 4;
                        if (mo != 0) {
                            count++;
                        }
                        for (int j = 0; j < count; j++) {
                            LinearLayout llview = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_fa, ((Holder) viewHolder).flowlayout, false);
                            int n = j * 4;
                            for (int m = n; m < n + 4; m++) {
                                // Stops the final partial row at the list end: with 6 labels, row
                                // j = 1 starts at m = 4, adds 4 and 5, then breaks at m = 6.
                                if (m == labels.size()) {
                                    break;
                                }
                                LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_tab, ((Holder) viewHolder).flowlayout, false);
                                TextView tv_label = (TextView) view.findViewById(R.id.tv_label);
                                tv_label.setText(labels.get(m));
                                llview.addView(view);
                            }
                            ((Holder) viewHolder).lllabels.addView(llview);
                        }
                        // Marks expanded and swaps the arrow drawable so the next click collapses.
                        v.setTag("1");
                        ((Holder) viewHolder).imgjiantou.setBackgroundResource(R.drawable.huodong_0);
                    } else {
                        // Expanded state: rebuild just the first row of up to four labels and mark
                        // collapsed again.
                        holder.lllabels.removeAllViews();
                        for (int j = 0; j < 1; j++) {
                            LinearLayout llview = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_fa, ((Holder) viewHolder).flowlayout, false);
                            int n = j * 4;
                            for (int m = n; m < n + 4; m++) {
                                if (m == labels.size()) {
                                    break;
                                }
                                LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_tab, ((Holder) viewHolder).flowlayout, false);
                                TextView tv_label = (TextView) view.findViewById(R.id.tv_label);
                                tv_label.setText(labels.get(m));
                                llview.addView(view);
                            }
                            ((Holder) viewHolder).lllabels.addView(llview);
                        }
                        // Returns to the collapsed marker and arrow drawable set during binding.
                        v.setTag("0");
                        ((Holder) viewHolder).imgjiantou.setBackgroundResource(R.drawable.huodong_1);
                    }
                }
            });
        }
    }


    /**
     * Renders a bean's activity entries into the holder and wires the count row to toggle between
     * short and full display using the bean's own tag.
     */
    private void setActivityData(final RecyclerView.ViewHolder viewHolder, final ShopListBean.MsgBean.ShoplistBean bean, final int position) {
        ((Holder) viewHolder).activityCountLlay.setTag(position);
        setActivityDisplay(viewHolder, bean);
        // The count row with its total is only shown when there are more than two activities,
        // since up to two already fit in the short view.
        if (bean.getCxinfo().size() <= 2) {
            ((Holder) viewHolder).activityCountLlay.setVisibility(View.GONE);
        } else {
            ((Holder) viewHolder).activityCountLlay.setVisibility(View.VISIBLE);
            ((Holder) viewHolder).activityCountTv.setText(bean.getCxinfo().size() + context.getString(R.string.activity));
        }
        ((Holder) viewHolder).activityCountLlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the bean from mDatas by the captured position and toggles its tag between
                // "0" and "1"; the state lives on the bean, not the view, so it outlives holder
                // recycling.
                setActivityDisplay(viewHolder, mDatas.get(position));
                if (mDatas.get(position).getTag().equals("0"))
                    mDatas.get(position).setTag("1");
                else
                    mDatas.get(position).setTag("0");
            }
        });
    }

    /**
     * Clears the activity container and refills it with ActivityView children formatted through
     * setFormat with myApp.
     */
    private void setActivityDisplay(RecyclerView.ViewHolder viewHolder, ShopListBean.MsgBean.ShoplistBean bean) {
        ((Holder) viewHolder).activityContentLlay.removeAllViews();
        // Each ActivityView is added with match-parent width and height inside the container.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Tag "0" is the short form: grey count text, the dropdown icon, and at most the first two
        // activities.
        if (bean.getTag().equals("0")) {
            ((Holder) viewHolder).activityCountTv.setTextColor(ContextCompat.getColor(context, R.color.a999));
            ((Holder) viewHolder).activityOpenImv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.listbuttondropdown));
            // With three or more activities only indexes 0 and 1 are added; with two or fewer all
            // of them are added.
            if (bean.getCxinfo().size() > 2) {
                for (int i = 0; i < 2; i++) {
                    ActivityView activityView = new ActivityView(context);
                    activityView.setFormat(bean.getCxinfo().get(i), myApp);
                    ((Holder) viewHolder).activityContentLlay.addView(activityView, params);
                }
            } else {
                for (int i = 0; i < bean.getCxinfo().size(); i++) {
                    ActivityView activityView = new ActivityView(context);
                    activityView.setFormat(bean.getCxinfo().get(i), myApp);
                    ((Holder) viewHolder).activityContentLlay.addView(activityView, params);
                }
            }
        } else {
            ((Holder) viewHolder).activityCountTv.setTextColor(ContextCompat.getColor(context, R.color.hearbackground));
            ((Holder) viewHolder).activityOpenImv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.reddown2));
            // Any tag other than "0" lists every activity, with the alternate text colour and
            // icon.
            for (int i = 0; i < bean.getCxinfo().size(); i++) {
                ActivityView activityView = new ActivityView(context);
                activityView.setFormat(bean.getCxinfo().get(i), myApp);
                ((Holder) viewHolder).activityContentLlay.addView(activityView, params);
            }
        }
    }

    /**
     * @param holder
     * @return 真正的item position
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        // Layout position is used rather than the bound position argument.
        int position = holder.getLayoutPosition();
        // Subtracts the five header rows; the result is only a valid list index for TYPE_NORMAL
        // positions.
        return position - 5;
    }


    @Override
    public int getItemCount() {
        // Five headers plus one footer around the shop rows, so an empty list still yields 6 rows
        // with the footer at position 5.
        return mDatas.size() + 6;
    }


    /**
     * Receives the bean list index of the clicked shop row.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * One holder class serves every view type; for header views that lack these ids, findViewById
     * returns null, which is harmless because header rows are never bound.
     */
    class Holder extends RecyclerView.ViewHolder {
        private ImageView shopImv;
        private TextView outTv;
        private TextView shopNameTv;
        private TextView startPriceTv;
        private StarView ratingBar;
        private TextView sellCountTv;
        private TextView distributionPriceTv;
        private TextView distributionTv;
        private TextView distanceTv;
        private View line;
        private View line2;
        private TextView distributionTimeTv;
        private TextView shopOpenTv;
        private TextView bookingTv;
        private TextView distributionStypeImv;
        private LinearLayout activityContentLlay;
        private LinearLayout activityCountLlay;
        private TextView activityCountTv;
        private ImageView activityOpenImv;
        private TextView ziti;
        private XCFlowLayout flowlayout;
        private LinearLayout lllabels, lllllablefa;
        private ImageView imgjiantou;
        private LinearLayout llimgjian;
        private TextView tvyouxuan,tv_startsend_info;

        /**
         * Looks up every child once at creation so binding can reuse the references for each shop
         * it shows.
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
            lllllablefa = (LinearLayout) itemView.findViewById(R.id.ll_lllable_fa);
            imgjiantou = (ImageView) itemView.findViewById(R.id.imgjiantou);
            llimgjian = (LinearLayout) itemView.findViewById(R.id.ll_imgjian);
            tvyouxuan = (TextView) itemView.findViewById(R.id.tv_youxuan);
            tv_startsend_info = (TextView) itemView.findViewById(R.id.tv_startsend_info);

        }
    }
}
