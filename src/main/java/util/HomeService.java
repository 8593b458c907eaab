/*
 * Runs a bound background service that keeps the app's location, server config, shop-type tables
 * and home-page cache up to date. On creation it reads the installed version code, starts worker
 * threads that fetch config and shop types over HTTP, starts a continuous AMap location client and
 * registers a broadcast receiver. The location listener, the receiver and most worker threads hand
 * their results to the Handler h as Messages keyed on arg1, so MyApp's location fields are updated
 * on the thread that created the service. Config loading always ends in case 3, which settles the
 * location from a live fix or from the "gprs" preferences and then refreshes the home-page cache
 * through mainindex.
 */
package util;

import Ixlelor.HttpConn;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.ixnedor.yh.R;

import dbclass.DBOpenHelper;

import myapp.MyApp;
import myapp.Mylog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeService extends Service  {
	public static final String TAG = "HomeService";
	/**
	 * Writable database opened in onCreate and closed in onDestroy; the two shop-type threads
	 * write to it from background threads.
	 */
	private DBOpenHelper helper;
	private SQLiteDatabase db;
	MyApp m;
	private Servicereceiver receiver;
	/**
	 * Version code of the installed package, read in onCreate; downupdate compares the server's
	 * appvison against it, so it stays 0 if the package lookup fails in a fresh process.
	 */
	public static int localVersion = 0;
	/**
	 * Latest accepted fix, null until the first one. Written by the location listener only for
	 * fixes with positive latitude and some place name, and read by handler cases 3, 4, 5 and
	 * 5555.
	 */
	private AMapLocation myloc = null;
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = new AMapLocationClientOption();
	private Cursor cursor = null;
	/**
	 * Counts case-3 passes in a row that found neither a live fix nor a cached latitude; case 3
	 * shows the retry limit.
	 */
	private int cishu = 0;
	/**
	 * Runs only the version check in downupdate; it does not call mainindex.
	 */
	public void reloadindex() {
		downupdate();
	}

	/**
	 * locationClient is created in onCreate through startLocation, so this and startlocation must
	 * not run before onCreate.
	 */
	public void stoplocation() {
		locationClient.stopLocation();
	}

	// 开始定位的方法
	public void startlocation() {
		locationClient.startLocation();
	}

	/**
	 * Dispatches on msg.arg1: 1 and 3 come from config loading, 4 from the location listener, 5
	 * and 6 from Servicereceiver, 5555 from case 6 and 7 from downupdate. Messages 31 and 32 from
	 * the shop-type threads match no case and are dropped. Built without a Looper argument, it
	 * binds to the thread that creates the service, so every case runs there.
	 */
	Handler h = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
			case 1:

				// Config request failed: store fixed defaults in "Appset", then go on to case 3
				// after 500 ms so the location and index still load.
				SharedPreferences userInfo = getSharedPreferences("Appset", Context.MODE_PRIVATE);
				userInfo.edit().putString("APPindex", "1").commit();
				userInfo.edit().putString("apppayacount", "1").commit();
				userInfo.edit().putString("apppayonline", "1").commit();
				userInfo.edit().putString("appdataver", "0").commit();
				userInfo.edit().putString("mobilemodule", "1").commit();
				Message msgs = new Message();
				msgs.arg1 = 3;
				h.sendMessageDelayed(msgs, 500);
				break;
			case 2:
				// Goes straight to case 3 with no delay.
				Message msgx = new Message();
				msgx.arg1 = 3;
				h.sendMessage(msgx);
				break;
			case 3:
				// No live fix yet: try the coordinates saved by an earlier pass in the "gprs"
				// preferences.
				if (myloc == null) {

					SharedPreferences preference = getSharedPreferences("gprs",
							Context.MODE_PRIVATE);
					String lat = preference.getString("lat", "0");
					// Nothing usable cached. Trace: the first miss sets cishu to 1 and retries in
					// 1 s, the second sets 2 and retries, the third reaches 3, resets it to 0 and
					// falls through, so the index loads with whatever coordinates MyApp already
					// holds.
					if (lat.equals("") || lat.equals("0")) {

						m.setLoa(false);
						m.setIsmap(true);
						cishu++;
						if (cishu < 3) {
							Message mss = new Message();
							mss.arg1 = 3;
							h.sendMessageDelayed(mss, 1000);
							// retry later without refreshing the index yet
							break;
						} else {
							cishu = 0;
						}
					} else {
						// Cached coordinates found: copy them and the saved names into MyApp and
						// reset the counter.
						cishu = 0;
						String lng = preference.getString("lng", "0");
						String adcode = preference.getString("adcode", "");
						String mapname = preference.getString("mapname", "");
						String cityname = preference.getString("cityname", "");

						m.setLat(lat);
						m.setLng(lng);
						m.setAdcode(adcode);
						m.setMapname(mapname);
						m.mapnameParticular = mapname;
						m.setCity(cityname);

						m.setIsmap(true);
						m.setLoa(false);
					}
				} else {
					// Live fix present: stop further updates, then copy the fix into MyApp and
					// persist it to "gprs", so a later pass without a fix can use the cached
					// branch above.
					stoplocation();
					SharedPreferences preference = getSharedPreferences("gprs",
							Context.MODE_PRIVATE);
					cishu = 0;
					m.setCity(myloc.getCity());
					preference.edit().putString("cityname", myloc.getCity()).commit();

					m.setLat(myloc.getLatitude() + "");
					preference.edit().putString("lat", myloc.getLatitude() + "")
							.commit();

					m.setLng(myloc.getLongitude() + "");
					preference.edit()
							.putString("lng", myloc.getLongitude() + "")
							.commit();

					m.setAdcode(myloc.getAdCode() + "");
					preference.edit().putString("adcode", myloc.getAdCode() + "").commit();

					m.setIsmap(true);
					m.mapnameParticular = myloc.getAddress();
					SharedPreferences user = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
					// Display name order: AOI name first, then POI name, then the address with its
					// first six characters dropped. For example, a 20-character address keeps
					// characters 6 to 19. The AOI branch commits to "gprs"; the POI and address
					// branches commit to "userInfo".
					if (!TextUtils.isEmpty(myloc.getAoiName())) {

						m.setMapname(myloc.getAoiName().toString());
						preference.edit()
								.putString("mapname", myloc.getAoiName() + "")
								.commit();
						m.mapnameParticular = myloc.getAoiName().toString();
					} else {

						if (!TextUtils.isEmpty(myloc.getPoiName().toString())) {
							m.setMapname(myloc.getPoiName().toString());
							user.edit()
									.putString("mapname",
											myloc.getPoiName().toString())
									.commit();

							m.mapnameParticular = myloc.getPoiName().toString();
							preference.edit().putString("mapname",
									myloc.getPoiName() + "");
						} else {
							Log.e("do3", myloc.getAddress() + "333");
							m.setMapname(myloc.getAddress().substring(6,
									myloc.getAddress().length()));
							user.edit()
									.putString(
											"mapname",
											myloc.getAddress().substring(6,
													myloc.getAddress().length()))
									.commit();
							m.mapnameParticular = myloc.getAddress();
						}
					}

					m.setLoa(false);
				}
				// Reached after the location is settled or the retries run out: drop cached
				// responses, then refetch the home-page data for the current coordinates.
				WebCache.getInstance().clearCache();
				mainindex();
				break;
			// 高德地图
			case 4:
				// Fresh fix from the listener, which sets myloc just before sending this message,
				// so it is non-null here. It is mirrored into MyApp and "gprs" with the same name
				// order as case 3, but "userInfo" is not touched and the index is not refreshed.
				m.setCity(myloc.getCity());
				m.setLat(myloc.getLatitude() + "");
				m.setLng(myloc.getLongitude() + "");
				m.setAdcode(myloc.getAdCode() + "");
				SharedPreferences shared = getSharedPreferences("gprs", Context.MODE_PRIVATE);
				shared.edit().putString("cityname", myloc.getCity()).commit();
				shared.edit()
						.putString("lat", myloc.getLatitude() + "")
						.commit();
				shared.edit()
						.putString("lng", myloc.getLongitude() + "")
						.commit();
				shared.edit().putString("adcode", myloc.getAdCode() + "").commit();
				// 判断高德地图的名字
				if (!TextUtils.isEmpty(myloc.getAoiName())) {
					shared.edit().putString("mapname", myloc.getAoiName() + "")
							.commit();
					m.setMapname(myloc.getAoiName().toString());
				} else if (!TextUtils.isEmpty(myloc.getPoiName().toString())) {
					shared.edit().putString("mapname", myloc.getPoiName() + "")
							.commit();
					m.setMapname(myloc.getPoiName().toString());
				} else {
					shared.edit()
							.putString(
									"mapname",
									myloc.getAddress().substring(6,
											myloc.getAddress().length()))
							.commit();
					m.setMapname(myloc.getAddress().substring(6,
							myloc.getAddress().length()));
				}

				break;
			case 5:
				// Requested by a "dolocation" broadcast: marks the location as finished, then
				// copies the current fix into MyApp, "gprs" and "userInfo"; with no fix yet it
				// only logs.
				m.setLoa(false);
				m.setIsmap(true);
				if (myloc == null) {
					Log.i(">>>>>>>>>>>>>>>>>>", "myloc empty");
				} else {
					SharedPreferences preference = getSharedPreferences("gprs",
							Context.MODE_PRIVATE);
					m.setCity(myloc.getCity());
					preference.edit().putString("cityname", myloc.getCity()).commit();

					m.setLat(myloc.getLatitude() + "");
					preference.edit().putString("lat", myloc.getLatitude() + "").commit();

					m.setLng(myloc.getLongitude() + "");
					preference.edit()
							.putString("lng", myloc.getLongitude() + "").commit();

					m.setAdcode(myloc.getAdCode() + "");
					preference.edit().putString("adcode", myloc.getAdCode() + "").commit();

					m.setIsmap(true);
					m.mapnameParticular = myloc.getAddress();
					SharedPreferences user = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
					if (!TextUtils.isEmpty(myloc.getAoiName())) {

						m.setMapname(myloc.getAoiName().toString());
						user.edit().putString("mapname",
								myloc.getAoiName().toString()).commit();
						preference.edit().putString("mapname",
								myloc.getAoiName() + "").commit();
						m.mapnameParticular = myloc.getAoiName().toString();
					} else {
						if (!TextUtils.isEmpty(myloc.getPoiName().toString())) {
							m.setMapname(myloc.getPoiName().toString());
							user.edit().putString("mapname",
									myloc.getPoiName().toString()).commit();
							m.mapnameParticular = myloc.getPoiName().toString();
							preference.edit().putString("mapname",
									myloc.getPoiName() + "").commit();
						} else {
							Log.e("do3", myloc.getAddress() + "333");
							m.setMapname(myloc.getAddress().substring(6,
									myloc.getAddress().length()));
							user.edit().putString(
									"mapname",
									myloc.getAddress().substring(6,
											myloc.getAddress().length())).commit();
							m.mapnameParticular = myloc.getAddress();
							preference.edit().putString(
									"mapname",
									myloc.getAddress().substring(6,
											myloc.getAddress().length())).commit();
						}
					}

					Log.i(">>>>>>>>>>>>>>>>>>", myloc.getAddress() + "");
					Log.i(">>>>>>>>>>>>>>>>>>", myloc.getCity() + "");

				}
				break;
			// 自动定位
			case 6:
				// Requested by an "mlocation" broadcast: restart the client, which case 3 may have
				// stopped, and apply whatever fix exists 2 s later through case 5555.
				startlocation();
				Message msgx5 = new Message();
				msgx5.arg1 = 5555;
				h.sendMessageDelayed(msgx5, 2000);
				break;

			case 7:
				// Forwards the download link from downupdate to receivers of the package name plus
				// "Homereceiver" action.
				Intent intentxx = new Intent(getPackageName() + "Homereceiver");
				intentxx.putExtra("type", "update");
				intentxx.putExtra("download", msg.obj.toString());
				sendBroadcast(intentxx);
				break;
			case 5555:
				// Same update as case 5 without the logging. The fix read here is whatever myloc
				// holds after 2 s, which may predate the restart if no new fix was accepted in
				// that time.
				m.setLoa(false);
				m.setIsmap(true);

				if (myloc != null) {
					SharedPreferences preference2 = getSharedPreferences(
							"gprs", Context.MODE_PRIVATE);
					m.setCity(myloc.getCity());
					preference2.edit().putString("cityname", myloc.getCity()).commit();

					m.setLat(myloc.getLatitude() + "");
					preference2.edit().putString("lat",
							myloc.getLatitude() + "").commit();

					m.setLng(myloc.getLongitude() + "");
					preference2.edit().putString("lng",
							myloc.getLongitude() + "").commit();

					m.setAdcode(myloc.getAdCode() + "");
					preference2.edit().putString("adcode",
							myloc.getAdCode() + "").commit();

					m.setIsmap(true);
					m.mapnameParticular = myloc.getAddress();
					SharedPreferences user = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
					if (!TextUtils.isEmpty(myloc.getAoiName())) {

						m.setMapname(myloc.getAoiName().toString());
						user.edit().putString("mapname",
								myloc.getAoiName().toString()).commit();
						preference2.edit().putString("mapname",
								myloc.getAoiName() + "").commit();
						m.mapnameParticular = myloc.getAoiName().toString();
					} else {
						if (!TextUtils.isEmpty(myloc.getPoiName().toString())) {
							m.setMapname(myloc.getPoiName().toString());
							user.edit().putString("mapname",
									myloc.getPoiName().toString()).commit();
							m.mapnameParticular = myloc.getPoiName().toString();
							preference2.edit().putString("mapname",
									myloc.getPoiName() + "").commit();
						} else {
							Log.e("do3", myloc.getAddress() + "333");
							m.setMapname(myloc.getAddress().substring(6,
									myloc.getAddress().length()));
							user.edit().putString(
									"mapname",
									myloc.getAddress().substring(6,
											myloc.getAddress().length())).commit();
							m.mapnameParticular = myloc.getAddress();
							preference2.edit().putString(
									"mapname",
									myloc.getAddress().substring(6,
											myloc.getAddress().length())).commit();
						}
					}

				}
				break;
			}
		}
	};

	/**
	 * 高德判断
	 */
	AMapLocationListener locationListener = new AMapLocationListener() {

		@Override
		public void onLocationChanged(AMapLocation loc) {
			// Every non-null fix is written to the "gps" preferences, a separate file from the
			// "gprs" one the handler reads and writes.
			Log.e("HomeService", loc + "_______loc________");
			if (loc != null) {
				SharedPreferences shared = getSharedPreferences("gps", Context.MODE_PRIVATE);
				shared.edit().putString("lat", loc.getLatitude() + "").commit();
				shared.edit().putString("lng", loc.getLongitude() + "").commit();
				shared.edit().putString("adcode", loc.getAdCode() + "").commit();
				shared.edit().putString("city", loc.getCity()).commit();
				// 判断高德地图的名字
				if (!TextUtils.isEmpty(loc.getAoiName())) {
					shared.edit().putString("mapname", loc.getAoiName() + "")
							.commit();
				} else if (!TextUtils.isEmpty(loc.getPoiName().toString())) {
					shared.edit().putString("mapname", loc.getPoiName() + "")
							.commit();
				} else {
					shared.edit().putString("mapname", loc.getAddress())
							.commit();
				}
				// Only fixes with positive latitude and at least one non-empty place name can
				// become myloc and trigger case 4; the rest are kept only in "gps".
				if (loc.getLatitude() > 0) {
					if (!TextUtils.isEmpty(loc.getAoiName())|| !TextUtils.isEmpty(loc.getPoiName().toString())|| !TextUtils.isEmpty(loc.getAddress().toString())) {
						if (myloc != null) {
							// A new fix replaces myloc only when its latitude differs from the
							// stored one by more than 0.000000006. For example, stored 30.0 and
							// new 29.9 or 30.1 differ by 0.1 and are taken.
							if (Math.abs(myloc.getLatitude() - loc.getLatitude()) > 0.000000006) {
								myloc = loc;
								Message msgx = new Message();
								msgx.arg1 = 4;
								h.sendMessage(msgx);
							}
						} else {
							myloc = loc;
							Message msgx = new Message();
							msgx.arg1 = 4;
							h.sendMessage(msgx);
						}
					}

				}
				
			} else {
				Log.i(">>>>>>>>>>>>>>>>>>1", "1111111111");
			}
		}



	};


	/**
	 * Lets a bound client get this service instance and call its public methods directly.
	 */
	public class MyBinder extends Binder {
		public HomeService getMyService() {
			return HomeService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind returns a new binder, and each one reaches the same service.
		return new MyBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.e("HomeService",
				"onCreate______________________________________________________");
		// Order matters: MyApp and the database must exist before the worker threads started below
		// use them, and the location client must exist before a broadcast can reach case 6.
		m = ((MyApp) getApplicationContext());
		helper = new DBOpenHelper(getApplicationContext());
		db = helper.getWritableDatabase();
		myloc = null;

		try {
			// If the lookup fails, localVersion keeps its previous value, so in a fresh process
			// any server version above 0 counts as newer.
			PackageInfo packageInfo = null;
			packageInfo = getApplicationContext().getPackageManager()
					.getPackageInfo(getPackageName(), 0);
			localVersion = packageInfo.versionCode; // versionCode 获取app版本号
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		getupdateconfig();
		startLocation();
		receiver = new Servicereceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(getPackageName() + "Servicereceiver");
		this.registerReceiver(receiver, filter);
		saveshoptype();
		savemarkettype();
	}

	/**
	 * 获取首页分类
	 */
	public boolean mainindex() {
		// Prefetches three home-page responses into WebCache on a background thread. Each fetch
		// has its own empty catch, so one failure does not stop the next. Returns false at once,
		// before any fetch finishes.
		new Thread() {
			@Override
			public synchronized void start() {
				super.start();
			}

			@Override
			public void run() {
				super.run();
				// Coordinates and adcode are read from MyApp, so case 3 sets them before calling
				// this.
				String url = m.getWebConfig()
						+ "//index.php?ctrl=app&action=waimairenindex&lat="
						+ m.getLat() + "&lng=" + m.getLng()
						+ "&areaid=0&datatype=json&page=1&shopopentype=2&adcode="
						+ m.getAdcode();
				try {
					WebCache.getInstance().getValue(url, m);
				} catch (Exception e) {
				}
				url = m.getWebConfig()
						+ "//index.php?ctrl=app&action=newwaimairenindexPage&lat="
						+ m.getLat() + "&lng=" + m.getLng()
						+ "&areaid=0&datatype=json&shopopentype=2&adcode="
						+ m.getAdcode() + "&page=1";
				try {
					WebCache.getInstance().getValue(url, m);
				} catch (Exception e) {
				}
				try {
					url = m.getWebConfig()
							+ "/index.php?ctrl=app&action=appallarea&datatype=json";
					WebCache.getInstance().getValue(url, m);
				} catch (Exception e) {
				}
			}
		}.start();
		return false;
	}

	// ////////////////////////////////////////////////////////////////////////////////获取配置信息
	public boolean getupdateconfig() {
		// Fetches server config on a background thread and stores it in the "Appset" and "colors"
		// preferences. The finally block sends exactly one message: arg1 3 with appdataver on
		// success, or arg1 1 on an error flag, a missing msg or any exception.
		new Thread() {
			@Override
			public synchronized void start() {
				super.start();
			}

			@Override
			public void run() {
				super.run();
				Message msg11 = new Message();
				String url = m.getWebConfig()
						+ "/index.php?ctrl=app&action=getnewconfig&datatype=json";
				Log.e("cccccccccccc", url);
				String str = HttpConn.getStr(url, m);
				Log.e("ddddddd", str);
				try {
					JSONObject jo = new JSONObject(str);
					if (jo.getString("error").equals("true")) {
						msg11.obj = jo.getString("msg");
						msg11.arg1 = 1;
					} else {
						if (jo.isNull("msg")) {
							msg11.obj = getString(R.string.load_data_fail);
							msg11.arg1 = 1;
						} else {
							jo = jo.getJSONObject("msg");
							SharedPreferences userInfo = getSharedPreferences(
									"Appset", Context.MODE_PRIVATE);
							userInfo.edit()
									.putString("APPindex",
											jo.getString("APPindex")).commit();
							userInfo.edit()
									.putString("apppayacount",
											jo.getString("apppayacount"))
									.commit();
							userInfo.edit()
									.putString("apppayonline",
											jo.getString("apppayonline"))
									.commit();
							userInfo.edit()
									.putString("appdataver",
											jo.getString("appdataver")).commit();

							// A null mobilemodule is stored as an empty string. The other keys
							// must be present; if one is missing, the exception path sends arg1 1
							// after the earlier keys are already saved.
							userInfo.edit()
									.putString("mobilemodule",
											jo.isNull("mobilemodule") ? ""
													: jo.getString("mobilemodule"))
									.commit();

							String color = jo.getString("color");
							String colorName = jo.getString("colorName");

							SharedPreferences mypre = getSharedPreferences(
									"colors", Context.MODE_PRIVATE);
							mypre.edit().putString("color", color).commit();
							Log.e("Servicecolor", color);
							mypre.edit().putString("colorName", colorName)
									.commit();
							msg11.obj = jo.getString("appdataver");
							msg11.arg1 = 3;
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
					msg11.arg1 = 1;
				} finally {
					h.sendMessage(msg11);
				}
			}
		}.start();
		return false;
	}

	// /////////////////////////////////////////////////////////////////保存店铺类型
	public boolean saveshoptype() {
		// Replaces the cattype 0 rows of the shoptype table with the server's list. Rows are
		// deleted before the inserts, so a JSONException partway through leaves only the rows
		// inserted so far. Every path sends arg1 31.
		new Thread() {
			@Override
			public synchronized void start() {
				super.start();
			}

			@Override
			public void run() {
				super.run();
				Message msg11 = new Message();
				String url = m.getWebConfig()
						+ "/index.php?ctrl=app&action=getshoptype&datatype=json";
				Mylog.d("Aniactivity", "saveshoptype() 店铺类型" + url);
				String str = HttpConn.getStr(url, m);
				try {
					JSONObject jo = new JSONObject(str);
					if (jo.getString("error").equals("true")) {
						msg11.arg1 = 31;
					} else {
						if (jo.isNull("msg")) {
							msg11.arg1 = 31;
						} else {
							JSONArray jarray = jo.getJSONArray("msg");
							db.delete("shoptype", "cattype =0 ", null);
							for (int i = 0; i < jarray.length(); i++) {
								db.execSQL(
										"insert into shoptype (id,name,cattype) values(?,?,?)",
										new Object[] {
												jarray.getJSONObject(i)
														.getString("id"),
												jarray.getJSONObject(i)
														.getString("name"), 0 });
							}
							msg11.arg1 = 31;
						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
					msg11.arg1 = 31;
				} finally {
					h.sendMessage(msg11);
				}
			}
		}.start();
		return false;
	}

	// /////////////////////////////////////////////////////////////////保存店铺类型
	public boolean savemarkettype() {
		// Same as saveshoptype for market types, kept apart by cattype 1 so each list can be
		// replaced on its own. Database and item errors are swallowed by the inner catch, and
		// every path sends arg1 32.
		new Thread() {
			@Override
			public synchronized void start() {
				super.start();
			}

			@Override
			public void run() {
				super.run();
				Message msg11 = new Message();
				String url = m.getWebConfig()
						+ "/index.php?ctrl=app&action=getshoptype&is_market=1&datatype=json";
				Mylog.d("Aniactivity", "savemarkettype() 店铺类型" + url);
				String str = HttpConn.getStr(url, m);
				try {
					JSONObject jo = new JSONObject(str);
					if (jo.getString("error").equals("true")) {
						msg11.arg1 = 32;
					} else {
						if (jo.isNull("msg")) {
							msg11.arg1 = 32;
						} else {
							JSONArray jarray = jo.getJSONArray("msg");
							try {
								db.delete("shoptype", "cattype =1  ", null);
								for (int i = 0; i < jarray.length(); i++) {
									db.execSQL(
											"insert into shoptype (id,name,cattype) values(?,?,?)",
											new Object[] {
													jarray.getJSONObject(i)
															.getString("id"),
													jarray.getJSONObject(i)
															.getString("name"),
													1 });
								}
							} catch (Exception e) {
							}
							msg11.arg1 = 32;
						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
					msg11.arg1 = 32;
				} finally {
					h.sendMessage(msg11);
				}
			}
		}.start();
		return false;
	}

	/**************************************** 判断更新 ***********************************/

	public boolean downupdate() {
		// Asks the server for the latest buyer app version and posts case 7 with the download link
		// when appvison is greater than localVersion. For example, local 12 and server 13 posts,
		// while 12 and 12 does nothing. An error flag, a missing msg or a JSON error posts
		// nothing.
		new Thread() {
			@Override
			public synchronized void start() { // 同步
				super.start(); // 开启线程，执行线程的方法
			}

			@Override
			public void run() {
				super.run();

				Log.v("更新", m.getWebConfig());
				String urls = m.getWebConfig()
						+ "/index.php?ctrl=app&action=checkupdate&apptype=buyer&datatype=json";
				Log.e("----version", urls);
				String str_config = HttpConn.getStr(urls, m);
				try {
					JSONObject jo = new JSONObject(str_config);
					if (!jo.getString("error").equals("true")
							&& !jo.isNull("msg")) {
						JSONObject msgObject = jo.getJSONObject("msg");
						int sitevison = Integer.valueOf(msgObject
								.getString("appvison"));
						if (sitevison > localVersion) {
							Message msg = new Message();
							msg.arg1 = 7;
							msg.obj = msgObject.getString("appdownload");
							h.sendMessage(msg);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}.start();
		return false;
	}

	// ********************************onStartCommand*****************************************//

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}

	/******************** onDestroy ****************************/
	@Override
	public void onDestroy() {
		// Stops location updates and the receiver so no new messages arrive, then clears pending
		// handler messages before closing the database.
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		locationClient.stopLocation();
		this.unregisterReceiver(receiver);
		h.removeCallbacksAndMessages(null);
		db.close();

	}
	
	/**
	 * Reacts only to the package name plus "Servicereceiver" action. Type "dolocation" posts case
	 * 5 and "mlocation" posts case 6, other types do nothing, and any exception is swallowed.
	 */
	public class Servicereceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			String checkbackstr = "";
			checkbackstr = arg1.getAction();
			if (checkbackstr.equals(getPackageName() + "Servicereceiver")) {
				try {
					String type = arg1.getStringExtra("type");
					Log.e("错误发送通知类型", type);
					if (type.equals("dolocation")) {
						Message msgs = new Message();
						msgs.arg1 = 5;
						h.sendMessage(msgs);
					}
					if (type.equals("mlocation")) {
						Message msgs = new Message();
						msgs.arg1 = 6;
						h.sendMessage(msgs);
					}
				} catch (Exception e) {
				}

			}

		}

	}
	
	private void initLocation() {
		// Creates a new client on each call and attaches the options and listener; startLocation
		// calls it once from onCreate.
		locationClient = new AMapLocationClient(getApplicationContext());
		locationClient.setLocationOption(getDefaultOption());
		locationClient.setLocationListener(locationListener);
		Log.e("HomeService", "init_____________________");
	}

	/**
	 * 
	 * 开始定位
	 * 
	 */
	private void startLocation() {
		// 设置定位参数
		initLocation();
		// 启动定位
		locationClient.startLocation();

	}
	
	/**
	 * Asks for continuous high-accuracy fixes every 120 s with reverse-geocoded addresses, which
	 * the listener and handler need for AOI, POI and address names. The protocol setter is static,
	 * so it applies to every client in the process.
	 */
	private AMapLocationClientOption getDefaultOption() {
		AMapLocationClientOption mOption = new AMapLocationClientOption();
		mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 可选，设置定位模式为高精度模式
		mOption.setGpsFirst(false);// 可选，设置是否gps优先
		mOption.setHttpTimeOut(30000);// 可选，设置网络请求超时时间
		mOption.setInterval(120000);// 可选，设置定位间隔
		mOption.setNeedAddress(true);// 可选，设置是否返回逆地理地址信息
		mOption.setOnceLocation(false);// 可选，设置是否单次定位
		mOption.setOnceLocationLatest(false);// 可选，设置是否等待wifi刷新
		AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);// 可选，设置网络请求的协议
		mOption.setSensorEnable(false);// 可选，设置是否使用传感器
		return mOption;
	}

}
