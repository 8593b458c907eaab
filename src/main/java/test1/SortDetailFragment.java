package test1;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bean.GoodListBean;

import com.ixnedor.yh.GoodInformationActivity;
import com.ixnedor.yh.R;

import frament.FragmentShop;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import util.EventCartMessage;

/**
 * The goods half of the shop page: every category of the list FragmentShop hands over becomes a
 * title row followed by one row per goods. Goods rows are one-column ("single") or two-column
 * ("even") by the shop's list type. Scrolling into another category tells the CheckListener, so the
 * category list highlights it; setData(int) moves the list to a category's title row.
 * <p>
 * The adapter, list and layout manager of the newest instance are also kept in static fields, which
 * FragmentShop and ShopGoodListActivity read.
 */
public class SortDetailFragment extends Fragment {
	public static ClassifyDetailAdapter mAdapter;
	public static RecyclerView mGoodRv;
	public static GridLayoutManager mManager;

	private Context mContext;
	private View view;
	private RecyclerView goodRv;
	private GridLayoutManager manager;
	private ClassifyDetailAdapter adapter;
	private ItemHeaderDecoration mDecoration;
	private CheckListener checkListener;
	private ArrayList<GoodListBean.MsgBean.GoodsBean> goodList = new ArrayList<>();
	/**
	 * The rows shown: title rows and goods rows, category after category.
	 */
	private List<GoodListBean.MsgBean.GoodsBean.DetBean> mDatas = new ArrayList<>();
	/**
	 * For each row, the index of its category in goodList.
	 */
	private List<Integer> sections = new ArrayList<>();
	private String type = "single";
	private String shopId = "";
	/**
	 * Row that a move started by setData(int) is heading for, and whether it still has to be
	 * brought to the top once the list has scrolled it into view.
	 */
	private int mIndex = 0;
	private boolean move = false;
	/**
	 * Set by setData(int) so that the category the list lands in is reported even when it is the
	 * current one; FragmentShop waits for that report after a click.
	 */
	private boolean reportNext = false;
	/**
	 * True while this fragment itself is telling the listener about a scroll, so the event the
	 * category list posts in answer is not taken for a click.
	 */
	private boolean isChecking = false;

	@SuppressWarnings("unchecked")
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		Log.e("Activity", getClass().getName());
		view = inflater.inflate(R.layout.fragment_sort_detail, container, false);
		mContext = getActivity();
		Bundle bundle = getArguments();
		if (bundle != null) {
			if (bundle.getString("type") != null) {
				type = bundle.getString("type");
			}
			if (bundle.getString("shopId") != null) {
				shopId = bundle.getString("shopId");
			}
			// A list given through setData before the view existed wins over the arguments.
			if (goodList.size() == 0 && bundle.getSerializable("right") != null) {
				goodList = new ArrayList<>((ArrayList<GoodListBean.MsgBean.GoodsBean>) bundle.getSerializable("right"));
			}
		}
		EventBus.getDefault().register(this);
		initView();
		buildData();
		return view;
	}

	private void initView() {
		goodRv = (RecyclerView) view.findViewById(R.id.rv);
		// Two columns: title rows and one-column goods take both, two-column goods one each.
		manager = new GridLayoutManager(mContext, 2);
		manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				if (position < mDatas.size() && "even".equals(mDatas.get(position).getType())) {
					return 1;
				}
				return 2;
			}
		});
		goodRv.setLayoutManager(manager);
		// The opening state is read now; FragmentShop sets it before it creates this fragment.
		adapter = new ClassifyDetailAdapter(mContext, mDatas, new RvListener() {
			@Override
			public void onItemClick(int id, int position) {
				// A goods row opens the goods page; title rows do nothing.
				GoodListBean.MsgBean.GoodsBean.DetBean bean = mDatas.get(position);
				if (!"title".equals(bean.getType())) {
					Intent intent = new Intent(mContext, GoodInformationActivity.class);
					intent.putExtra("goodId", bean.getId());
					intent.putExtra("shopId", shopId);
					startActivity(intent);
				}
			}
		}, "" + FragmentShop.opentype);
		goodRv.setAdapter(adapter);
		mDecoration = new ItemHeaderDecoration(mContext, mDatas);
		goodRv.addItemDecoration(mDecoration);
		goodRv.addOnScrollListener(new RecyclerViewListener());
		mAdapter = adapter;
		mGoodRv = goodRv;
		mManager = manager;
	}

	/**
	 * Rebuilds the rows from goodList and redraws the list.
	 */
	private void buildData() {
		mDatas.clear();
		sections.clear();
		for (int i = 0; i < goodList.size(); i++) {
			GoodListBean.MsgBean.GoodsBean goods = goodList.get(i);
			GoodListBean.MsgBean.GoodsBean.DetBean head = new GoodListBean.MsgBean.GoodsBean.DetBean();
			head.setType("title");
			head.setName(goods.getName());
			mDatas.add(head);
			sections.add(i);
			if (goods.getDet() != null) {
				for (int j = 0; j < goods.getDet().size(); j++) {
					GoodListBean.MsgBean.GoodsBean.DetBean body = goods.getDet().get(j);
					body.setType(type);
					mDatas.add(body);
					sections.add(i);
				}
			}
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Shows these categories. The list is copied, so later changes to the caller's list need
	 * another call. Other categories than before start the list at its top; the same ones (a
	 * refresh) keep the scroll position.
	 */
	public void setData(ArrayList<GoodListBean.MsgBean.GoodsBean> list) {
		boolean changed = !goodList.equals(list);
		goodList = new ArrayList<>(list);
		buildData();
		if (changed && goodRv != null) {
			goodRv.stopScroll();
			goodRv.scrollToPosition(0);
		}
	}

	/**
	 * Moves the list so that row n, a category's title row, is at the top.
	 */
	public void setData(int n) {
		if (goodRv == null || n < 0 || n >= mDatas.size()) {
			return;
		}
		mIndex = n;
		reportNext = true;
		goodRv.stopScroll();
		smoothMoveToPosition(n);
	}

	public void setListener(CheckListener listener) {
		this.checkListener = listener;
	}

	private void smoothMoveToPosition(int n) {
		int firstItem = manager.findFirstVisibleItemPosition();
		int lastItem = manager.findLastVisibleItemPosition();
		if (n <= firstItem) {
			goodRv.scrollToPosition(n);
		} else if (n <= lastItem) {
			int top = goodRv.getChildAt(n - firstItem).getTop();
			goodRv.scrollBy(0, top);
		} else {
			// A row below the screen only comes into view at the bottom; the scroll listener then
			// brings it up to the top.
			goodRv.scrollToPosition(n);
			move = true;
		}
	}

	private class RecyclerViewListener extends RecyclerView.OnScrollListener {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			if (move && newState == RecyclerView.SCROLL_STATE_IDLE) {
				move = false;
				int n = mIndex - manager.findFirstVisibleItemPosition();
				if (n >= 0 && n < goodRv.getChildCount()) {
					goodRv.smoothScrollBy(0, goodRv.getChildAt(n).getTop());
				}
			}
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			if (move) {
				move = false;
				int n = mIndex - manager.findFirstVisibleItemPosition();
				if (n >= 0 && n < goodRv.getChildCount()) {
					goodRv.scrollBy(0, goodRv.getChildAt(n).getTop());
				}
			}
			int first = manager.findFirstVisibleItemPosition();
			if (first == RecyclerView.NO_POSITION || first >= sections.size()) {
				return;
			}
			String tag = String.valueOf(sections.get(first));
			if (reportNext || !tag.equals(ItemHeaderDecoration.getCurrentTag())) {
				reportNext = false;
				ItemHeaderDecoration.setCurrentTag(tag);
				if (checkListener != null) {
					isChecking = true;
					checkListener.check(sections.get(first), false);
					isChecking = false;
				}
			}
		}
	}

	//eventbus 接受提醒
	@Subscribe
	public void onEventMainThread(EventCartMessage event) {
		if ("SortDetailFragment".equals(event.getType())) {
			// The cart changed elsewhere: rows read their counts again when rebound.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} else if ("店铺点击左边条目".equals(event.getType())) {
			// A category was picked in the category list: the list stops its own motion so the
			// move to that category that follows is not undone by a running fling.
			if (!isChecking && goodRv != null) {
				goodRv.stopScroll();
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}
}
