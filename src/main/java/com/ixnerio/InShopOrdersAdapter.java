/*
 * Backs a list of in-shop orders. getView inflates or reuses a row through MyHolder, tints the
 * amount with the saved colour, loads the shop logo through the app's ImageLoader and shows a
 * delete button only on unpaid rows. Pressing delete starts deletOrder on a background thread,
 * then at once removes the row from the list and refreshes. The server's reply arrives later as a
 * Message to the Handler the caller supplied, with arg1 1, 2, 3 or 5. The list passed in is stored
 * by reference, so removals here change the caller's list too.
 */
package com.ixnerio;

import Ixlelor.HttpConn;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnedor.yh.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import myapp.MyApp;

import org.json.JSONException;
import org.json.JSONObject;

public class InShopOrdersAdapter extends BaseAdapter{
	private LayoutInflater inflater ;
	private Context context;
	private List<InShopOrdersBean> beans;
	private ImageLoader loader;
	private MyApp myApp;
	/**
	 * Self-reference so the click listeners created in getView can call notifyDataSetChanged on
	 * this adapter.
	 */
	private InShopOrdersAdapter adapter;
	private Handler handler;
	
	public InShopOrdersAdapter(Context context , List<InShopOrdersBean> beans, MyApp myApp, Handler handler){
		
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.beans = beans;
		loader = myApp.getInstance();
		this.myApp = myApp;
		this.handler = handler;
		adapter = this;
	}
	

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyHolder hold ;
		// Colours, money sign and the blue delete background are set only when a row is first
		// inflated, since they do not depend on row data; reused rows keep them.
		if(convertView==null){
			hold = new MyHolder();
			convertView = inflater.inflate(R.layout.item_inshoporder, null);
			hold.addtime = (TextView) convertView.findViewById(R.id.addtime);
			hold.delete = (TextView) convertView.findViewById(R.id.delete);
			hold.huiname = (TextView) convertView.findViewById(R.id.huiname);
			hold.myshopname = (TextView) convertView.findViewById(R.id.myshopname);
			hold.ordercost = (TextView) convertView.findViewById(R.id.ordercost);
			hold.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			hold.shoplogo = (ImageView) convertView.findViewById(R.id.shoplogo);
			if(myApp.getAppcolor().equals("1")){
				hold.delete.setBackgroundResource(R.drawable.blueline5);
			}
			//金额颜色
			SharedPreferences preference = context.getSharedPreferences("colors", context.MODE_PRIVATE);
			String color = preference.getString("color", "#ff6e6e");
			String colorName = preference.getString("colorName", "");
			hold.ordercost.setTextColor(Color.parseColor(color));
			hold.tv_money.setTextColor(Color.parseColor(color));
			hold.tv_money.setText(myApp.getMoneysign());
			convertView.setTag(hold);
		}else{
			hold = (MyHolder) convertView.getTag();
		}
		InShopOrdersBean bean = beans.get(position);
		hold.myshopname.setText(bean.getShopname());
		hold.huiname.setText(bean.getHuiname());
		hold.addtime.setText(bean.getAddtime());
		hold.ordercost.setText(bean.getSjcost());
		// Paid orders (paystatus "1") hide delete and any other status shows it; both branches are
		// needed because a recycled row may carry the other state.
		if(bean.getPaystatus().equals("1")){
			hold.delete.setVisibility(View.GONE);
		}else{
			hold.delete.setVisibility(View.VISIBLE);
		}
		// The position is stored on the button and read back at click time, because the listener
		// is rebuilt on every bind.
		hold.delete.setTag(position);
		hold.delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				int index = (Integer) arg0.getTag();
				// The order id is read before remove shifts the list, and the row disappears
				// without waiting for the server's answer.
				deletOrder(beans.get(index).getId());
				beans.remove(index);
				adapter.notifyDataSetChanged();
			}
		});
		
		loader.displayImage(bean.getShoplogo(), hold.shoplogo, myApp.getDefaultOptions());
		
		convertView.setId(position);
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int itemid = v.getId();
			}
		});
		
		return convertView;
	}
	/**
	 * Sends uid and the URL-encoded stored password along with the order id; for example the
	 * password a&b is sent as a%26b, so it cannot split the query string.
	 */
	public void deletOrder(final String orderid){

		new Thread(new Runnable() {

			@Override
			public void run() {
				String url;
				SharedPreferences sPreferences = context
						.getSharedPreferences("userInfo", context.MODE_PRIVATE);
				String uid = sPreferences.getString("uid", "");
				String pwd = sPreferences.getString("pass", "");
				url = myApp.getWebConfig()+"/index.php?ctrl=app&action=delyhorder&orderid="+orderid
						+ "&uid="+uid+"&pwd="+Uri.encode(pwd)+"&datatype=json";
				// the password must not end up in the log
				Log.e("deletorderdata------", url.replace("&pwd="+Uri.encode(pwd), "&pwd=***"));
				String str = HttpConn.getStr(url, myApp);
				try {
					JSONObject root = new JSONObject(str);
					// Outcome codes for the caller's handler: 1 carries the server's error text, 2
					// means a null msg, 5 carries the success msg text, and 3 means the reply was
					// not valid JSON.
					if(root.getString("error").equals("true")){
						Message msg = new Message();
						msg.arg1 = 1;
						msg.obj = root.getString("msg");
						handler.sendMessage(msg);
					}else{
						if(root.isNull("msg")){
							Message msg = new Message();
							msg.arg1 = 2;
							handler.sendMessage(msg);
						}else{
							Message msg = new Message();
							msg.arg1 = 5;
							msg.obj = root.getString("msg");
							handler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.arg1 = 3;
					handler.sendMessage(msg);
				}
			}
		}).start();
	
	}
	/**
	 * Caches a row's child views in the row's tag, so a reused row skips findViewById.
	 */
	public static class MyHolder{
		TextView addtime;
		TextView tv_money;
		TextView huiname;
		TextView ordercost;
		TextView myshopname;
		TextView delete;
		ImageView shoplogo;
	}

}
