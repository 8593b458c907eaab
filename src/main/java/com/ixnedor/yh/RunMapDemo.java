/*
 * This activity lets the user choose an address either from a keyword list fetched from the app's
 * web server or from points of interest near the map centre, found by reverse geocoding. onCreate
 * centres the map on the app's stored coordinates, starts a keyword search with the stored name,
 * and reverse geocodes that point. After that, each drag that ends reverse geocodes the new
 * centre. Both paths end in Handler h: message 33 binds the server list and message 5 binds a copy
 * of searchls. Tapping a row saves name, lat and lng to the "addrInfo" preferences, passes them
 * with flag and flag2 to AddrActivity, and finishes.
 */
package com.ixnedor.yh;

import Ixlelor.HttpConn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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

import bean.searchBean;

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
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import data.MapData;
import data.searchData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

@SuppressLint("DefaultLocale") 
public class RunMapDemo extends Activity implements OnGetGeoCoderResultListener {
	
	private static final String LTAG = MainActivity.class.getSimpleName();

	/*
	 * 百度地图
	 */
	private MapView mMapView=null;//百度地图容器
	private BaiduMap mBaiduMap;//百度地图操作器
	private PoiSearch mPoiSearch = null;//百度地址关键词搜索
	
	/**
	 * Shared application object. It supplies the stored lat/lng, city, colour setting and web base
	 * URL, and holds the list of open activities that this screen joins in onCreate and leaves in
	 * onDestroy.
	 */
	MyApp app=null;
	/**
	 * Rows bound to the list by message 33. They are refilled from each message payload on the
	 * main thread.
	 */
	private List<searchBean> schls;
	public Handler h=null;
	private Context mcontext;//当前Activity上下文
	
	private TextView searchbtn;//搜索按钮
	private EditText keyinput;//搜索输入框
	private searchData searchAdapter;//搜索数据适配器
	private MapData mapAdapter;//地图数据适配器
	private String flag;//判断用户选择类别：qu为取货地址，否则为收货地址
	private String flag2;//用户输入来源
	private LatLng mCenterLatLng;//百度地图中心点当前的经纬度

	List<PoiInfo> searchls;//数据源，地图检索返回的地点缓存数据
	List<PoiInfo> searchls2;//数据源，绑定到列表的地图数据
	private List<searchBean> tempschls=new ArrayList<searchBean>();
	/**
	 * Starts as app.mapnameParticular, so the first keyword search in onCreate uses the stored
	 * name. A search click replaces it with the normalised input, and the worker thread reads it
	 * when it builds the URL.
	 */
	String tempid;//主要用于当前需要搜索的关键词
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    Log.e("Activity:", this.getClass().getName().toString());
	    /*
	     * 百度地图加载
	     */
	    Log.e("--------", "xxxxxx");
	    // The SDK is initialised before setContentView because the layout inflates the MapView.
	    SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_map);
		app=(MyApp)getApplicationContext();
		initColor();
		//状态栏透明化开始
		setTranslucentStatus();
		
		
		ArrayList<Activity> activityList = app.getActivity();
	    Intent intent = getIntent();
		
	    flag=intent.getStringExtra("flag");
	    flag2=intent.getStringExtra("flag2");
	    // Registered here and removed again in onDestroy, so the app's list holds this activity
	    // only while it is alive.
	    activityList.add(this);
	    app.setsearch(false);
	    mcontext=this;
	    mMapView = (MapView) findViewById(R.id.bmapView);//地图控件
	    searchls=new ArrayList<PoiInfo>();
	    searchls2=new ArrayList<PoiInfo>();	    
		LinearLayout top=(LinearLayout)findViewById(R.id.top);
	    if(app.getAppcolor().equals("1")){
	    	top.setBackgroundResource(R.color.appblue);
	    }
	    tempid=app.mapnameParticular;
	    // The stored lat and lng are strings and must parse as doubles; otherwise parseDouble
	    // throws and onCreate fails. Zoom 18 is used because address picking needs street-level
	    // detail.
	    LatLng p = new LatLng(Double.parseDouble(app.getLat()),Double.parseDouble(app.getLng()));//需要移动到的地址的经纬度
	    mBaiduMap = mMapView.getMap();
	     //定义地图状态
        MapStatus ms = new MapStatus.Builder().target(p).zoom(18).build();
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory
		.newMapStatus(ms));
	    
	    // The geocoder must exist before the reverse geocode at the end of onCreate and before any
	    // drag reaches updateMapState.
	    mSearch = GeoCoder.newInstance();
	    mSearch.setOnGetGeoCodeResultListener(this);
	    mCenterLatLng=p;
	    
	    //关闭
	    LinearLayout closebtn=(LinearLayout)findViewById(R.id.closebtn);
	    closebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();  
				RunMapDemo.this.setResult(RESULT_CANCELED, intent); 
				finish();
				
			}
		});
	    
	    searchbtn=(TextView)findViewById(R.id.textView1);
	    keyinput=(EditText)findViewById(R.id.editText1);
	    keyinput.addTextChangedListener(textchange);
	    searchbtn.setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("NewApi") @Override
			public void onClick(View v) {
				if(!Util.isFastDoubleClick()){
					// The keyword search runs only when the app holds a non-empty city. Otherwise
					// a location-error toast is shown instead.
					if(app.getCity()!=null&&!app.getCity().isEmpty()&&!app.getCity().equals("")){
						// The input is normalised by trimming, deleting every '%' and deleting
						// every space. For example, " 50% off " becomes "50% off", then "50 off",
						// then "50off". Input that is empty after this only shows a toast.
						if(keyinput.getText().toString().trim().replaceAll("%", "").replace(" ", "").equals("")){
				    		Toast.makeText(mcontext, getString(R.string.search_content_null), Toast.LENGTH_LONG).show();
				    		}else{
				    			tempid=keyinput.getText().toString().trim().replaceAll("%", "").replace(" ", "");
				    			setbaidutosiet();
				    		}
					}else{
						//定位出错的处理
						Toast.makeText(mcontext, getString(R.string.app_not_loca_not_search), Toast.LENGTH_LONG).show();
					}
				}
					
				
			}
		});
	  //需要连接Handle类，切换activity界面
	    schls=new ArrayList<searchBean>();
	    // Created on the main thread, so handleMessage runs there. Adapters and their lists are
	    // therefore only touched on the UI thread. Dispatch uses msg.arg1, not msg.what.
	    h=new Handler(){
	    	@SuppressLint("CutPasteId") @Override
			public void handleMessage(Message msg) {
	    		super.handleMessage(msg);
	    		switch (msg.arg1) {
				case 2:
					Util.alertdialog(mcontext, getString(R.string.hint_msg),getString(R.string.data_format_erroe));
					break; 
				case 1:
					Util.alertdialog(mcontext, getString(R.string.hint_msg), "" + msg.obj.toString());
					break;
				// msg.obj must be a List<searchBean>. It is copied into schls, and a fresh adapter
				// and click listener are set each time, replacing whatever list message 5 bound.
				case 33://绑定关键词搜索数据
					schls.clear();
					@SuppressWarnings("unchecked")
					List<searchBean> found = (List<searchBean>) msg.obj;
					for (int i = 0; i < found.size(); i++) {
						schls.add(found.get(i));
					}
					ListView lv1 = (ListView) findViewById(R.id.listView1);
					searchAdapter = new searchData(mcontext, schls,
							getApplicationContext(), lv1);
					Mylog.d("Marinactivity", "绑定数据1");
					lv1.setCacheColorHint(Color.TRANSPARENT);
					lv1.setAdapter(searchAdapter);
					lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							if(!Util.isFastDoubleClick()){
								searchBean bb = schls.get(arg2);
								
								//判断收发货人
								if(flag.equals("qu")){
								 // Each value uses its own edit() and commit(), so three
								 // synchronous writes happen before the intent is sent.
								 SharedPreferences userInfo = getSharedPreferences("addrInfo", Context.MODE_PRIVATE);	    //记住地址信息
								 userInfo.edit().putString("quname", bb.getname()).commit();
								 userInfo.edit().putString("qulat", bb.getlat()).commit();
								 userInfo.edit().putString("qulng" , bb.getlng()).commit();
								}else{
								 SharedPreferences userInfo = getSharedPreferences("addrInfo", Context.MODE_PRIVATE);	    //记住地址信息
								 userInfo.edit().putString("shouname", bb.getname()).commit();
								 userInfo.edit().putString("shoulat", bb.getlat()).commit();
								 userInfo.edit().putString("shoulng" , bb.getlng()).commit();
								}

								Intent intent = new Intent(mcontext,AddrActivity.class);
							    intent.putExtra("flag", flag);
							    intent.putExtra("flag2", flag2);
							    intent.putExtra("name", bb.getname());
								intent.putExtra("lat", bb.getlat());
								intent.putExtra("lng", bb.getlng());
								startActivity(intent);
								// Finishing after starting AddrActivity means Back does not return
								// to this picker.
								finish();
								
							}
						}

					});
					break;
				case 5://绑定地图获取的数据
					// searchls is snapshotted into searchls2. A later reverse geocode can then
					// clear and refill searchls without changing the rows shown until the next
					// message 5.
					searchls2.clear();
					for (int i = 0; i < searchls.size(); i++) {
						searchls2.add(searchls.get(i));
					}
					ListView lv11 = (ListView) findViewById(R.id.listView1);
					mapAdapter = new MapData(mcontext, searchls2,
							getApplicationContext(), lv11);
					Mylog.d("Marinactivity", "绑定数据2");
					lv11.setCacheColorHint(Color.TRANSPARENT);
					lv11.setAdapter(mapAdapter);
					lv11.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							if(!Util.isFastDoubleClick()){
								PoiInfo bb =searchls2.get(arg2);
								//判断收发货人
								if(flag.equals("qu")){
								 SharedPreferences userInfo = getSharedPreferences("addrInfo", Context.MODE_PRIVATE);	    //记住地址信息
								 userInfo.edit().putString("quname", bb.name).commit();
								 // The coordinates are stored and sent as strings built by
								 // concatenating the doubles, matching the string lat/lng of the
								 // keyword path.
								 userInfo.edit().putString("qulat", bb.location.latitude+"").commit();
								 userInfo.edit().putString("qulng" , bb.location.longitude+"").commit();
								}else{
								 SharedPreferences userInfo = getSharedPreferences("addrInfo", Context.MODE_PRIVATE);	    //记住地址信息
								 userInfo.edit().putString("shouname", bb.name).commit();
								 userInfo.edit().putString("shoulat", bb.location.latitude+"").commit();
								 userInfo.edit().putString("shoulng" , bb.location.longitude+"").commit();
								}
								Intent intent = new Intent(mcontext,AddrActivity.class);
							    intent.putExtra("flag", flag);
							    intent.putExtra("flag2", flag2);
							    intent.putExtra("name", bb.name);
								intent.putExtra("lat", bb.location.latitude+"");
								intent.putExtra("lng", bb.location.longitude+"");
								startActivity(intent);
								finish();
								
							}
						}

					});
					break;
				}
			}
	    };
	    
	    
        setbaidutosiet();
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
        
        initListener();//初始化地图拖动监听
      //中心点变更时刷新界面
        mSearch.reverseGeoCode((new ReverseGeoCodeOption())
				.location(p));
	}
	
	/**
	 * 地图背景
	 */
	private void initColor(){
		RelativeLayout relativeLayout1=(RelativeLayout)findViewById(R.id.relativeLayout1);
		SharedPreferences preference=getSharedPreferences("colors",Context.MODE_PRIVATE);
		// The background colour comes from the "colors" preferences and defaults to #ff6e6e.
		// Color.parseColor throws if the stored string is not a valid colour.
		String color=preference.getString("color", "#ff6e6e");
		preference.getString("colorName", "");
		relativeLayout1.setBackgroundColor(Color.parseColor(color));		
	}
	 @Override
	  public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
	  // When the result is null or has an error, only a toast is shown, and the list and marker
	  // stay as they were.
	  if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
	   Toast.makeText(RunMapDemo.this, getString(R.string.sorry_not_find), Toast.LENGTH_LONG).show();
	   return;
	  }else{
	   searchls.clear();
	   // The previous marker is removed so only one centre marker is shown, then the map is
	   // centred on the geocoded point.
	   mBaiduMap.clear(); 
	   mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation())
			     .icon(BitmapDescriptorFactory
			       .fromResource(R.drawable.icon_gcoding))); 
	   mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
	   Log.d("商圈名", result.getBusinessCircle());
	   Log.d("name", result.getAddressDetail()+"");
	   Log.d("getAddress", result.getAddress()+"");

	   try{    

	       // Message 5 is sent only when the POI list has entries, so an empty result leaves the
	       // previous rows bound. A null list or a POI without a location throws
	       // NullPointerException; it is caught and logged, and no message is sent.
	       if (!result.getPoiList().isEmpty()&&result.getPoiList().size()!=0) { 
	       for (int i = 0; i < result.getPoiList().size(); i++) { 
	    	   
	    	   PoiInfo cc = result.getPoiList().get(i);  
	    	   Log.d("child----address", cc.address + "");
	    	   Log.d("child----name", cc.name + "");
	    	   Log.d("child----uid", cc.uid + "");
	    	   Log.d("child----lat", cc.location.latitude + "");
	    	   Log.d("child----lng", cc.location.longitude + ""); 
	    	   searchls.add(cc);
	    	   }
	          Message msg = new Message();
	          msg.arg1 = 5;
	          h.sendMessage(msg); 
	       }
	   }catch(NullPointerException e){
		    e.printStackTrace();
		   }

	  }
	 }
	/**
     * 地理编码事件结果回调
     * @param result
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // Handles a forward geocode result the same way as the reverse path: one marker, map
        // centred on it, and a toast showing the coordinates in the lat_lon format.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(RunMapDemo.this, getString(R.string.sorry_not_find), Toast.LENGTH_LONG).show();
            return;
        }
        mBaiduMap.clear();//清除图层
        mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation())
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.icon_gcoding)));//新增实例
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
        String strInfo = String.format(getString(R.string.lat_lon), result.getLocation().latitude, result.getLocation().longitude);
        Toast.makeText(RunMapDemo.this, strInfo, Toast.LENGTH_LONG).show();
    }
	/*
	 * 
	 * 百度地图编码对象
	 */
	GeoCoder mSearch = null;
	ReverseGeoCodeOption reverseGeoCodeOption;
	//百度地图数据返回
	OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
        public void onGetPoiResult(PoiResult result) {
        	//获取POI检索结果
            if (result.error != SearchResult.ERRORNO.NO_ERROR) {
                   Log.e("搜索结果", result.toString());
            } else {
            	searchls.clear();
				mapAdapter.notifyDataSetChanged();
            try{    
            	Log.e("搜索结果", result.getTotalPoiNum()+"");
            	for (int i = 0; i < result.getAllPoi().size(); i++) { 
            		   PoiInfo bb=result .getAllPoi().get(i);
             	 
             	   searchls.add(bb);
            	   }
				mapAdapter.notifyDataSetChanged();
            }catch(NullPointerException e){
			    e.printStackTrace();
			   }
            }
        }

        public void onGetPoiDetailResult(PoiDetailResult result) {
        }

	};
	//搜索关键词变化过程中
	TextWatcher textchange=new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
			if(cs.length()<=0){
				searchbtn.setVisibility(View.GONE);
			}else{
				searchbtn.setVisibility(View.VISIBLE);
			}
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			
		}
		
		@Override
		public void afterTextChanged(Editable arg0) {
			
		}
	};
	BaiduMap.OnMapStatusChangeListener listener =new BaiduMap.OnMapStatusChangeListener() {
		
		@Override
		public void onMapStatusChangeStart(MapStatus status) {
			
		}
		
		@Override
		public void onMapStatusChange(MapStatus status) {
			
		}

		@Override
		public void onMapStatusChangeFinish(MapStatus status) {
		}
	
	};
    
	
	 /**
     * 初始化地图拖动监听
     */
    private void initListener() {
        // Only the finish callback reacts. One drag therefore sends one reverse geocode, not one
        // per frame.
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

            @Override
            public void onMapStatusChangeStart(MapStatus status) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus status) {
                updateMapState(status);
            }

            @Override
            public void onMapStatusChange(MapStatus status) {

            }
        });
    }
	void onTouch(MotionEvent event) {
		Log.e("--------", event.toString());
	}
	/**
     * 移动屏幕后，更新地址
     * @param status
     */
    private void updateMapState(MapStatus status) {
        // The new centre is kept in mCenterLatLng and reverse geocoded. The reply comes back
        // through onGetReverseGeoCodeResult, which refreshes the marker and the nearby list.
        mCenterLatLng = status.target;//重新定位地图中心点
        mSearch.reverseGeoCode((new ReverseGeoCodeOption())
                .location(mCenterLatLng));
    }
    public void onGetPoiDetailResult(PoiDetailResult result) {
        if (result.error != SearchResult.ERRORNO.NO_ERROR) {

        }
    }
    
	
	
	/**
	 * The map view needs these lifecycle calls forwarded to pause and resume its rendering with
	 * the activity.
	 */
	protected void onPause() { 
	     super.onPause();
	     mMapView.onPause(); 
	}
	protected void onResume() {
	     super.onResume();
	     mMapView.onResume();
	}
	/**
	 * The POI search, geocoder and map view are released, and the activity is taken out of the
	 * app's list it joined in onCreate.
	 */
	protected void onDestroy() {
	     super.onDestroy();
	     mPoiSearch.destroy();
	     mSearch.destroy();
	     mMapView.onDestroy();
	     app.getActivity().remove(this);
	}
	
	//关键词搜索
		public boolean setbaidutosiet()   
		{
			 // The HTTP request runs on a worker thread; results reach the UI only through message
			 // 33 on h.
			 new Thread(){
	    		@Override
	    		public synchronized void start() {
	    			super.start();
	    		}
	    		@Override
	    		public void run() {
	    			super.run();
	    			// Each run fills its own list on this worker thread, passed in message 33 and
	    			// copied into schls on the main thread, so the adapter never holds the list being rebuilt.
	    			final List<searchBean> tempschls = new ArrayList<searchBean>();
	    			
	    			// The keyword is URL-encoded so characters like '&' cannot split the query.
	    			// For example, "Park&Ride" is sent as "Park%26Ride".
	    			String url=app.getWebConfig()+"/index.php?ctrl=app&action=searchmap&searchvalue=" +encodeKeyword(tempid)+"&datatype=json";
	    			String str = HttpConn.getStr(url,app);
	    			Mylog.d("Marinactivity", "setbaidutosiet 返回数据："+str);
	    		
	    			JSONObject json;
	    			try { 
	    				json = new JSONObject(str);
	    				// Rows are built only when "status" is present and equals "0" and
	    				// "results" is not null. Any other status is only logged. A JSONException
	    				// from a malformed body or a missing name, location, lat or lng aborts the
	    				// whole batch, and no message is sent.
	    				if(json.isNull("status")){
	    					Mylog.d("Marinactivity", "数据处理 status为空");
	    				}else{
	    					if(json.getString("status").equals("0")){
	    						if(json.isNull("results")){
	    							
	    							
	    						}else{
	    							JSONArray jarray = json
	    									.getJSONArray("results");
	    							// Entries are parsed only when the array has one or more; with
	    							// none, message 33 still goes out and the keyword list
	    							// is emptied.
	    							if (jarray.length()>0) {
					    				for(int i=0;i<jarray.length();i++){  
					    					searchBean bb = new searchBean();
					    			    	// Result names get the same normalisation as typed
					    			    	// keywords: trimmed, with '%' and spaces removed.
					    			    	String tempidc=jarray.getJSONObject(i).getString("name").trim().replaceAll("%", "").replace(" ", "");
					    			    	bb.setname(tempidc);
					    			    	// getString returns the location value as text,
					    			    	// whether it is stored as a string or as a nested
					    			    	// object. Re-parsing that text therefore reads lat and
					    			    	// lng in both shapes.
					    			    	JSONObject cct=new JSONObject(jarray.getJSONObject(i).getString("location"));
					    			    	bb.setlat(cct.getString("lat"));
					    			    	bb.setlng(cct.getString("lng"));
					    					tempschls.add(bb);	
					    				}
	    							}
									Message msg = new Message();
									msg.arg1 = 33;
									msg.obj = tempschls;
									h.sendMessage(msg);
				    			} 
	    							
	    					}else{
	    						Mylog.d("Marinactivity", "数据处理 status为空");
	    					}
	    				}
	    				
	    			} catch (JSONException e) { 
	    				e.printStackTrace();
	    			}
	    		}
	    	}.start();
	    	// Returns false at once, before the thread has fetched anything, so the value says
	    	// nothing about the search outcome.
	    	return false;
		}
	
		/**
		 * A null input is returned as null. If UTF-8 encoding is rejected, the raw string is
		 * returned so the request is still built.
		 */
		private static String encodeKeyword(String s) {
			if (s == null) {
				return s;
			}
			try {
				return URLEncoder.encode(s, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				return s;
			}
		}
	
		 public void setTranslucentStatus() {
			// The translucent status bar flag exists only from API 19, so older versions skip it.
			// The tint manager is still enabled on every version.
			if (Build.VERSION.SDK_INT >= 19){
			   Window win = getWindow();
			   WindowManager.LayoutParams winParams = win.getAttributes();
			   final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			   winParams.flags |= bits;
			   win.setAttributes(winParams);
			}
			 SystemStatusManager tintManager = new SystemStatusManager(this);
			 // enable status bar tint
			 tintManager.setStatusBarTintEnabled(true);
			 tintManager.setStatusBarTintResource(0);
		}
	
	
}
