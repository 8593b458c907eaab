/*
 * Shows a grid of errand "buy" categories loaded from the server, and opens the purchase screen
 * either for a tapped category or for the text typed into the search box. onCreateView binds the
 * views, styles the search button from saved colour settings, wires the listeners and then calls
 * getBuyType. getBuyType downloads and parses the list on a worker thread into buybeans and posts
 * a result code to handler. On success, handler attaches a fresh MyAdapter that reads buybeans
 * directly. Both entry points first check the stored uid and send the user to the login screen
 * when it is empty.
 */
package frament;

import Ixlelor.HttpConn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import bean.BuyOrSendBean;

import com.ixnedor.yh.BuyActivity2;
import com.ixnedor.yh.LoginActivity;
import com.ixnedor.yh.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Util;

import myview.GridViewForScrollView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xlgridview.XCRoundImageView;

public class BuyFragment extends Fragment implements View.OnClickListener {
	private View view;
	private EditText wantbut;
	private TextView buysearch;
	private GridViewForScrollView buytypes;
	private List<BuyOrSendBean> buybeans;
	/**
	 * The hosting activity, used for preference lookups, login intents and alert dialogs.
	 */
	public Context mcontext;
	/**
	 * Application object, used for the server base address in getBuyType and as the context for
	 * purchase intents and row inflation.
	 */
	MyApp app=null;
	private MyAdapter adapter;
	
	private ImageLoader imageloader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("Activity:", getClass().getName().toString());
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.fragment_buy, container, false);
		app=(MyApp) getActivity().getApplicationContext();
		mcontext=getActivity();
		imageloader = ImageLoader.getInstance();
		wantbut=(EditText) view.findViewById(R.id.et_wantbuy);
		buysearch=(TextView) view.findViewById(R.id.tv_buysearch);
		buytypes=(GridViewForScrollView) view.findViewById(R.id.grid_buytypes);
		// Both init calls touch buysearch and buytypes, so they must run after the findViewById
		// lookups above.
		initColor();
		initListener();
		// The list must exist before getBuyType starts, because the worker thread clears and fills
		// this same instance.
		buybeans=new ArrayList<BuyOrSendBean>();
		getBuyType();
		initData();
		return view;
	}

	private void initColor(){
    	SharedPreferences preference = getActivity().getSharedPreferences("colors", Context.MODE_PRIVATE);
		preference.getString("color", "#ff6e6e");
		// Any value other than "_green" or "_yellow", including the default "", falls through to
		// the base search drawable.
		String colorname=preference.getString("colorName", "");
		if (colorname!=null) {
			if (colorname.equals("_green")) {
				buysearch.setBackgroundResource(R.drawable.buy_button_search_green);
			}else if (colorname.equals("_yellow")) {
				buysearch.setBackgroundResource(R.drawable.buy_button_search_yellow);
			}else {
				buysearch.setBackgroundResource(R.drawable.buy_button_search);
			}
		}else {
			buysearch.setBackgroundResource(R.drawable.buy_button_search);
		}
	}
	
	private void initListener() {
		buysearch.setOnClickListener(this);
		buytypes.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// An empty stored uid means there is no logged-in user, so the tap opens the login
				// screen instead of a purchase.
				if(mcontext.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("uid","").equals("")){
					Intent intent=new Intent(mcontext, LoginActivity.class);
					startActivity(intent);
				}else{
					// position indexes buybeans directly, which matches the adapter because
					// getView reads the same list in the same order.
					String goodid=buybeans.get(position).getId();
					String goodname=buybeans.get(position).getTitle();
					Intent buyIntent=new Intent(app, BuyActivity2.class);
					// "1" marks a purchase started from a category, while onClick sends "0" for
					// free-typed text.
					buyIntent.putExtra("type", "1");
					buyIntent.putExtra("goodid",goodid);
					buyIntent.putExtra("goodname",goodname);
					startActivity(buyIntent);
				}
			}
			
		});
	}

	private void getBuyType() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url=app.getWebConfig()+"/index.php?ctrl=app&action=getpaotuiinfo&datatype=json";
				// The request is made on this worker thread, and the outcome reaches the UI only
				// through handler.
				String str=HttpConn.getStr(url, app);
				Log.e("获取跑腿帮我买模块", url);
				Log.e("获取跑腿帮我买模块", str);
				// One message carries whichever outcome is reached; arg1 holds the code that
				// handler switches on.
				Message msg=new Message();
				try {
					JSONObject jsonobject=new JSONObject(str);
					// When the server flags an error, the text under "msg" is forwarded with code
					// 1 for handler to show or act on.
					if(jsonobject.getString("error").equals("true")){
						msg.obj=jsonobject.getString("msg");
						msg.arg1=1;
						handler.sendMessage(msg);
					}else{
						JSONArray lists=jsonobject.getJSONObject("msg").getJSONArray("helpbuyinfo");
						if (lists.length()==0) {
							// Code 2 has no case in handler, so an empty list leaves the grid as
							// it was.
							msg.arg1=2;
							handler.sendMessage(msg);
						}else {
							// Clearing first makes a repeat load replace the old entries rather
							// than append to them.
							buybeans.clear();
							for(int i=0;i<lists.length();i++){
								BuyOrSendBean buybean=new BuyOrSendBean();
								// Each element must carry all six string keys, otherwise getString
								// throws and the catch below reports code 3.
								buybean.setImgurl(lists.getJSONObject(i).getString("imgurl"));
								buybean.setTitle(lists.getJSONObject(i).getString("name"));
								buybean.setDes(lists.getJSONObject(i).getString("description"));
								buybean.setId(lists.getJSONObject(i).getString("id"));
								buybean.setIsnotsee(lists.getJSONObject(i).getString("isnotsee"));
								buybean.setOrderid(lists.getJSONObject(i).getString("orderid"));
								buybeans.add(buybean);
							}
							msg.arg1=6;
							handler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Code 3 also falls to handler's default case, so a malformed body changes
					// nothing on screen.
					msg.arg1=3;
					handler.sendMessage(msg);
				}
				
			}

		}).start();

	}

	/**
	 * Receives the worker's result codes: 1 for a server message, 6 for a filled list; any other
	 * code is ignored.
	 */
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			// The response can arrive after the fragment has been detached, and without an
			// activity there is nothing to update.
			if (getActivity() == null) {
				return;
			}
			switch (msg.arg1) {
			case 1://提示操作
				// A "nologin" reply opens the login screen instead of showing the text in a
				// dialog.
				if (msg.obj.toString().equals("nologin")){
					Intent intent=new Intent(mcontext, LoginActivity.class);
					startActivity(intent);
				}else {  
					Util.alertdialog(mcontext, mcontext.getString(R.string.hint_msg), msg.obj.toString());
				}
			break;
			case 6://成功
				// A new adapter is attached on each success; it keeps no copy and reads buybeans
				// on every call.
				adapter = new MyAdapter();
				buytypes.setAdapter(adapter);
				break;

			default:
				break;
			}
			
		}
		
	};
	private void initData() {

	}
	
	/**
	 * Caches one grid cell's views and is stored as the cell's tag so recycled cells skip
	 * findViewById.
	 */
	private class ViewHolder {
		public XCRoundImageView buyimg;
		public TextView title;
		public TextView des;
	}
	
	/**
	 * Serves the cells straight from buybeans; getItem and getItemId return placeholders because
	 * clicks look beans up by position.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return buybeans.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// A null convertView means a new cell must be inflated; otherwise the cached holder is
			// reused.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(app,
						R.layout.item_buytype, null);

				holder.buyimg = (XCRoundImageView) convertView
						.findViewById(R.id.img_buy);
				holder.buyimg.setType(1);
				holder.title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.des = (TextView) convertView.findViewById(R.id.tv_des);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Every bind requests the image again; the options reset the view first so a recycled
			// cell does not keep an old picture.
			imageloader.displayImage(buybeans.get(position).getImgurl(),
					holder.buyimg, getDefaultOptions());
			holder.title.setText(buybeans.get(position).getTitle());
			holder.des.setText(buybeans.get(position).getDes());
			return convertView;
		}
	}
	
	//定义默认的imageloader图片加载
	public static DisplayImageOptions getDefaultOptions() {
		// A new options object is built on each call, so every cell in getView gets its own copy.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageForEmptyUri(R.drawable.defaultshop);// 空网址的时候，显示的图片
		builder.showImageOnFail(R.drawable.defaultshop);// 加载失败显示的图片
		builder.showImageOnLoading(R.drawable.loading);// 加载过程中显示的图片
		builder.resetViewBeforeLoading(Boolean.TRUE);// 在显示图片之前，清空imageview
		builder.cacheOnDisk(Boolean.TRUE);// 本地缓存
		builder.cacheInMemory(Boolean.TRUE);// 内存缓存
		// EXACTLY_STRETCHED scales the decoded image to the view size, and RGB_565 uses 2 bytes
		// per pixel instead of 4 for ARGB_8888.
		builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		return builder.build();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_buysearch:
			if(mcontext.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("uid","").equals("")){
				Intent intent=new Intent(mcontext, LoginActivity.class);
				startActivity(intent);
			}else{
				// The trimmed text is sent even when empty, with type "0" marking a free-text
				// purchase.
				String buycon=wantbut.getText().toString().trim();
				Intent intent=new Intent(app, BuyActivity2.class);
				intent.putExtra("type", "0");
				intent.putExtra("goodname", buycon);
				startActivity(intent);
			}
			break;
			default:break;
		}
	}
	
	
}
