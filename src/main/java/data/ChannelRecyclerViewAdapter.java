/*
 * Binds a list of shops to a RecyclerView, with an optional banner view before the shops and an
 * optional bottom view after them, so each adapter position is one more than its data index. For
 * each shop row it loads a rounded logo with Glide and fills in the price, rating, sales, delivery
 * fee, delivery time and distance. It chooses which of those views to show from the shop's open
 * type and tints badges by the colour scheme name. Promotion labels are laid out four to a row,
 * and an arrow switches between the first row and all rows. Recommended goods go into a horizontal
 * list, and tapping one starts GoodInformationActivity.
 */
package data;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.ShopListBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.ixnedor.yh.GoodInformationActivity;
import com.ixnedor.yh.R;

import java.util.List;

import myapp.MyApp;

import myview.ActivityView;
import myview.HorizontalListView;
import myview.StarView;
import myview.XCFlowLayout;

import util.DensityUtil;
import util.GlideRoundTransform;

public class ChannelRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type constants returned by getItemViewType; the values only need to differ from each
     * other.
     */
    public static final int TYPE_BANNER = 0;
    public static final int TYPE_NORMAL = 5;
    public static final int TYPE_BOTTOM = 6;
    int viewwidth = 0;
    private View bannerView;
    private View classificationView;
    private View preferredView;
    private View specialView;
    private View advertView;
    private View bottomView;
    private OnItemClickListener mListener;
    /**
     * Shop rows in display order, without the banner or bottom row. Click handlers read this field
     * when they run, so setDatas changes what they see.
     */
    private List<ShopListBean.MsgBean.ShoplistBean> mDatas;
    private Context context;
    private MyApp myApp;
    private int width;
    /**
     * Colour scheme key that chooses the badge backgrounds in onBindViewHolder; null falls back to
     * the red drawables.
     */
    private String colorname;
    /**
     * Colour string for the pickup badge text, passed to Color.parseColor on every bind, so it
     * must be in a format that method accepts.
     */
    private String color;

    /**
     * Only stores its arguments; no views are built until RecyclerView asks for holders.
     */
    public ChannelRecyclerViewAdapter(List<ShopListBean.MsgBean.ShoplistBean> mDatas,Context context,MyApp myApp,int width,String colorname,String color) {
        this.mDatas = mDatas;
        this.context = context;
        this.myApp = myApp;
        this.width = width;
        this.colorname = colorname;
        this.color = color;
    }

    /**
     * The listener is attached during binding, so rows bound before this call keep the listener
     * they had then.
     */
    public void setOnItemClickListener(OnItemClickListener li) {
        mListener = li;
    }

    /**
     * Must be set before the first holder is created for position 0; otherwise that position gets
     * an inflated shop layout that is never bound.
     */
    public void setBannerView(View bannerView) {
        this.bannerView = bannerView;
    }

    public void setBottomView(View bottomView) {
        this.bottomView = bottomView;
    }

    /**
     * Replaces the whole list and redraws every row, banner and bottom row included.
     */
    public void setDatas(List<ShopListBean.MsgBean.ShoplistBean> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * 决定元素的布局使用哪种类型
     */
    @Override
    public int getItemViewType(int position) {

        // Position 0 is the banner and position size + 1 is the bottom row. With 3 shops,
        // positions 1 to 3 are normal rows and position 4 is the bottom row.
        return position == 0 ? TYPE_BANNER : position == mDatas.size() + 1 ? TYPE_BOTTOM : TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Holder holder;
        // A header or footer view is used only when it has been set. Otherwise the shop layout is
        // inflated for that position too.
        if(bannerView != null && viewType == TYPE_BANNER) {
            holder = new Holder(bannerView);
        }else if(bottomView != null && viewType == TYPE_BOTTOM) {
            holder = new Holder(bottomView);
        }else {
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_list, parent, false);
            holder = new Holder(layout);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        // Banner and bottom rows carry no shop data, so they are left unbound.
        if (getItemViewType(position) == TYPE_BANNER || getItemViewType(position) == TYPE_BOTTOM) return;
        // The data index comes from the holder's layout position minus the header, not from the
        // position argument.
        final int pos = getRealPosition(viewHolder);
        final ShopListBean.MsgBean.ShoplistBean bean = mDatas.get(pos);
        if (viewHolder instanceof Holder) {

            Glide.with(context)
                    .load(MyApp.ImgUrl(bean.getShopimg()))
                    .placeholder(R.drawable.defaultshop)
                    .error(R.drawable.defaultshop)
                    .transform(new CenterCrop(context), new GlideRoundTransform(context))
                    .crossFade()
                    .override(DensityUtil.dp(context, 60), DensityUtil.dp(context, 60))
                    .into(((Holder) viewHolder).shopImv);
            ((Holder) viewHolder).itemView.setTag(position);
            ((Holder) viewHolder).shopNameTv.setText(bean.getShopname());
            ((Holder) viewHolder).startPriceTv.setText(myApp.getMoneysign() + bean.getLimitcost());
            ((Holder) viewHolder).ratingBar.setClick(false);
            // The rating is set only when a point value exists. Float.parseFloat throws
            // NumberFormatException on text that is not a number.
            if (bean.getPoint() != null) {
                ((Holder) viewHolder).ratingBar.setCurrentChoose(Float.parseFloat(bean.getPoint()));
            }
            ((Holder) viewHolder).sellCountTv.setText(context.getString(R.string.sale) + bean.getMonthcount() + context.getString(R.string.single));
            // An empty delivery fee string means free delivery: the fee amount is hidden and the
            // label text changes.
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
            // The separator between distance and delivery time shows only when both values are
            // present and not empty.
            if (bean.getJuli() == null || bean.getJuli().equals("") || bean.getArrivetime().equals("")) {
                ((Holder) viewHolder).line.setVisibility(View.GONE);
            } else {
                ((Holder) viewHolder).line.setVisibility(View.VISIBLE);
            }
            // Open type decides the row's mode: "0" and "1" show the closed text, "4" the sleeping
            // text, "3" the booking text, and "2" the normal price and delivery views. Any other
            // value changes no visibility here, so a recycled holder keeps its last state.
            String open = bean.getOpentype();
            if (open.equals("0") || open.equals("1") || open.equals("4")) {
                // Both closed-type branches set shopOpenTv's text; the visibility changes after
                // them apply to all three types.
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
                // The booking text is set only when a start time is present. Otherwise it is
                // cleared.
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
            // The pickup badge is shown only when the shop flags it.
            if (bean.getIs_show_ztimg()) {
                ((Holder) viewHolder).ziti.setVisibility(View.VISIBLE);
            } else {
                ((Holder) viewHolder).ziti.setVisibility(View.GONE);
            }

            // Send type "1" labels the badge as store delivery; every other value, null included,
            // gets the platform delivery text.
            if ("1".equals(bean.getSendtype())) {
                ((Holder) viewHolder).distributionStypeImv.setText(context.getString(R.string.store_ps));
            } else {
                ((Holder) viewHolder).distributionStypeImv.setText(context.getString(R.string.web_ps));
            }
            // Known names are "_green", "_yellow" and "_red". Any other non-null name leaves both
            // badge backgrounds as they were.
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
                ((Holder) viewHolder).distributionStypeImv.setBackgroundResource(R.drawable.line0111_red);//未指定配色方案，默认为红色
            }
            ((Holder) viewHolder).ziti.setTextColor(Color.parseColor(color));
            // The click listener is set only when one has been registered. It reports the data
            // index captured at bind time.
            if (mListener != null) {
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onItemClick(pos);
                    }
                });
            }
            // The promotion label area is rebuilt from scratch on each bind because holders are
            // reused across shops.
            final Holder holder = (Holder) viewHolder;
            holder.lllabels.removeAllViews();
            final List<String> labels =  bean.getCxinfox();
            // Number of label rows, i = ceil(size / 4). For 6 labels: 6 / 4 = 1, remainder 2, so i
            // = 2.
            int i = labels.size()/4;
            int j = labels.size()%4;
            if(j!=0){
                i++;
            }
            // The expand arrow appears only when there is more than one row of labels.
            if(i>1){
                holder.imgjiantou.setVisibility(View.VISIBLE);
            }else{
                holder.imgjiantou.setVisibility(View.GONE);
            }
              // The collapsed state shows just the first row. i is reused as the loop counter, so
              // the row count above is only used for the arrow.
              for ( i = 0; i < 1; i++) {
                LinearLayout llview = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_fa, holder.flowlayout, false);
                int q = i*4;
                 // The first row holds at most four labels. For 6 labels n is 4 and labels 0 to 3
                 // are shown. With no labels one empty row container is still added.
                 int n = labels.size()<4 ? labels.size() : 4;
                for(int k=q;k< q+n;k++){
                    LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_tab, holder.flowlayout, false);
                    TextView tv_label = (TextView) view.findViewById(R.id.tv_label);
                    tv_label.setText(labels.get(k));
                    llview.addView(view);
                }
                holder.lllabels.addView(llview);
            }
            // The tag on the arrow container holds the toggle state: "0" is collapsed and "1" is
            // expanded. It is reset to collapsed on every bind.
            holder.llimgjian.setTag("0");
            holder.imgjiantou.setBackgroundResource(R.drawable.huodong_1);

            // Each tap rebuilds the label rows from the labels list captured for this shop, then
            // flips the tag and the arrow image.
            holder.llimgjian.setOnClickListener(new View.OnClickListener(){
               @Override
               public void onClick(View v) {
                   String rowflag = (String) v.getTag();
                   int q;
                   int m;
                   int n;
                   // Expanding: lays out every row of up to four labels each.
                   if("0".equals(rowflag)){
                       holder.lllabels.removeAllViews();
                       int i = labels.size()/4;
                       int j = labels.size()%4;
                       if(j!=0){
                           i++;
                       }
                       // For 6 labels, row 0 adds indices 0 to 3. Row 1 adds 4 and 5, then stops
                       // when k reaches 6.
                       for ( int row = 0; row < i; row++) {
                           LinearLayout llview = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_fa, holder.flowlayout, false);
                            q = row*4;
                            m = q+4;
                           for(int k=q;k< m;k++){
                               // The break stops the last, partly filled row from reading past the
                               // end of the list.
                               if(k==labels.size()){
                                   break;
                               }
                               LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_tab, holder.flowlayout, false);
                               TextView tv_label = (TextView) view.findViewById(R.id.tv_label);
                               tv_label.setText(labels.get(k));
                               llview.addView(view);
                           }
                           holder.lllabels.addView(llview);
                       }
                       v.setTag("1");
                       holder.imgjiantou.setBackgroundResource(R.drawable.huodong_0);
                   }else{
                       // Collapsing: rebuilds only the first row, with up to four labels.
                       holder.lllabels.removeAllViews();
                       for ( int i = 0; i < 1; i++) {
                           LinearLayout llview = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_fa, holder.flowlayout, false);
                            q = i*4;
                            m = q+4;
                           for(int k=q;k< m;k++){
                               if(k==labels.size()){
                                   break;
                               }
                               LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_tab, holder.flowlayout, false);
                               TextView tv_label = (TextView) view.findViewById(R.id.tv_label);
                               tv_label.setText(labels.get(k));
                               llview.addView(view);
                           }
                           holder.lllabels.addView(llview);
                       }
                       v.setTag("0");
                       holder.imgjiantou.setBackgroundResource(R.drawable.huodong_1);
                   }

               }
           });

            // The horizontal list is hidden when there are no recommended goods. Otherwise it gets
            // a new adapter for this shop's list on each bind.
            if(bean.getRecomgoodslist().size()==0){
                ((Holder) viewHolder).horlistview.setVisibility(View.GONE);
            }else{
                ((Holder) viewHolder).horlistview.setVisibility(View.VISIBLE);
                final ChannelsonitemAdapter cadapter = new ChannelsonitemAdapter(context,bean.getRecomgoodslist(),myApp);
                ((Holder) viewHolder).horlistview.setAdapter(cadapter);
            }

            ((Holder) viewHolder).horlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped position indexes the bound shop's recommended goods list. Its
                    // shop id and goods id are passed as extras to the detail screen.
                    Intent in = new Intent(context, GoodInformationActivity.class);
                    in.putExtra("shopId",bean.getRecomgoodslist().get(position).getShopid());
                    in.putExtra("goodId",bean.getRecomgoodslist().get(position).getId());
                    context.startActivity(in);
                }

            });
        }
    }

    /**
     * 设置活动
     */
    private void setActivityData(final RecyclerView.ViewHolder viewHolder, ShopListBean.MsgBean.ShoplistBean bean, final int position) {
        ((Holder) viewHolder).activityCountLlay.setTag(position);
        // Draws the activities from the bean's current tag before deciding whether the count
        // toggle is shown.
        setActivityDisplay(viewHolder, bean);
        // The count toggle appears only when there are more than two activities, because the
        // collapsed view already shows up to two.
        if (bean.getCxinfo().size() <= 2) {
            ((Holder) viewHolder).activityCountLlay.setVisibility(View.GONE);
        } else {
            ((Holder) viewHolder).activityCountLlay.setVisibility(View.VISIBLE);
            ((Holder) viewHolder).activityCountTv.setText(bean.getCxinfo().size() + context.getString(R.string.activity));
        }
        ((Holder) viewHolder).activityCountLlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On tap, the list redraws from the tag value it has at that moment, then flips
                // the tag stored on the bean between "0" and "1". The bean is found in mDatas by
                // the captured position.
                setActivityDisplay(viewHolder, mDatas.get(position));
                if (mDatas.get(position).getTag().equals("0")) {
                    mDatas.get(position).setTag("1");
                } else {
                    mDatas.get(position).setTag("0");
                }
            }
        });
    }

    /**
     * Clears the activity container and adds one ActivityView per shown promotion.
     */
    private void setActivityDisplay(RecyclerView.ViewHolder viewHolder, ShopListBean.MsgBean.ShoplistBean bean) {
        ((Holder) viewHolder).activityContentLlay.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Tag "0" is the collapsed state: grey count text and a dropdown icon, with at most the
        // first two activities.
        if (bean.getTag().equals("0")) {
            ((Holder) viewHolder).activityCountTv.setTextColor(ContextCompat.getColor(context, R.color.a999));
            ((Holder) viewHolder).activityOpenImv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.listbuttondropdown));
            // With five activities only indices 0 and 1 are added; with two or fewer, all of them
            // are added.
            if (bean.getCxinfo().size() > 2) {
                for (int i = 0; i < 2; i++) {
                    ActivityView activityView = new ActivityView(context);
                    activityView.setFormat(bean.getCxinfo().get(i),myApp);
                    ((Holder) viewHolder).activityContentLlay.addView(activityView, params);
                }
            } else {
                for (int i = 0; i < bean.getCxinfo().size(); i++) {
                    ActivityView activityView = new ActivityView(context);
                    activityView.setFormat(bean.getCxinfo().get(i),myApp);
                    ((Holder) viewHolder).activityContentLlay.addView(activityView, params);
                }
            }

        } else {
            ((Holder) viewHolder).activityCountTv.setTextColor(ContextCompat.getColor(context, R.color.hearbackground));
            ((Holder) viewHolder).activityOpenImv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.reddown2));
            // Any tag other than "0" shows every activity, with the highlight colour and the other
            // arrow icon.
            for (int i = 0; i < bean.getCxinfo().size(); i++) {
                ActivityView activityView = new ActivityView(context);
                activityView.setFormat(bean.getCxinfo().get(i),myApp);
                ((Holder) viewHolder).activityContentLlay.addView(activityView, params);
            }
        }
    }

    /**
     * 获取真实的position,因为增加的头部会影响position
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        // Subtracts one for the banner row, so layout position 1 maps to data index 0.
        int position = holder.getLayoutPosition();
        return position - 1;
    }

    @Override
    public int getItemCount() {
        // Always counts two extra rows, banner and bottom, whether or not their views were set.
        return mDatas.size() + 2;
    }


    /**
     * Receives the data index into the shop list, not the adapter position.
     */
    public interface OnItemClickListener {
        public void onItemClick(int position);
    }


    /**
     * Looks up each child view once per item view. For banner or bottom views that lack these ids,
     * findViewById returns null, which is fine because those rows are never bound.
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
        private LinearLayout lllabels;
        private ImageView imgjiantou;
        private LinearLayout llimgjian;
        private HorizontalListView horlistview;
        private TextView tv_startsend_info;

        /**
         * The ids must match the item_shop_list layout, because the casts here fail at creation if
         * a view has another type.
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
            horlistview = (HorizontalListView) itemView.findViewById(R.id.hor_listview);
            tv_startsend_info = (TextView) itemView.findViewById(R.id.tv_startsend_info);

        }
    }

}
