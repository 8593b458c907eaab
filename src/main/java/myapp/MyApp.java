/*
 * Global application object that keeps app-wide state: the server address used to build image
 * URLs, the version string, the current location with a search override, the coupon and score
 * choices, and the shared image loader. onCreate runs its steps in order: it stores the trimmed
 * server address, reads the package version, sets up the image loader and then starts HomeService.
 * The static imgBase lets the static ImgUrl work without an instance. The location getters return
 * the search values while search is true, and setLat or setLng turn that override off.
 */
package myapp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.ixnedor.yh.R;
import com.ixnedor.yh.wxapi.Constants;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;

import tools.ActivityManagerApplication;
import util.HomeService;

/**
 * 全局Application：服务器地址、当前定位、货币符号、图片加载器和打开的页面
 */
public class MyApp extends Application {

	/**
	 * Version sent with every request as &version=. Replaced by the package versionName in
	 * onCreate when the manifest declares one.
	 */
	public static String Codeversion = "1.0";

	/**
	 * Server address used by ImgUrl. Set in onCreate from getWebConfig().
	 */
	private static String imgBase = "";

	/**
	 * Set in initImageLoader during onCreate, so it is null before that. getInstance returns this
	 * same object.
	 */
	public ImageLoader imageLoader;

	/** 定位是否成功 */
	public boolean Ismap = false;
	/** 详细地址 */
	public String mapnameParticular = "";
	/** 验证码是否失效 */
	public boolean regcode = false;
	/** 验证码重新获取的等待秒数 */
	public int regtime = 60;
	/** 是否刚添加了地址 */
	public boolean flagselect = false;

	/**
	 * getActivity returns this list object itself, not a copy, so a change made by one caller is
	 * seen by every other caller.
	 */
	private ArrayList<Activity> activityList = new ArrayList<Activity>();

	/**
	 * lat and lng start as "0". getLat and getLng return them only while search is false.
	 */
	private String lat = "0";
	private String lng = "0";
	private String adcode = "";
	private String mapname = "";
	private String city = "";
	private boolean loa = false;
	private String appcolor = "0";
	/**
	 * Starts as "0" until setIsallowziti stores another value.
	 */
	private String isallowziti = "0";
	private int selectquan = -1;
	private int selectScore = -1;

	/**
	 * While true, getLat, getLng and getMapname return searchLat, searchLng and searchMap instead
	 * of lat, lng and mapname.
	 */
	private boolean search = false;
	private String searchLat = "";
	private String searchLng = "";
	private String searchMap = "";

	private String logintype = "";
	private String loginphone = "";

	@Override
	public void onCreate() {
		super.onCreate();
		// This runs first so that imgBase is filled before any other step can call ImgUrl.
		imgBase = getWebConfig();
		try {
			// Flag 0 asks only for basic package info. If the lookup throws, Codeversion stays
			// "1.0".
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			if (packageInfo.versionName != null) {
				Codeversion = packageInfo.versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The loader is set up in Application.onCreate, which runs before any activity starts, so
		// screens find it ready.
		initImageLoader();
		// 启动后台服务：定位、配置和店铺类型同步
		startService(new Intent(this, HomeService.class));
	}

	private void initImageLoader() {
		// The thread priority is NORM_PRIORITY - 2, which is 3, below the UI thread. The memory
		// cache keeps one size per image. Disk cache file names are the MD5 of the URL. LIFO order
		// loads the most recently requested images first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	/**
	 * 服务器地址，末尾不带 /
	 */
	public String getWebConfig() {
		// Trims whitespace and removes every trailing slash, so "abc//" becomes "abc". This keeps
		// ImgUrl from producing a double slash.
		String url = getString(R.string.webconfig).trim();
		while (url.endsWith("/")) {
			url = url.substring(0, url.length() - 1);
		}
		return url;
	}

	/**
	 * 图片地址：服务器相对路径前加服务器地址，完整地址不变
	 */
	public static String ImgUrl(String url) {
		// A null or empty string is returned unchanged. Any string containing "://" is taken as a
		// full address and not prefixed.
		if (url == null || url.equals("") || url.contains("://")) {
			return url;
		}
		// With imgBase "X", both "/a.png" and "a.png" become "X/a.png".
		if (url.startsWith("/")) {
			return imgBase + url;
		}
		return imgBase + "/" + url;
	}

	/**
	 * 默认的图片加载参数
	 */
	public static DisplayImageOptions getDefaultOptions() {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageForEmptyUri(R.drawable.defaultshop);// 空网址的时候，显示的图片
		builder.showImageOnFail(R.drawable.defaultshop);// 加载失败显示的图片
		builder.showImageOnLoading(R.drawable.loading);// 加载过程中显示的图片
		// Reused views are cleared before loading so they do not show a stale picture.
		builder.resetViewBeforeLoading(Boolean.TRUE);
		builder.cacheOnDisk(Boolean.TRUE);// 本地缓存
		builder.cacheInMemory(Boolean.TRUE);// 内存缓存
		// The image is scaled to the exact target size and may be stretched to fill it.
		builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
		// RGB_565 uses 2 bytes per pixel, against 4 for ARGB_8888, and has no alpha channel.
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		return builder.build();
	}

	/**
	 * 已初始化的图片加载器
	 */
	public ImageLoader getInstance() {
		return imageLoader;
	}

	/**
	 * 打开的页面集合
	 */
	public ArrayList<Activity> getActivity() {
		return activityList;
	}

	/**
	 * 添加到销毁队列
	 */
	public static void addDestoryActivity(Activity activity, String activityName) {
		ActivityManagerApplication.addDestoryActivity(activity, activityName);
	}

	/**
	 * 销毁指定页面
	 */
	public void destoryActivity(String activityName) {
		ActivityManagerApplication.destoryActivity(activityName);
	}

	public String getVersion() {
		return Codeversion;
	}

	public String getAPPID() {
		return Constants.APP_ID;
	}

	/**
	 * "1" 为蓝色主题，其他值使用 colors 中的主题色
	 */
	public String getAppcolor() {
		return appcolor;
	}

	public String getMoneysign() {
		return "¥";
	}

	public String getMoneyname() {
		return "元";
	}

	/**
	 * 平台名称：getnewconfig 返回的 sitename，没有时用应用名
	 */
	public String getComnayname() {
		// Reads the key "sitenamename" from the private "Appset" preferences. An empty value means
		// nothing is stored there.
		String sitename = getSharedPreferences("Appset", MODE_PRIVATE).getString("sitenamename", "");
		if (sitename.equals("")) {
			return getString(R.string.app_name);
		}
		return sitename;
	}

	/**
	 * 积分规则页面地址
	 */
	public String getIntegarlRulrul() {
		// Calls getWebConfig on each use, so the resource string is read again every time.
		return getWebConfig() + "/index.php?ctrl=site&action=scorerule";
	}

	/**
	 * 当前位置：在店铺列表换了地址（ChangecityActivity，setsearch(true)）时为换的地址，否则为定位或选择的地址
	 */
	public String getLat() {
		return search ? searchLat : lat;
	}

	/**
	 * 选择新位置：不再用换的地址
	 */
	public void setLat(String lat) {
		this.lat = lat;
		// Clearing search makes every location getter return the stored values again.
		this.search = false;
	}

	public String getLng() {
		return search ? searchLng : lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
		this.search = false;
	}

	public String getAdcode() {
		return adcode;
	}

	public void setAdcode(String adcode) {
		this.adcode = adcode;
	}

	public String getMapname() {
		return search ? searchMap : mapname;
	}

	/**
	 * Unlike setLat and setLng, this leaves search as it is, so while search is true getMapname
	 * still returns searchMap.
	 */
	public void setMapname(String mapname) {
		this.mapname = mapname;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setIsmap(boolean ismap) {
		this.Ismap = ismap;
	}

	/**
	 * 是否正在定位
	 */
	public void setLoa(boolean loa) {
		this.loa = loa;
	}

	public String getIsallowziti() {
		return isallowziti;
	}

	public void setIsallowziti(String isallowziti) {
		this.isallowziti = isallowziti;
	}

	/**
	 * 选中的优惠券位置，-1 为不使用
	 */
	public int getSelectquan() {
		return selectquan;
	}

	public void setSelectquan(int selectquan) {
		this.selectquan = selectquan;
	}

	/**
	 * 选中的积分抵扣项，-1 为不使用
	 */
	public int getSelectScore() {
		return selectScore;
	}

	public void setSelectScore(int selectScore) {
		this.selectScore = selectScore;
	}

	/**
	 * 地图搜索选中的位置
	 */
	public void setsearch(boolean search) {
		// Setting this to true switches the getters over at once, so searchLat, searchLng and
		// searchMap should already hold values.
		this.search = search;
	}

	public void setsearchLat(String searchLat) {
		this.searchLat = searchLat;
	}

	public void setsearchLng(String searchLng) {
		this.searchLng = searchLng;
	}

	public void setsearchMap(String searchMap) {
		this.searchMap = searchMap;
	}

	/**
	 * 第三方登录状态
	 */
	public void setlogintype(String logintype) {
		this.logintype = logintype;
	}

	public void setloginphone(String loginphone) {
		this.loginphone = loginphone;
	}
}
