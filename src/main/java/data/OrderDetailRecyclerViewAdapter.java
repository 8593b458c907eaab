/*
 * Drives a RecyclerView page made of five fixed sections in this order: banner, classification,
 * special, advert and preferred. Callers hand in ready-made section views through the setters.
 * onCreateViewHolder wraps each view in a Holder, and a section with no view becomes an empty
 * View. The item count is fixed at 5 whatever the data list holds, so setDatas only forces a
 * rebind.
 */
package data;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import bean.ShopListBean;

import java.util.List;

import myapp.MyApp;

public class OrderDetailRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

	/**
	 * These view type ids are returned by getItemViewType and matched in onCreateViewHolder. For
	 * positions 0 to 4, position n maps to the type whose value is n.
	 */
	public static final int TYPE_BANNER = 0;
	public static final int TYPE_CLASSIFICATION = 1;
	public static final int TYPE_SPECIAL = 2;
	public static final int TYPE_ADVERT = 3;
	public static final int TYPE_PREFERRED = 4;
	public static final int TYPE_NORMAL = 5;
	public static final int TYPE_BOTTOM = 6;
	private View bannerView;
	private View classificationView;
	private View advertView;
	private View specialView;
	private View preferredView;
	private View bottomView;
	private OnItemClickListener mListener;
	private List<ShopListBean.MsgBean.ShoplistBean> mDatas;
	private Context context;
	private MyApp myApp;

	public OrderDetailRecyclerViewAdapter(List<ShopListBean.MsgBean.ShoplistBean> datas, Context context, MyApp myApp) {
		this.mDatas = datas;
		this.context = context;
		this.myApp = myApp;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener){
		this.mListener = onItemClickListener;
	}

	public interface OnItemClickListener{
		void onItemClick(int position);
	}

	//设置头部轮播图
	public void setBannerView(View headerView) {
		this.bannerView = headerView;
	}

	//设置分类
	public void setClassificationView(View headerView) {
		this.classificationView = headerView;
	}

	//设置广告图
	public void setAdvertView(View advertView) {
		this.advertView = advertView;
	}

	//设置专属
	public void setSpecialView(View specialView) {
		this.specialView = specialView;
	}

	//设置优选
	public void setPreferredView(View preferredView) {
		this.preferredView = preferredView;
	}

	//设置最底部布局
	public void setBottomView(View bottomView) {
		this.bottomView = bottomView;
	}

	public void setDatas(List<ShopListBean.MsgBean.ShoplistBean> datas) {
		this.mDatas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		// For example, position 3 gives TYPE_ADVERT. Any position past 4 would fall back to 0, the
		// banner type, but getItemCount keeps positions within 0 to 4.
		if (position == 0) {
			return TYPE_BANNER;//轮播图
		} else if (position == 1) {
			return TYPE_CLASSIFICATION;//分类
		} else if (position == 2) {
			return TYPE_SPECIAL;//专属
		} else if (position == 3) {
			return TYPE_ADVERT;//广告图
		} else if (position == 4) {
			return TYPE_PREFERRED;//优选
		}
		return 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// A null section view falls through to an empty placeholder view.
		if (bannerView != null && viewType == TYPE_BANNER) {
			// The setters must run before the first layout pass, because a view set later is only
			// picked up when a new holder of that type is created.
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
		if (preferredView != null && viewType == TYPE_PREFERRED) {
			return new Holder(preferredView);
		}
		// The fallback uses the parent's context and has no content of its own.
		return new Holder(new View(parent.getContext()));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (getItemViewType(position) == TYPE_BANNER){

		}else if(getItemViewType(position) == TYPE_CLASSIFICATION){

		}else if(getItemViewType(position) == TYPE_SPECIAL){

		}else if(getItemViewType(position) == TYPE_ADVERT){

		}else if(getItemViewType(position) == TYPE_PREFERRED){

		}

	}

	@Override
	public int getItemCount() {
		return 5;
	}

	class Holder extends RecyclerView.ViewHolder{

		/**
		 * Holder adds nothing to the base class; it only carries the section view passed in.
		 */
		public Holder(View itemView) {
			super(itemView);
		}
	}
}
