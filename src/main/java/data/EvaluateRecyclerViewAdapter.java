/*
 * Binds a list of evaluation records to a RecyclerView and appends one footer row after the last
 * record. getItemCount reports one more than the list size, and getItemViewType marks the position
 * equal to the list size as the footer. At that position onCreateViewHolder wraps the view given
 * to setBottomView, and onBindViewHolder leaves the row untouched. Every other row is filled from
 * its record: text, two ratings, a rounded shop logo and a photo grid. Clicks open the image
 * viewer or the shop's goods list, and the delete area posts the record id on the default
 * EventBus.
 */
package data;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import bean.MyEvaluteBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.ixnedor.yh.ImageActivity;
import com.ixnedor.yh.R;
import com.ixnedor.yh.ShopGoodListActivity;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;

import myview.GridViewForScrollView;

import org.greenrobot.eventbus.EventBus;

import util.DensityUtil;
import util.GlideRoundTransform;
import util.OrderEventMessage;

public class EvaluateRecyclerViewAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * View type values returned by getItemViewType; this adapter only needs the two values to
     * differ.
     */
    public static final int TYPE_BOTTOM = 6;
    public static final int TYPE_NORMAL = 5;
    /**
     * Records to show, replaced through setDatas; position i binds mDatas.get(i) and position
     * mDatas.size() is the footer.
     */
    private List<MyEvaluteBean.MsgBean.ListBean> mDatas;
    private Context context;
    private MyApp myApp;
    private OnItemClickListener mListener;
    /**
     * Footer view; when it is null, the footer position gets a normally inflated row, which
     * onBindViewHolder still skips.
     */
    private View bottomView;

    public EvaluateRecyclerViewAdapter(List<MyEvaluteBean.MsgBean.ListBean> mDatas,Context context,MyApp myApp) {
        this.mDatas = mDatas;
        this.context=context;
        this.myApp=myApp;
    }
    public void setBottomView(View bottomView) {
        this.bottomView=bottomView;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 records, positions 0 to 2 are TYPE_NORMAL and position 3 is TYPE_BOTTOM; an empty
        // list yields only the footer at position 0.
        return position == mDatas.size() ? TYPE_BOTTOM : TYPE_NORMAL;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
    public void setOnItemClickListener(OnItemClickListener li) {
        mListener = li;
    }
    /**
     * Swaps in the whole list and rebinds every row, the footer included.
     */
    public void setDatas(List<MyEvaluteBean.MsgBean.ListBean> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                              int viewType) {
        RecyclerView.ViewHolder holder = null;
        // The footer holder wraps the single bottomView instance; Holder's findViewById lookups on
        // it may leave fields null, which does no harm because footer rows are never bound.
        if (bottomView != null && viewType == TYPE_BOTTOM) {
            holder = new Holder(bottomView);
        }else {
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .item_myevaluate, parent,false);
            holder = new Holder(layout);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 int position) {
        // The footer is skipped before any list access, since mDatas.get(mDatas.size()) would be
        // out of range.
        if (getItemViewType(position) == TYPE_BOTTOM) {//底部布局freeholder不处理
        } else {
            // Uses the holder's layout position instead of the position argument; either one
            // indexes mDatas directly because the footer comes after all records.
            int pos = getRealPosition(holder);
            if (mDatas.size() == 0) {

            } else {
                final MyEvaluteBean.MsgBean.ListBean bean1 = mDatas.get(pos);
                if (holder instanceof Holder) {
                    // Visibility is set in both branches because a recycled holder keeps whatever
                    // the previous record set.
                    if ("".equals(bean1.getContent())) {//content为空
                        ((Holder) holder).tvcontent.setVisibility(View.GONE);
                    } else {
                        ((Holder) holder).tvcontent.setVisibility(View.VISIBLE);
                    }
                    if ("".equals(bean1.getReplycontent())) {//商家回复为空
                        ((Holder) holder).tvshopreplay.setVisibility(View.GONE);
                    } else {
                        ((Holder) holder).tvshopreplay.setVisibility(View.VISIBLE);
                    }
                    if (bean1.getGoodsimglist().size() == 0) {
                        ((Holder) holder).gridviewimg.setVisibility(View.GONE);
                    } else {
                        ((Holder) holder).gridviewimg.setVisibility(View.VISIBLE);
                    }
                    // A new photo adapter is built on every bind, so the grid shows only this
                    // record's images.
                    PingImgsAdapter2 adapter = new PingImgsAdapter2(context, bean1.getGoodsimglist());
                    ((Holder) holder).gridviewimg.setAdapter(adapter);
                    ((Holder) holder).gridviewimg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Inside this listener, position is the tapped grid cell; all of this
                            // record's image URLs are gathered so ImageActivity gets the full set
                            // plus the index to start from.
                            ArrayList<String> ss = new ArrayList<String>();
                            for (int i = 0; i < bean1.getGoodsimglist().size(); i++) {
                                ss.add(bean1.getGoodsimglist().get(i).getImg());
                            }
                            Intent intent = new Intent(context, ImageActivity.class);
                            intent.putExtra("position", position);
                            intent.putExtra("imgs", ss);
                            context.startActivity(intent);
                        }
                    });
                    // Runs after the empty-content check, so type "1" forces the content visible
                    // even when it is empty, and type "2" hides it and shows " | " plus the
                    // content in tv_buy_info instead; any other type keeps the earlier visibility.
                    if ("1".equals(bean1.getType())) {
                        ((Holder) holder).imgshoplogo.setVisibility(View.VISIBLE);
                        ((Holder) holder).tv_buy_info.setVisibility(View.INVISIBLE);
                        ((Holder) holder).tvcontent.setVisibility(View.VISIBLE);
                        ((Holder) holder).tv_pingfeninfo1.setText(context.getString(R.string.business));
                    } else if ("2".equals(bean1.getType())) {
                        ((Holder) holder).imgshoplogo.setVisibility(View.GONE);
                        ((Holder) holder).tv_buy_info.setVisibility(View.VISIBLE);
                        ((Holder) holder).tv_buy_info.setText(" | " + bean1.getContent());
                        ((Holder) holder).tvcontent.setVisibility(View.GONE);
                        ((Holder) holder).tv_pingfeninfo1.setText(context.getString(R.string.overall));
                    }
                    ((Holder) holder).tvcontent.setText(bean1.getContent());
                    ((Holder) holder).tvtime.setText(bean1.getAddtime());
                    ((Holder) holder).tvshopname.setText(bean1.getShopname());
                    ((Holder) holder).tvshopreplay.setText(context.getString(R.string.shop_replay) + bean1.getReplycontent());
                    ((Holder) holder).RatingBarshop.setRating(Float.parseFloat(bean1.getShoppoint()));
                    ((Holder) holder).RatingBarps.setRating(Float.parseFloat(bean1.getPspoint()));
                    // The logo is center-cropped, then rounded, and sized to 35dp by 35dp; the
                    // default shop drawable shows while loading and on failure.
                    Glide.with(context).load(bean1.getShoplogo()).placeholder(R.drawable.defauitshop).error(R.drawable.defauitshop)
                            .transform(new CenterCrop(context), new GlideRoundTransform(context)).crossFade()
                            .override(DensityUtil.dp(context, 35),DensityUtil.dp(context, 35)).into(((Holder) holder).imgshoplogo);

                    ((Holder) holder).lldelete.setOnClickListener(new View.OnClickListener() {  //删除
                        @Override
                        public void onClick(View v) {
                            // Nothing is removed here: the adapter only posts the record id and
                            // leaves any list change to the event's subscriber.
                            EventBus.getDefault().post(new OrderEventMessage("删除评价",bean1.getId()));
                        }
                    });

                    ((Holder) holder).ll_headtop.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("shopId",bean1.getShopid());
                            intent.putExtra("openType",bean1.getOpentype());
                            intent.putExtra("shopType",bean1.getShoptype());
                            // A goodlistmodule of "0" opens the goods list as "single"; any other
                            // value opens it as "even".
                            if (bean1.getGoodlistmodule().equals("0")){
                                intent.putExtra("type","single");
                            }else{
                                intent.putExtra("type","even");
                            }
                            intent.setClass(context,ShopGoodListActivity.class);
                            context.startActivity(intent);
                        }
                    });

                }

            }
        }
    }

    /**
     * Returns the layout position, which onBindViewHolder uses as the index into mDatas.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        return holder.getLayoutPosition();
    }


    @Override
    public int getItemCount() {
        // One extra slot for the footer, so the count is never below 1.
        return mDatas.size() + 1;
    }

    /**
     * Looks up each child view once per inflated row, so binding avoids repeated findViewById
     * calls.
     */
    class Holder extends RecyclerView.ViewHolder {

        private TextView tv_pingfeninfo1;
        private LinearLayout ll_headtop;
        private TextView tv_buy_info;
        private ImageView imgshoplogo;
        private TextView tvshopname;
        private TextView tvtime;
        private TextView tvcontent;
        private LinearLayout llimages;
        private TextView tvshopreplay;
        private RatingBar RatingBarshop;
        private RatingBar RatingBarps;
        private LinearLayout lldelete;
        private GridViewForScrollView gridviewimg;

        public Holder(View itemView) {
            super(itemView);
            tv_pingfeninfo1 = (TextView) itemView.findViewById(R.id.tv_pingfeninfo1);
            tv_buy_info = (TextView) itemView.findViewById(R.id.tv_buy_info);
            ll_headtop = (LinearLayout) itemView.findViewById(R.id.ll_headtop);
            imgshoplogo = (ImageView)itemView.findViewById(R.id.img_shoplogo);
            tvshopname = (TextView) itemView.findViewById(R.id.tv_shopname);
            RatingBarshop = (RatingBar) itemView.findViewById(R.id.RatingBarshop);
            RatingBarps = (RatingBar) itemView.findViewById(R.id.RatingBarps);
            tvtime = (TextView) itemView.findViewById(R.id.tv_time);
            tvcontent = (TextView) itemView.findViewById(R.id.tv_content);
            llimages = (LinearLayout)itemView.findViewById(R.id.ll_images);
            tvshopreplay = (TextView) itemView.findViewById(R.id.tv_shop_replay);
            lldelete = (LinearLayout) itemView.findViewById(R.id.ll_delete);
            gridviewimg = (GridViewForScrollView) itemView.findViewById(R.id.gridview_img);
        }
    }

}
