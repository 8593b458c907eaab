/*
 * Shows a shop on an AMap map, with one marker for the user's stored position and one for the
 * shop. The shop marker opens a custom info window with the name, address and straight-line
 * distance. Shop coordinates, name and address come from Intent extras; the user's coordinates
 * come from MyApp. The distance uses the spherical law of cosines on a 6366 km sphere and is
 * rounded to two decimals. The MapView's lifecycle calls are forwarded from the activity.
 */
package com.ixnedor.yh;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.map3d.demo.util.AMapUtil;

import myapp.MyApp;

import util.SystemStatusManager;

public class ShopmapActivity extends Activity{

	private String colorname;
	/**
	 * Application object that supplies the user's latitude and longitude as strings.
	 */
	private MyApp m;
	private ImageView close;
	private TextView tvtitle;
	private String color="#000000";
	private Context context;
	private String shoplat="0.0";
	private String shoplng="0.0";
	private String shopname="";
	private String shopaddress="";
	/**
	 * Shop-to-user distance in km, rounded to two decimals; rendered into the info window.
	 */
	private double juli=0;
	private MapView mapView;
	/**
	 * User's position, taken from MyApp.
	 */
	private LatLonPoint pPoint;
	/**
	 * Shop's position, taken from the Intent extras.
	 */
	private LatLonPoint pPointshop;
	private AMap aMap;
	private PopupWindow popWin;
	private View popView;
	private MarkerOptions markerOption;
	@Override
	  protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_shopmap);
	        context=this;
	        m=(MyApp) context.getApplicationContext();
	        setTranslucentStatus();
	        mapView = (MapView)findViewById(R.id.map);
		    // The MapView must receive onCreate before getMap is used in initView.
		    mapView .onCreate(savedInstanceState);
		    // The extras are read before initView, which parses them; a missing or non-numeric lat
		    // or lng makes Double.parseDouble throw there.
		    shoplat=getIntent().getStringExtra("shoplat");
		    shoplng=getIntent().getStringExtra("shoplng");
		    shopname=getIntent().getStringExtra("shopname");
		    shopaddress=getIntent().getStringExtra("shopaddress");
		    
	        initView();
	        // Must follow initView, which assigns close; the reverse order would throw a
	        // NullPointerException.
	        initLin();
	    }
	 @Override
	 protected void onResume() {
		 super.onResume();
		 // Forwarded so the map rendering pauses and resumes with the activity.
		 mapView.onResume();
	 }
	 @Override
	 protected void onPause() {
		 super.onPause();
		 mapView.onPause();
	 }
	 @Override
	 protected void onDestroy() {
		 super.onDestroy();
		 mapView.onDestroy();
	 }
	 private void initLin() {
		  close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	 }
	 private void initView() {
		 // Gets the map only once, so later calls reuse the same AMap.
		 if (aMap == null) {
			 aMap = mapView.getMap();
	     }
		 close=(ImageView)findViewById(R.id.closebtn);
		 tvtitle=(TextView)findViewById(R.id.shoplistname);
		 tvtitle.setText(shopname);
		 RelativeLayout top=(RelativeLayout)findViewById(R.id.rl_top);
		 SharedPreferences preference = context.getSharedPreferences("colors",
					Activity.MODE_PRIVATE);
			color = preference.getString("color", "#ff6e6e");
			colorname = preference.getString("colorName", "");
			top.setBackgroundColor(Color.parseColor(color));
		 String checklat = m.getLat();
		 String checklng = m.getLng();
		 juli=getDistanceFromXtoY(Double.parseDouble(shoplat), Double.parseDouble(shoplng), Double.parseDouble(checklat), Double.parseDouble(checklng));
		 // Keeps two decimals, for example 3.14159 becomes 314.159, rounds to 314 and ends as
		 // 3.14.
		 juli=Math.round(juli*100)/100.00;
		 pPoint= new LatLonPoint(Double.parseDouble(checklat),Double.parseDouble(checklng));
		 pPointshop=new LatLonPoint(Double.parseDouble(shoplat),Double.parseDouble(shoplng));
		 /*地图加载完成后隐藏3D楼块*/
			aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener(){

				@Override
				public void onMapLoaded() {
					// Runs only after the map has loaded, turning off 3D buildings.
					aMap.showBuildings(false);
				}});
		 LatLng latLng = new LatLng(Double.valueOf(shoplat), Double.valueOf(shoplng));
		 // Centres on the shop at zoom 16 with no tilt or bearing.
		 aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 16, 0, 0)));
		addMarkerInScreenCenter();
	}
	/**
		 * 设置沉浸式状态栏
		 */
		public void setTranslucentStatus() {
		    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		        Window win = getWindow();
		        WindowManager.LayoutParams winParams = win.getAttributes();
		        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		        winParams.flags |= bits;
		        win.setAttributes(winParams);
		    }
		    SystemStatusManager tintManager = new SystemStatusManager(this);
		    tintManager.setStatusBarTintEnabled(true);
		    tintManager.setStatusBarTintResource(0);
		}
		 
		private void addMarkerInScreenCenter() {
			/*设置自定义样式*/
			aMap.setInfoWindowAdapter(infoWindowAdapter);
			// Clears any earlier markers, so repeated calls leave exactly two.
			aMap.clear();
	        LatLng latLng = aMap.getCameraPosition().target;
	        aMap.getProjection().toScreenLocation(latLng);
	        aMap.addMarker(new MarkerOptions()
	                .position(AMapUtil.convertToLatLng(pPoint)).icon(BitmapDescriptorFactory.fromResource(R.drawable.order_dw)));
			 // Only the shop marker gets a title and snippet, which render needs to fill the name
			 // and address.
			 markerOption = new MarkerOptions()
		                .icon(BitmapDescriptorFactory.fromResource(R.drawable.order_sjwz))
		                .position(AMapUtil.convertToLatLng(pPointshop)).title(shopname).snippet(shopaddress).draggable(true);
		    Marker marker1 = aMap.addMarker(markerOption);
		    // Opens the shop's info window at once, without waiting for a tap.
		    marker1.showInfoWindow();
		    }
		/**
		 * 监听自定义infowindow窗口的infocontents事件回调
		 */
		AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {
			@Override
			public View getInfoWindow(Marker marker) {
				// Both callbacks inflate the same layout and fill it through render, so either
				// path shows the same window.
				View infoWindow = getLayoutInflater().inflate(R.layout.pup_shop_addr, null);
	            render(marker, infoWindow);
				return infoWindow;
			}

			/**
			 * 监听自定义infowindow窗口的infocontents事件回调
			 */
			@Override
			public View getInfoContents(Marker marker) {
				View infoContent = getLayoutInflater().inflate(R.layout.pup_shop_addr, null);
	            render(marker, infoContent);
				return infoContent;
			}
		};
	    /**
	     * 自定义infowinfow窗口
	     */
		public void render(Marker marker, View view) {
			//如果想修改自定义Infow中内容，请通过view找到它并修改
			String title = marker.getTitle();
			TextView titleUi = ((TextView) view.findViewById(R.id.tv_shopname));
	        if (title != null) {
	            // A non-null title only switches the line on; the text shown comes from the
	            // shopname field, not from the marker.
	            titleUi.setText(shopname);
	        } else {
	            titleUi.setText("");
	        }
	        
	        TextView tvshopdis=((TextView) view.findViewById(R.id.tv_shopdis));
	        // Distance text is built from the rounded juli, for example "…3.14km".
	        tvshopdis.setText(getString(R.string.junin)+juli+"km");
			String snippet = marker.getSnippet();
			TextView snippetUi =((TextView) view.findViewById(R.id.tv_shopaddr));
	        if (snippet != null) {
	            snippetUi.setText(shopaddress);
	        } else {
	            snippetUi.setText("");
	        }
		  }
		/** 
	     * 计算两个经纬度之间的距离 
	     *  
	     * @param lat_a 
	     *            纬度1 
	     * @param lng_a 
	     *            经度1 
	     * @param lat_b 
	     *            纬度2 
	     * @param lng_b 
	     *            经度2 
	     * @return 距离（km） 
	     */  
	    public static double getDistanceFromXtoY(double lat_a, double lng_a,  
	            double lat_b, double lng_b) {  
	        // Degrees are divided by 180/π to give radians.
	        double pk = 180 / Math.PI;  
	        double a1 = lat_a / pk;  
	        double a2 = lng_a / pk;  
	        double b1 = lat_b / pk;  
	        double b2 = lng_b / pk;  
	        // t1 + t2 equals cos(lat_a)·cos(lat_b)·cos(lng_a − lng_b), and adding t3 gives the
	        // cosine of the central angle.
	        double t1 = Math.cos(a1) * Math.cos(a2) * Math.cos(b1) * Math.cos(b2);  
	        double t2 = Math.cos(a1) * Math.sin(a2) * Math.cos(b1) * Math.sin(b2);  
	        double t3 = Math.sin(a1) * Math.sin(b1);  
	        // For two points on the equator one degree of longitude apart, the sum is cos 1°, tt
	        // is 0.017453 rad, and the result is about 111.1 km; identical points give acos(1) =
	        // 0, which returns 0 km.
	        double tt = Math.acos(t1 + t2 + t3);  
	        return 6366 * tt;  
	    }  
}
