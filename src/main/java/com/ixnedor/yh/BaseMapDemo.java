/*
 * Location picker that opens a Baidu map at the latitude and longitude stored in the application
 * object. It reverse-geocodes the map centre to list nearby points of interest, and it also
 * searches by keyword within the stored city. Whenever the map finishes moving, the new centre is
 * reverse-geocoded again, which replaces the list and moves the marker. The reverse-geocode
 * callback and the keyword-search callback both clear and refill the shared list searchls, so
 * whichever arrives last decides what is shown. Tapping a row returns its name and coordinates as
 * strings with result code 1, while the close button and Back return RESULT_CANCELED.
 */
package com.ixnedor.yh;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import data.MapData;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Util;

import util.SystemStatusManager;

/**
 * 对地图进行操作的demo
 *
 */
@SuppressLint("DefaultLocale")
public class BaseMapDemo extends Activity implements OnGetGeoCoderResultListener {
	private static final String LTAG = MainActivity.class.getSimpleName();

	private Context mcontext;

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private EditText keyinput;
	private TextView searchbtn;
	private MapData poiAdapter;

	private PoiSearch mPoiSearch = null;
	/**
	 * Rows shown by poiAdapter. The same list object is handed to MapData, so the callbacks change
	 * it in place and then call notifyDataSetChanged instead of replacing it; the item click
	 * handler indexes it by position.
	 */
	List<PoiInfo> searchls;
	MyApp app = null;
	GeoCoder mSearch = null; // 搜索模块，也可去掉地图模块独立使用
	/**
	 * Last centre sent for reverse geocoding, set from the stored coordinates in onCreate and from
	 * each finished map move.
	 */
	private LatLng mCenterLatLng;

	// 编码 请求
	ReverseGeoCodeOption	reverseGeoCodeOption;


	/**
	 * Hides the search button while the input is empty and shows it once there is at least one
	 * character. The click handler still rejects text that becomes empty after trimming and
	 * stripping.
	 */
	TextWatcher textchange = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence cs, int start, int before,
				int count) {
			if(cs.length()<=0){
				searchbtn.setVisibility(View.GONE);
			}else{
				searchbtn.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Activity:", this.getClass().getName().toString());
		Log.e("--------", "xxxxxx");
		// Runs before setContentView so the SDK is initialised by the time the layout's MapView is
		// inflated.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_map);


		app = (MyApp) getApplicationContext();
		setTranslucentStatus();
		ArrayList<Activity> activityList = app.getActivity();
		getIntent();

		initColors();
		// 对背景进行处理
		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		// Only the value "1" switches the top bar to appblue; any other value keeps the layout's
		// own background.
		if(app.getAppcolor().equals("1")){
			top.setBackgroundResource(R.color.appblue);
		}

		// Registered in the application's activity list; onDestroy removes it again.
		activityList.add(this);
		app.setsearch(false);
		mcontext = this;
		mMapView = (MapView) findViewById(R.id.bmapView);



		searchls = new ArrayList<PoiInfo>();
		// The stored strings are parsed with Double.parseDouble, so a null value throws
		// NullPointerException and non-numeric text throws NumberFormatException, and the activity
		// fails to start.
		LatLng center =new  LatLng(Double.parseDouble(app.getLat()),Double.parseDouble(app.getLng()));

		mBaiduMap = mMapView.getMap();
		MapStatus ms = new MapStatus.Builder().target(center).zoom(18).build();
		//改变地图状态
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));

		mSearch = GeoCoder.newInstance();

		mSearch.setOnGetGeoCodeResultListener(this);

		mCenterLatLng  =center;

		ListView lv1 = (ListView) findViewById(R.id.listView1);
		// The adapter holds the same searchls reference, which is why later updates only mutate
		// the list and notify.
		poiAdapter = new MapData(mcontext, searchls, this.getApplicationContext(),lv1);
		// 设置适配器
		lv1.setCacheColorHint(Color.TRANSPARENT);
		lv1.setAdapter(poiAdapter);
		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Taps for which Util.isFastDoubleClick returns true are ignored, so a quick
				// second tap does not set the result again.
				if (!Util.isFastDoubleClick()) {
					PoiInfo bb = searchls.get(position);
					Intent intent = new Intent();
					intent.putExtra("name", bb.name.toString());
					// Coordinates travel as strings built by concatenation, so the caller must
					// parse them back. Result code 1 marks a chosen place, as distinct from
					// RESULT_CANCELED.
					intent.putExtra("lat", bb.location.latitude + "");
					intent.putExtra("lng", bb.location.longitude + "");
					BaseMapDemo.this.setResult(1, intent);
					BaseMapDemo.this.finish();
				}
			}
		});

		LinearLayout closebtn = (LinearLayout) findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				BaseMapDemo.this.setResult(RESULT_CANCELED, intent);
				BaseMapDemo.this.finish();
			}
		});

		searchbtn = (TextView) findViewById(R.id.textView1);
		keyinput = (EditText) findViewById(R.id.editText1);

		keyinput.addTextChangedListener(textchange);

		searchbtn.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				if (!Util.isFastDoubleClick()) {
					// Keyword search is scoped to a city, so without a stored city the user gets a
					// toast and no request is sent.
					if (app.getCity() == null || app.getCity().isEmpty() || app.getCity().equals("")) {
						Toast.makeText(mcontext, mcontext.getString(R.string.app_not_loca_not_search), Toast.LENGTH_LONG).show();

						return;
					}
					// Trims the text, then removes every '%' and every space. For example, " ab %
					// cd " becomes "ab % cd", then "ab  cd", then "abcd".
					String	searchvalue  = keyinput.getText().toString().trim().replaceAll("%", "").replace(" ", "");
					if (searchvalue.equals("")) {
						Toast.makeText(mcontext, mcontext.getString(R.string.search_content_null), Toast.LENGTH_LONG).show();
					} else {
						// Requests only the first page (pageNum 0); the results arrive in
						// poiListener.
						mPoiSearch.searchInCity((new PoiCitySearchOption())
								.city(app.getCity()).keyword(searchvalue)
								.pageNum(0));
					}
				}
			}
		});

		// Created after the click listener is attached, but clicks can only be delivered after
		// onCreate returns, by which time this field is set.
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
		initListener();
		// The first reverse geocode of the stored point fills the list before the user moves the
		// map.
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(center));

	}


	/**
	 * Paints relativeLayout1 with the "color" entry from the private "colors" preferences,
	 * defaulting to "#ff6e6e". Color.parseColor throws IllegalArgumentException if the stored text
	 * is malformed.
	 */
	private void initColors() {
		RelativeLayout  relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		SharedPreferences preference = getSharedPreferences("colors", Context.MODE_PRIVATE);
		String color = preference.getString("color", "#ff6e6e");
		preference.getString("colorName", "");
		relativeLayout1.setBackgroundColor(Color.parseColor(color));
	}


	/**
	 * On failure it shows a toast and leaves the list and marker as they were. On success it
	 * clears the list and all map overlays, places one marker at the resolved location, and
	 * recentres without animation. It then refills the list with the result's nearby POIs in their
	 * given order.
	 */
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(BaseMapDemo.this, BaseMapDemo.this.getString(R.string.sorry_not_find), Toast.LENGTH_LONG).show();
			return;
		}else {
			searchls.clear();
			poiAdapter.notifyDataSetChanged();
			mBaiduMap.clear();
			mBaiduMap.addOverlay(new MarkerOptions().position( result.getLocation())
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.icon_gcoding)));
			mBaiduMap.setMapStatus(MapStatusUpdateFactory
					.newLatLng(result.getLocation()));
			Log.d("商圈名", result.getBusinessCircle());

			Log.d("name", result.getAddressDetail() + "");
			Log.d("getAddress",result.getAddress()+"" );
			// If the result has no POI list, the NullPointerException is caught and the list stays
			// cleared and empty.
			try {
				if((!result.getPoiList().isEmpty()) &&( result.getPoiList().size()!= 0) ){
					for(int i=0 ; i<result.getPoiList().size();  i++){
						PoiInfo cc = result.getPoiList().get(i);
						Log.d("child----address", cc.address + "");
						Log.d("child----name", cc.name+ "");
						Log.d("child----uid", cc.uid+ "");
						Log.d("child----lat", cc.location.latitude+ "");
						Log.d("child----lng", cc.location.longitude+ "");
						searchls.add(cc);
					}
					poiAdapter.notifyDataSetChanged();
				}
			}catch (NullPointerException e){
				e.printStackTrace();
			}

		}
	}

	/**
	 * Forward-geocoding callback. On success it replaces the overlays with a single marker,
	 * recentres on the location, and toasts its latitude and longitude formatted through
	 * R.string.lat_lon.
	 */
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(BaseMapDemo.this, BaseMapDemo.this.getString(R.string.sorry_not_find), Toast.LENGTH_LONG).show();
			return;
		}else {
			mBaiduMap.clear();
			mBaiduMap.addOverlay(new MarkerOptions().position( result.getLocation())
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.icon_gcoding)));
			mBaiduMap.setMapStatus(MapStatusUpdateFactory
					.newLatLng(result.getLocation()));
			String strInfo = String.format(mcontext.getString(R.string.lat_lon),
					result.getLocation().latitude, result.getLocation().longitude);
			Toast.makeText(BaseMapDemo.this, strInfo, Toast.LENGTH_LONG).show();
		}

	}
	/**
	 * On an error code it only logs, so the list keeps its previous contents. On success it
	 * replaces the list with every POI on the returned page, and a missing POI list is caught,
	 * leaving the list empty.
	 */
	OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
		public void onGetPoiResult(PoiResult result) {
			// 获取POI检索结果
			if (result.error != SearchResult.ERRORNO.NO_ERROR) {
				// result.error请参考SearchResult.ERRORNO
				Log.e("搜索失败", "" + result.error);
			} else {
				searchls.clear();
				poiAdapter.notifyDataSetChanged();
				try {
					Log.e("搜索结果", "" + result.getAllPoi().size());
					for(int i =0;i<result.getAllPoi().size();i++){
						PoiInfo bb = result.getAllPoi().get(i);
						searchls.add(bb);
					}
					poiAdapter.notifyDataSetChanged();
				}catch (NullPointerException e){
					e.printStackTrace();
				}

			}
		}

		public void onGetPoiDetailResult(PoiDetailResult result) {
		}
	};

	/**
	 * Logs the final status when a change finishes and does nothing at the start or during a
	 * change.
	 */
	BaiduMap.OnMapStatusChangeListener listener = new BaiduMap.OnMapStatusChangeListener() {
		public void onMapStatusChangeStart(MapStatus status) {
		}

		public void onMapStatusChange(MapStatus status) {
		}

		public void onMapStatusChangeFinish(MapStatus status) {
			Log.e("--------3333", status.toString());
		}
	};

	/**
	 * Reverse-geocodes the centre again each time a gesture or programmatic change finishes; the
	 * start and in-progress events are ignored.
	 */
	private void initListener() {

		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			/**
			 * 手势操作地图，设置地图状态等操作导致地图状态开始改变。
			 *
			 * @param status
			 *            地图状态改变开始时的地图状态
			 */
			public void onMapStatusChangeStart(MapStatus status) {
			}

			public void onMapStatusChangeFinish(MapStatus status) {

				updateMapState(status);

			}

			public void onMapStatusChange(MapStatus status) {
			}
		});
	}

	void onTouch(MotionEvent event) {
		Log.e("--------", event.toString());
	}

	/**
	 * Stores the new target and asks for its address. The answer arrives asynchronously in
	 * onGetReverseGeoCodeResult, which rebuilds the list and marker.
	 */
	private void updateMapState(MapStatus status) {
		mCenterLatLng = status.target;
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mCenterLatLng));
	}

	public void onGetPoiDetailResult(PoiDetailResult result) {
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {

		} else {

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		mMapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
		mMapView.onResume();
	}

	/**
	 * Unregisters from the application's activity list and releases both search objects and the
	 * map view.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		app.getActivity().remove(this);
		mPoiSearch.destroy();
		mSearch.destroy();
		mMapView.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back event (repeat count 0) cancels and finishes. Every key, Back
		// included, returns false and is reported as unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			BaseMapDemo.this.setResult(RESULT_CANCELED, intent);
			BaseMapDemo.this.finish();
		}
		return false;
	}

	/**
	 * On API 19 and above it adds FLAG_TRANSLUCENT_STATUS so content can extend under the status
	 * bar. Status bar tinting through SystemStatusManager is enabled on every version.
	 */
	public void setTranslucentStatus() {
		if (Build.VERSION.SDK_INT >= 19) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			win.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);// 状态栏无背景
	}



}
