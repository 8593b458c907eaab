/*
 * Drives a RecyclerView made of header sections whose views are built elsewhere and passed in
 * through the setters. getItemCount is fixed at 4, and getItemViewType maps positions 0 to 3 to
 * the banner, classification, special and advert types, so only those four types are ever
 * requested. onCreateViewHolder wraps the matching preset view, and onBindViewHolder binds no
 * data, so each section shows whatever its view already holds. setDatas stores the shop list and
 * calls notifyDataSetChanged, which binds the same four sections again.
 */
package data;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import bean.ShopListBean;

import java.util.List;

import myapp.MyApp;

/**
 * @描述 显示头部布局的适配器
 */
public class RunOrderDetailRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Of these constants, getItemViewType returns only the first four.
     */
    public static final int TYPE_BANNER = 0;
    public static final int TYPE_CLASSIFICATION = 1;
    public static final int TYPE_SPECIAL = 2;
    public static final int TYPE_ADVERT = 3;
    public static final int TYPE_PREFERRED = 4;
    public static final int TYPE_NORMAL = 5;
    public static final int TYPE_BOTTOM = 6;
    private Context context;
    private List<ShopListBean.MsgBean.ShoplistBean> mDatas;
    private OnItemClickListener mListener;//item点击事件监听器
    private MyApp myApp;

    private View bannerView;
    private View classificationView;
    private View specialView;
    private View advertView;
    private View preferredView;
    private View bottomView;

    public RunOrderDetailRecyclerViewAdapter(List<ShopListBean.MsgBean.ShoplistBean> datas, Context context, MyApp myApp) {
        mDatas = datas;
        this.context = context;
        this.myApp = myApp;
    }

    public void setOnItemClickListener(OnItemClickListener li) {
        mListener = li;
    }


    public interface OnItemClickListener {
        void onItemClick(int position);
    }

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


    public void setDatas(List<ShopListBean.MsgBean.ShoplistBean> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Each of the four positions has its own section type, e.g. position 2 gives TYPE_SPECIAL.
        switch (position) {
            case 0:

                return TYPE_BANNER;

            case 1:

                return TYPE_CLASSIFICATION;

            case 2:

                return TYPE_SPECIAL;

            case 3:

                return TYPE_ADVERT;

            default:

                break;
        }

        // Any position above 3 falls back to the banner type; with a count of 4 no such position
        // is asked for.
        return TYPE_BANNER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Preset views are wrapped as they are. A header whose view was never set gets an
        // empty placeholder view.
        if (bannerView != null && viewType == TYPE_BANNER) {

            return new Holder(bannerView);
        }

        if (classificationView != null && viewType == TYPE_CLASSIFICATION) {

            return new Holder(classificationView);
        }

        if (specialView != null && viewType == TYPE_SPECIAL) {

            return new Holder(specialView);
        }

        if (advertView != null && viewType == TYPE_ADVERT) {

            return new Holder(advertView);
        }

        return new Holder(new View(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // Each branch returns without touching the holder, so the content of a section is whatever
        // its preset view already shows.
        if (getItemViewType(position) == TYPE_BANNER) {



            return;
        }

        if (getItemViewType(position) == TYPE_CLASSIFICATION) {



            return;
        }

        if (getItemViewType(position) == TYPE_SPECIAL) {



            return;
        }

        if (getItemViewType(position) == TYPE_ADVERT) {



            return;
        }

        if (getItemViewType(position) == TYPE_PREFERRED) {



            return;
        }

        if (getItemViewType(position) == TYPE_NORMAL) {

        }

    }

    /**
     * A plain ViewHolder that only wraps the item view and caches no child views.
     */
    class Holder extends RecyclerView.ViewHolder {

        public Holder(View itemView) {
            super(itemView);
        }

    }

    @Override
    public int getItemCount() {
        // Fixed at four, one for each header section, whatever the size of mDatas.
        return 4;
    }
}
