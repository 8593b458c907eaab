/*
 * Adapter for a shop list. Each getView call inflates or reuses an item_shop4 row and caches its
 * views in a MyHolder stored as the row's tag. It then fills the row from the ShopBean at that
 * position: images load through the app's imageLoader, and the open-type value decides which
 * status labels are visible. Each row also holds a nested list of activities. Its collapsed or
 * expanded state lives in the bean's tag ("0" or "1"), so the state survives scrolling and is
 * flipped by the count toggle.
 */
package data;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bean.ShopBean;

import com.ixnedor.yh.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.DecimalFormat;
import java.util.List;

import myapp.MyApp;

import myview.StarView;

import util.ScrollViewAndListView;

/*
 * 店铺列表的adapter
 */
public class ShopData3 extends BaseAdapter {
	private DecimalFormat decimalFormat = new DecimalFormat("0");

	List<ShopBean> shopList;
	Context context;
	LayoutInflater layoutInflater;
	int showdisticnt;
	MyApp myApp;
	private ListView listView;

	/**
	 * The c argument is cast to MyApp, so it must be that application object or a
	 * ClassCastException is thrown. This constructor leaves the outer listView field null, so
	 * toggling a row re-measures only that row's inner list.
	 */
	public ShopData3(Context context, List<ShopBean> shopList, Context c, ListView listView, int showdisticnt) {
		myApp = (MyApp) c;
		this.context = context;
		this.shopList = shopList;
		this.showdisticnt = showdisticnt;
	}

	/**
	 * listView2 becomes the outer list that is re-measured after a row's activity list is expanded
	 * or collapsed.
	 */
	public ShopData3(Context context, List<ShopBean> shopList, Context c, ListView listView, int showdisticnt, ListView listView2) {
		myApp = (MyApp) c;
		this.context = context;
		this.shopList = shopList;
		this.showdisticnt = showdisticnt;
		this.listView = listView2;
	}


	/**
	 * Swaps the whole backing list and redraws every row.
	 */
	public void setData(List<ShopBean> shopList) {
		this.shopList = shopList;
		this.notifyDataSetChanged();
	}

	@Override
	public boolean isEnabled(int position) {
		// Rows whose outrange is "1" cannot be selected. Any other value, including null, leaves
		// the row enabled.
		return "1".equals(shopList.get(position).getOutrange()) ? false : true;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so an adapter built without data shows no rows.
		return (shopList != null ? shopList.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return shopList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MyHolder holder;
		// Views are looked up only when a new row is inflated; recycled rows reuse the holder kept
		// in the view's tag.
		if (convertView == null) {
			holder = new MyHolder();
			convertView = layoutInflater.from(context).inflate(R.layout.item_shop4, parent, false);
			holder.ll_lisetView2 = (LinearLayout) convertView.findViewById(R.id.ll_lisetView2);

			holder.shopname = (TextView) convertView.findViewById(R.id.shopname);
			holder.opentype = (TextView) convertView.findViewById(R.id.opentype);
			holder.juli = (TextView) convertView.findViewById(R.id.juli);
			holder.addr = (TextView) convertView.findViewById(R.id.position);
			holder.shopinstro = (TextView) convertView.findViewById(R.id.shopinstro);
			holder.pscost = (TextView) convertView.findViewById(R.id.pscost);
			holder.pscost2 = (TextView) convertView.findViewById(R.id.pscost2);
			holder.llinear = (LinearLayout) convertView.findViewById(R.id.llinear);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			//销量
			holder.tv_sellcount = (TextView) convertView.findViewById(R.id.tv_sellcount111);
			holder.line = (LinearLayout) convertView.findViewById(R.id.line);
			holder.line2 = convertView.findViewById(R.id.line2);
			holder.out = (TextView) convertView.findViewById(R.id.out);
			holder.xiuxi = (TextView) convertView.findViewById(R.id.xiuxi);
			holder.yuding = (TextView) convertView.findViewById(R.id.yuding);

			holder.ratingBar = (StarView) convertView.findViewById(R.id.ratingBar);
			holder.im_sendtype = (ImageView) convertView.findViewById(R.id.joint);
			holder.ziti = (ImageView) convertView.findViewById(R.id.ziti);
			holder.im5 = (ImageView) convertView.findViewById(R.id.shopimg);
			holder.main_item_listview = (ListView) convertView.findViewById(R.id.main_item_listview);

			holder.activityscount = (TextView) convertView.findViewById(R.id.activityscount);
			holder.openicon = (ImageView) convertView.findViewById(R.id.openicon);
			holder.ll_activityscount = (LinearLayout) convertView.findViewById(R.id.ll_activityscount);
			// The nested adapter is created once per inflated row with that first position's
			// activities. Every bind then replaces its data through setActivityBeans, so a
			// recycled row shows the current shop.
			holder.adapter = new Main_ShopActivitysAdapter(context, shopList.get(position).getActivityBeans());
			holder.forground = convertView.findViewById(R.id.viewceng);

			convertView.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
		}
		// The bean bound to this row; every label below is reset from it, because a recycled row
		// still carries the previous shop's values.
		final ShopBean bb = shopList.get(position);

		myApp.imageLoader.displayImage(MyApp.ImgUrl(bb.getPsimg()), holder.im_sendtype, getDefaultOptions());
		if (bb.getIs_show_ztimg()) {
			// 这里有自取图片在显示
			Log.i("获取到了自取图片", "自取图片为:" + bb.getIs_show_ztimg());
			holder.ziti.setVisibility(View.VISIBLE);
			myApp.imageLoader.displayImage(MyApp.ImgUrl(bb.getZtimg()), holder.ziti, getDefaultOptions());
		} else {
			holder.ziti.setVisibility(View.GONE);
		}

		holder.adapter.setActivityBeans(bb.getActivityBeans());

		holder.main_item_listview.setAdapter(holder.adapter);
		// 这个listview放在了scrollview中,所以用自定义的方法计算listview的高度
		if (bb.getTag().equals("0")) {
			// A tag of "0" means collapsed: grey count text, a dropdown icon and at most two
			// activities. For example, five activities are cut to subList(0, 2), which shows two.
			holder.activityscount.setTextColor(context.getResources().getColor(R.color.a999));
			holder.openicon.setImageDrawable(context.getResources().getDrawable(R.drawable.listbuttondropdown));
			if (shopList.get(position).getActivityBeans().size() > 2) {
				holder.adapter.setActivityBeans(shopList.get(position).getActivityBeans().subList(0, 2));
			}
			ScrollViewAndListView.setListViewHeightBasedOnChildren(holder.main_item_listview);

		} else {
			// Any tag other than "0" shows the full list with the highlighted colour and icon.
			holder.activityscount.setTextColor(context.getResources().getColor(R.color.hearbackground));
			holder.openicon.setImageDrawable(context.getResources().getDrawable(R.drawable.reddown2));
			holder.adapter.setActivityBeans(shopList.get(position).getActivityBeans());
			ScrollViewAndListView.setListViewHeightBasedOnChildren(holder.main_item_listview);
		}

		// The whole activity block and its divider are hidden when the shop has no activities.
		if (bb.getActivityBeans().size() > 0) {
			holder.ll_lisetView2.setVisibility(View.VISIBLE);
			holder.line2.setVisibility(View.VISIBLE);
		} else {
			holder.ll_lisetView2.setVisibility(View.GONE);
			holder.line2.setVisibility(View.GONE);
		}



		// The count toggle appears only when there are more than two activities; for three it
		// reads "3个活动". This also keeps the subList(0, 2) in the click handler in range.
		if (bb.getActivityBeans().size() <= 2) {
			holder.ll_activityscount.setVisibility(View.GONE);
		} else {
			Log.i("ll_activityscount", "" + bb.getShopName());
			holder.ll_activityscount.setVisibility(View.VISIBLE);
			holder.activityscount.setText(bb.getActivityBeans().size() + "个活动");
		}
		// The position is stored on the view and read back on click, and the listener is replaced
		// on every bind, so a recycled row acts on its current shop.
		holder.ll_activityscount.setTag(position);
		holder.ll_activityscount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				int id = (Integer) arg0.getTag();
				// The click flips the bean's tag as well as the view, so the next getView call for
				// this position draws the same state.
				if (shopList.get(id).getTag().equals("0")) {
					// 说明是收起的,设置数据
					holder.adapter.setActivityBeans(shopList.get(id).getActivityBeans());

					holder.adapter.notifyDataSetChanged();

					ScrollViewAndListView.setListViewHeightBasedOnChildren(holder.main_item_listview);
					holder.activityscount.setTextColor(context.getResources().getColor(R.color.hearbackground));

					holder.openicon.setImageDrawable(context.getResources().getDrawable(R.drawable.reddown2));
					shopList.get(id).setTag("1");
				} else {
					holder.activityscount.setTextColor(context.getResources().getColor(R.color.a999));
					holder.openicon.setImageDrawable(context.getResources().getDrawable(R.drawable.listbuttondropdown));
					holder.adapter.setActivityBeans(shopList.get(id).getActivityBeans().subList(0, 2));
					holder.adapter.notifyDataSetChanged();
					ScrollViewAndListView.setListViewHeightBasedOnChildren(holder.main_item_listview);
					shopList.get(id).setTag("0");
				}
				// The row's height has changed, so the enclosing list is measured again when one
				// was supplied.
				if (null != listView) {
					ScrollViewAndListView.setListViewHeightBasedOnChildren(listView);
				}

			}
		});

		holder.shopname.setText(bb.getShopName());

		// Open types "0", "1" and "4" show only the xiuxi notice. "3" shows the yuding line with
		// the start time. "2" shows distance and arrival time. Any other value changes no
		// visibility, so the recycled row keeps whatever it had. A null open type throws here.
		String checkopen = bb.getOpenType();
		if (!(checkopen.equals("0") || checkopen.equals("1") || checkopen.equals("4"))) {
			if (checkopen.equals("3")) {
				holder.yuding.setVisibility(View.VISIBLE);
				// With an empty start time the yuding text is cleared rather than left with only
				// the surrounding strings.
				if (!(bb.getStarttime().equals(""))) {
					holder.yuding.setText(context.getString(R.string.yuding) + bb.getstarttime() + context.getString(R.string.start_ps));
				} else {
					holder.yuding.setText("");
				}
				holder.xiuxi.setVisibility(View.GONE);
				holder.line.setVisibility(View.GONE);
				holder.juli.setVisibility(View.GONE);
				holder.time.setVisibility(View.GONE);
			} else if (checkopen.equals("2")) {
				holder.yuding.setVisibility(View.GONE);
				holder.xiuxi.setVisibility(View.GONE);
				holder.line.setVisibility(View.VISIBLE);// 竖线
				holder.juli.setVisibility(View.VISIBLE); // 距离
				holder.time.setVisibility(View.VISIBLE); // 送达时间
				holder.juli.setText(bb.getJuLi());
				holder.time.setText(bb.getArrivetime());
			}
		} else {
			if (checkopen.equals("0") || checkopen.equals("1")) {
				holder.xiuxi.setText(context.getString(R.string.already_close_no_yu));
			}
			if (checkopen.equals("4")) {
				holder.xiuxi.setText(context.getString(R.string.sleeping_no_yu));
			}

			holder.xiuxi.setVisibility(View.VISIBLE);
			holder.juli.setVisibility(View.GONE);
			holder.time.setVisibility(View.GONE);
			holder.yuding.setVisibility(View.GONE);
			holder.line.setVisibility(View.GONE);
		}

		holder.ratingBar.setClick(false);
		String point = bb.getPoint();

		// The rating must be a numeric string; null or other text makes parseFloat throw.
		holder.ratingBar.setCurrentChoose(Float.parseFloat(point));
		holder.tv_sellcount.setText(context.getString(R.string.sold) + bb.getSellcount() + context.getString(R.string.single));
		holder.juli.setText(bb.getJuLi());
		holder.addr.setText(bb.getAddress());
		String myvalue = bb.getpscost();
		Log.e("myvalue", myvalue + "   myvalue");
		String myvalue2 = "";
		// The arrival label is built only when arrivetime is neither empty nor the literal text
		// "null". For example, "30" becomes "30" followed by the min_send string; otherwise it
		// stays empty.
		if (!bb.getarrivetime().equals("")) { 
			if (!bb.getarrivetime().equals("null")) {
				if (!bb.getarrivetime().equals(null)) {
					myvalue2 = (bb.getarrivetime() + context.getString(R.string.min_send));
				}
			}
		}

		// The minimum order cost, prefixed with the app's money sign.
		holder.shopinstro.setText(myApp.getMoneysign() + bb.getLimitCost());
		// 配送费为空的话就是包邮
		if (myvalue.equals("")) {// 免费配送费加在pscost2中
			// Free delivery uses the separate pscost2 view; the priced view is hidden so only one
			// of the two shows.
			holder.pscost.setVisibility(View.GONE);
			holder.pscost2.setVisibility(View.VISIBLE);
			holder.pscost2.setText(context.getString(R.string.free_distribution_fee));
		} else {// 有配送费
			holder.pscost2.setVisibility(View.GONE);
			holder.pscost.setVisibility(View.VISIBLE);
			holder.pscost.setText(myApp.getMoneysign() + myvalue + context.getString(R.string.distribution_fee));
		}
		// This overwrites the raw arrivetime set for open type "2", so the label ends up showing
		// myvalue2 (empty or time plus suffix).
		holder.time.setText(myvalue2);

		myApp.imageLoader.displayImage(MyApp.ImgUrl(bb.getShopImg()), holder.im5, getDefaultOptions());

		return convertView;
	}

	/**
	 * 店铺图片加载的默认显示选项
	 */
	public static DisplayImageOptions getDefaultOptions() {
		// A new options object is built on every call. Empty URIs and failed loads show the
		// default shop image, and a loading image shows meanwhile. The view is reset before
		// loading so a recycled row does not flash the previous shop's picture. Caching is on in
		// memory and on disk. RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4, which
		// halves bitmap memory.
		DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
		b.showImageForEmptyUri(R.drawable.defaultshop); // resource or drawable
		b.showImageOnFail(R.drawable.defaultshop); // resource or drawable
		b.showImageOnLoading(R.drawable.bg_jiazai);
		b.resetViewBeforeLoading(true);
		b.cacheOnDisk(true);
		b.cacheInMemory(true);
		b.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
		b.bitmapConfig(Bitmap.Config.RGB_565);
		return b.build();
	}

	/**
	 * Per-row view cache kept in the row's tag, together with that row's nested activity adapter.
	 */
	public static class MyHolder {
		ShopBean shopBean;
		TextView shopname, juli, addr, pscost, out, opentype, shopinstro, time, pscost2, xiuxi, yuding,tv_sellcount;
		LinearLayout llinear, line,ll_activityscount;
		View line2;
		StarView ratingBar;
		ImageView im_sendtype, im5, ziti;
		ListView main_item_listview;
		Main_ShopActivitysAdapter adapter;
		TextView activityscount;
		ImageView openicon;
		View forground;
		LinearLayout ll_lisetView2;
	}
}
