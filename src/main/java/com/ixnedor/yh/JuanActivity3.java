/*
 * Shows the coupons a user can apply to a pending order for one shop, and returns the chosen one
 * to the screen that opened it. onCreate reads the shop id, coupon mode, applied coupon id, pay
 * type and order cost from the intent. getcxSource then summarizes the shop's cart from the local
 * database and fetches promotion data on a worker thread. The worker threads fill list1 and the
 * count strings, then post to the Handler h, whose arg1 code picks the UI step; code 3 binds
 * MyAdapter and the tap handling. Picking a usable coupon, or the no-coupon row, sets the selected
 * index on MyApp and finishes with result code 2.
 */
package com.ixnedor.yh;

import Ixlelor.HttpConn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.CartGoodBean;
import bean.QuanBean;

import dbclass.DBOpenHelper;

import dbutil.DBUtil;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

public class JuanActivity3 extends Activity {
	private ListView lv;
	 /**
	  * Static handle to the live instance, set in onCreate; onDestroy clears it only while it
	  * still points to this instance, so a newer screen keeps its reference.
	  */
	 public static JuanActivity3 JuanAc;
	 private Context mcontext;
	private PopupWindow mPopupWindow;
	/**
	 * Coupons on screen. The worker threads fill it, and the handler and MyAdapter read it. Each
	 * onCreate run replaces it with a new empty list.
	 */
	private List<QuanBean> list1;
	private TextView use;
	private Bundle savedInstanceState;
	/**
	 * Coupon counts from the getcx response, kept as strings; the handler shows one of them in use
	 * depending on shopquan.
	 */
	private String canuse;
	private String shopcanuse,shopquan;
	private SQLiteDatabase db;
    private DBOpenHelper helper;
	private View myLoginView,waitLoginView;
	private ImageView  btnmydo;
	String color,colorname;
	  MyApp m = null;
	  public Handler h = null;
	  LinearLayout shoplayout = null;
	  private Intent intent = null;
	  private Cursor cursor = null;
	  private String shopid = "",paytype;
	  /**
	   * Order total from the intent, defaulting to 0; getShopSource compares it with each coupon's
	   * limitcost.
	   */
	  double cost=0;
	  /**
	   * Id of the coupon already applied to the order; MyAdapter marks a row as selected only when
	   * its id matches this.
	   */
	  private String juanid ="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Activity:", getClass().getName().toString());
		setContentView(R.layout.activity_juan3);
		
		m=(MyApp) this.getApplicationContext();
		ArrayList<Activity> activityList=m.getActivity();
		// The contains check keeps a repeated onCreate run, which onActivityResult can trigger,
		// from registering the same activity twice.
		if (!activityList.contains(this)) activityList.add(this);
		setTranslucentStatus();
		lv = (ListView) findViewById(R.id.list);
		use=(TextView) findViewById(R.id.tv_canuse);
		// Must follow the lookup of use, because initColor colors that view; it also wires the
		// close and no-coupon buttons through bindbtn.
		initColor();
		// Kept so onActivityResult can run onCreate again after a login.
		this.savedInstanceState = savedInstanceState;
		intent = getIntent();	
		mcontext = this;
		JuanAc = this;
		// On a repeated onCreate run, the previous database connection is closed before a new
		// helper opens another.
		if (db != null) db.close();
		helper=new DBOpenHelper(mcontext);
		db=helper.getWritableDatabase();
		list1=new ArrayList<QuanBean>();
		shopquan = getIntent().getStringExtra("quantype");
		shopid = getIntent().getStringExtra("shopid");
		juanid=getIntent().getStringExtra("juanid");
		paytype=getIntent().getStringExtra("paytype");
		cost=getIntent().getDoubleExtra("cost",0);
		// Built on the main thread, so handleMessage runs there and may touch views; both loaders
		// send their results here from worker threads.
		h = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);

				// arg1 codes: 1 is a server error whose text is in obj, 2 an empty or unparsable
				// reply, 3 a filled list1, 6 a success notice followed by a reload, 44 a popup
				// content swap, 111 a location notice.
				switch (msg.arg1) {
				case 1:
					// The reply text "nologin" sends the user to login with request code 100,
					// which onActivityResult watches for.
					if (msg.obj.toString().equals("nologin")) {
						Intent intent = new Intent();
						intent.setClass(JuanActivity3.this,LoginActivity.class);
						startActivityForResult(intent, 100);
					} else {

						Util.alertdialog(mcontext, getString(R.string.hint_msg), msg.obj
								.toString());
					}
					break;

				case 2:
					Util.alertdialog(mcontext, getString(R.string.msg_get_result), getString(R.string.result_null));
					break;	
				case 3:
					Log.i(">>>>",list1.size()+"");
					// In "shopquan" mode the shop coupon count is shown; in any other mode the
					// general count is shown.
					if("shopquan".equals(shopquan))
					{
					use.setText(shopcanuse);
					}
					else
					{
						use.setText(canuse);
					}
					MyAdapter md=new MyAdapter(mcontext, list1);
					lv.setAdapter(md);
					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
								long arg3) {
							// Status "0" marks an unusable coupon, so tapping it does nothing and
							// the screen stays open.
							if (!list1.get(arg2).getStatus().equals("0")) {
								// The tapped position is stored on MyApp; when the list is shown
								// again, MyAdapter marks this row only if its id also equals the
								// passed juanid.
								m.setSelectquan(arg2);
								Intent intent = new Intent(mcontext,CarOrderActivity.class);
								intent.putExtra("juanid", list1.get(arg2).getId());
						    	intent.putExtra("down2", list1.get(arg2).getCost());
						    	intent.putExtra("name", list1.get(arg2).getName());
						    	// Result code 2 carries the coupon id, its cost as "down2" and its
						    	// name back to the caller.
						    	setResult(2, intent);
						    	finish();

							}
						}
					});
					break;
					case 6:
						Util.alertdialog(mcontext,getString(R.string.add_coupons),getString(R.string.data_processing_success));
						// After the success dialog, the list is loaded again through the myjuan
						// request.
						getShopSource();
				    	break;
				case 44:

					LayoutInflater layoutInflater = LayoutInflater.from(mcontext);
					myLoginView = layoutInflater.inflate(
							R.layout.popup_window, null);
					LinearLayout selectview= (LinearLayout) myLoginView.findViewById(R.id.selectview);
					// Replaces the popup's content with the selectview layout taken from
					// popup_window.
					mPopupWindow.setContentView(selectview);


					break;

					case 111:
						Util.alertdialog(mcontext,getString(R.string.location_msg),m.getMapname());
						break;
				}
			}
		};
		// Starts the first load only after h exists, since the worker thread sends its results to
		// it.
		getcxSource();
	}
	private void initColor() {
		RelativeLayout relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		SharedPreferences preference=getSharedPreferences("colors", MODE_PRIVATE);
		 // With no saved theme, the header uses #ff6e6e, and colorname is "", which MyAdapter
		 // treats as the default selection image.
		 color = preference.getString("color", "#ff6e6e");
		 colorname=preference.getString("colorName", "");

		relativeLayout1.setBackgroundColor(Color.parseColor(color));
		use.setTextColor(Color.parseColor(color));
		bindbtn();
	}
	/**
	 * Hides btnmydo and builds a login prompt view whose tap opens LoginActivity with request code
	 * 100, the same code onActivityResult checks.
	 */
	public void waitlogin() {
		 
		btnmydo.setVisibility(View.INVISIBLE);
		waitLoginView = View.inflate(mcontext, R.layout.item_waitlogin, null);

		TextView waitlogin = (TextView) waitLoginView.findViewById(R.id.waitlogin);

		waitlogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Util.isFastDoubleClick filters out rapid repeat taps, so only one login screen
				// is started.
				if (!Util.isFastDoubleClick()) {
					Intent intent = new Intent();
					intent.setClass(JuanActivity3.this,LoginActivity.class);
					startActivityForResult(intent,100);
				}

			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 
		// A login that returns result code 1 reruns the whole setup, which gives a fresh list1 and
		// a new getcx request using the now stored credentials.
		if(requestCode==100&&resultCode==1){
			onCreate(savedInstanceState);
		}

	}
	public void bindbtn() {
		LinearLayout closebtn = (LinearLayout)findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		LinearLayout noquan = (LinearLayout)findViewById(R.id.noquan);
		noquan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		    	// The no-coupon choice returns an empty juanid and sets the selected index to -1,
		    	// which matches no row position.
		    	Intent intent = new Intent(mcontext,CarOrderActivity.class);
		    	intent.putExtra("juanid","");		    	
		    	m.setSelectquan(-1);
		    	setResult(2, intent);
		    	finish();
			}
		});


	}
	/**
	 * Loads the user's available coupons from the myjuan action on a worker thread. It returns
	 * false at once, before the request finishes, and the result arrives later through h.
	 */
	public boolean getShopSource(){
		  	new Thread() {

		  		@Override
		  		public void run() {
		  			super.run();
		  			Message msg = new Message();
		  			SharedPreferences preferences=getSharedPreferences("userInfo", MODE_PRIVATE);
		  			// Credentials come from the userInfo preferences; when they are missing, both
		  			// are sent as empty strings.
		  			String uid=preferences.getString("uid", "");
		  		    String pwd=preferences.getString("pass", "");
		  		  String url=m.getWebConfig()+"/index.php?ctrl=app&action=myjuan&uid="+uid+"&pwd="+Uri.encode(pwd)+"&datatype=json";
		  			// the password is masked before logging
		  			Log.e("JuanActivity","getShopSource（）优惠权列表 "+url.replace("&pwd="+Uri.encode(pwd)+"&", "&pwd=***&"));
		  			String str = HttpConn.getStr(url, m);
		  				try {
		  					JSONObject json = new JSONObject(str);   
		  					if(json.getString("error").equals("true")){
		  						msg.obj = json.getString("msg");
		  						msg.arg1 = 1;
		  						h.sendMessage(msg);
		  						
		  					}
		  					else{
		  						// A successful reply with a null msg dismisses the shared progress
		  						// dialog and reports code 2, meaning no data.
		  						if(json.isNull("msg")){
		  							Util.dismisDialog();
		  							msg.arg1 = 2;
		  							h.sendMessage(msg);
		  						}else{  
		  							JSONArray arr1=json.getJSONObject("msg").getJSONArray("available");
		  							 for(int i=0;i<arr1.length();i++){
		  								 QuanBean qb=new QuanBean();
		  								qb.setId(arr1.getJSONObject(i).getString("id"));
		  								 qb.setCost(arr1.getJSONObject(i).getString("cost"));
		  								 qb.setLimtcost(arr1.getJSONObject(i).getString("limitcost"));
		  								 qb.setName(arr1.getJSONObject(i).getString("name"));
		  								 qb.setStarttime(arr1.getJSONObject(i).getString("creattime"));
		  								 qb.setEndtime(arr1.getJSONObject(i).getString("endtime"));
		  								
		  								 // Pay type "0" marks coupons whose paytype is "1" as
		  								 // unusable, and pay type "1" marks those whose paytype is
		  								 // "2" as unusable. Any other order pay type marks every
		  								 // coupon usable ("1").
		  								 if(paytype.equals("0")){
                                                 if(arr1.getJSONObject(i).getString("paytype").equals("1")){
                                                	 qb.setStatus("0");
                                                 }
		  								 }else if(paytype.equals("1")){
		  									 if(arr1.getJSONObject(i).getString("paytype").equals("2")){
	                                                	 qb.setStatus("0");
	                                                 }
		  								 }else{
		  									 qb.setStatus("1");
		  								 }
		  								
		  								 // status2 is "1" only when the order cost is strictly
		  								 // above limitcost: cost 50 with limitcost 30 gives 20 >
		  								 // 0, so "1"; cost 30 with limitcost 30 gives 0, so "0".
		  								 if((cost-Double.valueOf(arr1.getJSONObject(i).getString("limitcost")))>0){
		  									qb.setStatus2("1");
		  								 }else{
		  								 qb.setStatus2("0");
		  								 }
		  								 // Coupons are appended to the shared list1 that the
		  								 // handler binds on code 3.
		  								 list1.add(qb);
		  							 }
		  							msg.arg1 = 3;
		  							h.sendMessage(msg);
                                    
		  						} 
		  						
		  					}
		  					
		  				} catch (JSONException e) {
		  					e.printStackTrace();
		  					msg.arg1 = 5;
		  					h.sendMessage(msg);
		  				}

		  		};

		  		@Override
		  		public synchronized void start() {
		  			super.start();
		  		};
		  	}.start();
			return false;

		  }
	 public void getcxSource() {
		  new Thread(){
			  @Override
			  public void run() {
			  super.run();
			  
         // Each cart line adds one comma-led slot to all four strings, so positions stay aligned.
         // For example, good 7 with count 2 and then format 12 with count 3 give ids ",7,",
         // idscount ",2,", pids ",,12" and pnum ",,3".
         String ids="",idscount="",pids="",pnum="";
   	   	  List<CartGoodBean> cartlist = DBUtil.queryShopData(mcontext, shopid);
	   	   	 for(int i=0;i<cartlist.size();i++){
				 if("".equals(cartlist.get(i).getFormatId())){
					 ids+=","+cartlist.get(i).getGoodId();
	  	     		 idscount+=","+cartlist.get(i).getCount();
	  	     		 pids+=",";
	  	     		 pnum+=",";
				 }else{
					ids+=",";
	  	     		 idscount+=",";
	  	     		 pids+=","+cartlist.get(i).getFormatId();
	  	     		 pnum+=","+cartlist.get(i).getCount();
				 }
		      }
			
	   	   	SharedPreferences preferences=getSharedPreferences("userInfo", MODE_PRIVATE);
			String uid=preferences.getString("uid", "");
		    String pwd=preferences.getString("pass", "");
		  
			  // The request carries the shop, the location from MyApp, the four aligned cart
			  // strings, the credentials and the pay type.
			  String url =m.getWebConfig()+"/index.php?ctrl=app&action=getcx&shopid="+shopid+"&lat="+ m.getLat()+"&lng="+m.getLng()+"&ids="+ids+"&pids="+pids+"&pnum="+pnum+"&idscount="+idscount+"&uid="+uid+"&pwd="+Uri.encode(pwd)+"&datatype=json&paytype="+paytype;
				   // the password is masked before logging
				   Mylog.d("Norcartactivity","getcxSource () 获取促销"+url.replace("&pwd="+Uri.encode(pwd)+"&", "&pwd=***&"));
				  
				  String str = HttpConn.getStr(url, m);
				  try {
					JSONObject json=new JSONObject(str);
					 if(json.getString("error").equals("true")){
						 Message message = new Message();
						 message.obj = json.getString("msg");
						 message.arg1 = 1;
						 h.sendMessage(message);
						 
					 }else{
						 // A null msg sends no message, so the list and the count text are left
						 // unchanged.
						 if(json.isNull("msg")){
							 
						   }else{  
							 JSONObject msgobj=json.getJSONObject("msg");
							 // Both counts are read in either mode; shopquan only decides which
							 // array fills list1.
							 canuse=msgobj.getString("availablejuancount");
							 shopcanuse=msgobj.getString("availableshopjuancount");
							 if("shopquan".equals(shopquan))
							 {
								 
								 JSONArray arr1=msgobj.getJSONArray("shopyhjlist");   
								 for(int i=0;i<arr1.length();i++){
									 QuanBean qb=new QuanBean();
									 qb.setCost(arr1.getJSONObject(i).getString("cost"));
									 qb.setLimtcost(arr1.getJSONObject(i).getString("limitcost"));
									 qb.setName(arr1.getJSONObject(i).getString("name"));
									 qb.setStarttime(arr1.getJSONObject(i).getString("starttime"));
									 qb.setEndtime(arr1.getJSONObject(i).getString("endtime"));
									 // is_available becomes the status. The handler and MyAdapter
									 // treat "0" as unusable and show the reasons that
									 // unavailable_reason holds.
									 qb.setStatus(arr1.getJSONObject(i).getString("is_available"));
									 qb.setReason(arr1.getJSONObject(i).getString("unavailable_reason"));
									 qb.setId(arr1.getJSONObject(i).getString("id"));
									 // Only shop coupons record their shop id.
									 qb.setShopid(arr1.getJSONObject(i).getString("shopid"));
									 list1.add(qb);
								 }
							 }
							 else
							 {
								 JSONArray arr1=msgobj.getJSONArray("yhjlist");  
								 for(int i=0;i<arr1.length();i++){
									 QuanBean qb=new QuanBean();
									 qb.setCost(arr1.getJSONObject(i).getString("cost"));
									 qb.setLimtcost(arr1.getJSONObject(i).getString("limitcost"));
									 qb.setName(arr1.getJSONObject(i).getString("name"));
									 qb.setStarttime(arr1.getJSONObject(i).getString("starttime"));
									 qb.setEndtime(arr1.getJSONObject(i).getString("endtime"));
									 qb.setStatus(arr1.getJSONObject(i).getString("is_available"));
									 qb.setReason(arr1.getJSONObject(i).getString("unavailable_reason"));
									 qb.setId(arr1.getJSONObject(i).getString("id"));
									 list1.add(qb);
								 }
							 }
							
							 // Sent once all parsed coupons are in list1, so the handler binds a
							 // complete list.
							 Message message = new Message();
							 message.arg1 = 3;
							 h.sendMessage(message);
			                                    
						   } 
					 }
					
				} catch (JSONException e) {
					e.printStackTrace();
					Message message = new Message();
					// A reply that is not valid JSON, or lacks an expected key, is shown as the
					// "no result" dialog.
					message.arg1 = 2;
					h.sendMessage(message);
				}
			 
			 }
		  }.start();
	}
	 
	  @Override
	  protected void onDestroy() {
		  super.onDestroy();
		  // Removes the entry that onCreate added to the application's activity list.
		  m.getActivity().remove(this);
		  if (JuanAc == this) JuanAc = null;
		  if (db != null) db.close();
	  }

	  @Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) {
			// A first back press finishes the screen without setting a result; the method returns
			// false in every case.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				finish();
				
			}
			return false;
		}
	  
	/**
	 * Inner class, so it reads m, mcontext, juanid, colorname and string resources from the
	 * enclosing activity.
	 */
	public class MyAdapter extends BaseAdapter{
        private Context c;
        private List<QuanBean> listbean;

		public MyAdapter(Context c,List<QuanBean> listbean) {
			super();
			this.c = c;
			this.listbean=listbean;
		}

		@Override
		public int getCount() {
			return listbean.size();
		}

		@Override
		public Object getItem(int arg0) {
			return listbean.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// Every row reports id 0; the tap handling uses the position instead.
			return 0;
		}

		@Override
		public View getView(final int arg0, View view, ViewGroup arg2) {
			Holder holder = null;
			// A new row view gets a Holder stored as its tag; a recycled view reuses that Holder,
			// so the findViewById lookups run once per view.
			if (view == null) {
				holder = new Holder();
				view = LayoutInflater.from(c).inflate(R.layout.item_juan4,
						null);

				holder.cost=(TextView) view.findViewById(R.id.cost);
				holder.limitcost=(TextView) view.findViewById(R.id.limitcost);
				holder.tvname=(TextView) view.findViewById(R.id.tvname);
				holder.endtime=(TextView) view.findViewById(R.id.endtime);
				holder.tvname=(TextView) view.findViewById(R.id.tvname);
				holder.past=(ImageView) view.findViewById(R.id.past);
				holder.tv1=(TextView) view.findViewById(R.id.tv1);
				// The money sign is set only when the view is created, since it is the same for
				// every row.
				holder.tv1.setText(m.getMoneysign());
				holder.ll=(LinearLayout) view.findViewById(R.id.ll);
				holder.ll2=(LinearLayout) view.findViewById(R.id.ll2);
				holder.ll3=view.findViewById(R.id.ll3);
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}
			final QuanBean bean1 = listbean.get(arg0);
			    holder.cost.setText(bean1.getCost());
			    holder.limitcost.setText(getString(R.string.fill)+bean1.getLimtcost()+getString(R.string.use));
			    holder.tvname.setText(bean1.getName());
			    holder.endtime.setText(bean1.getStarttime()+getString(R.string.to)+bean1.getEndtime());
			    // Unusable coupons show the reason block and greyed prices, and hide the selection
			    // image.
			    if(bean1.getStatus().equals("0")){
			    	holder.ll.setVisibility(View.VISIBLE);
			    	holder.ll3.setVisibility(View.VISIBLE);
			    	 holder.ll2.setVisibility(View.VISIBLE);
			    		// The reason text is stripped of square brackets, split on commas, and
			    		// each piece has its quotes removed; for example ["a","b"] becomes the
			    		// rows a and b.
			    		String[] strs = bean1.getReason().replace("[", "").replace("]", "").split(",");
				    	// A recycled view still holds the reason rows of its previous item, so
				    	// they are cleared before new ones are added.
				    	holder.ll2.removeAllViews();
				    	
				    	for(int i=0;i<strs.length;i++){
				    		 View tempView=View.inflate(mcontext, R.layout.itemquanrae, null);
				    		TextView  name=(TextView) tempView.findViewById(R.id.xian);
				    		String nameStr = strs[i].replaceAll("\"", "");
				    		name.setText(nameStr);
				    		 holder.ll2.addView(tempView);
				    	}
				    	holder.tv1.setTextColor(Color.parseColor("#CCCCCC"));
				    	holder.cost.setTextColor(Color.parseColor("#CCCCCC"));
				    	holder.limitcost.setBackgroundResource(R.drawable.pinkshape3);
				    	holder.past.setVisibility(View.GONE);
				    }else{
				    	holder.ll3.setVisibility(View.GONE);
				    	holder.ll.setVisibility(View.GONE);
				    	 holder.ll2.setVisibility(View.GONE);
				    	  holder.past.setVisibility(View.VISIBLE);
				    	  holder.tv1.setTextColor(Color.parseColor("#FE5722"));
					    	holder.cost.setTextColor(Color.parseColor("#FE5722"));
					    	holder.limitcost.setBackgroundResource(R.drawable.pinkshape2);
				    	// The selected image appears only when this position is the stored
				    	// selection and its id equals the coupon passed in juanid.
				    	if(  m.getSelectquan()==arg0&& bean1.getId().equals(juanid)){
				    		 if(colorname!=null){
				    			 // The theme name picks the selected image: "_green" and "_yellow"
				    			 // have their own images, and any other value uses xz01.
				    			 if(colorname.equals("_green")){
						    		 holder.past.setImageResource(R.drawable.xz03);
						    	   }else if(colorname.equals("_yellow")){
						    		 holder.past.setImageResource(R.drawable.xz02);
						    	   }else{
						    		   holder.past.setImageResource(R.drawable.xz01);	   
						    	   } 
						    	  }else{
						    	   holder.past.setImageResource(R.drawable.xz01);	   }
				    	  }else{
				    	     // A usable coupon that is not selected shows the default unselected
				    	     // image.
				    	     holder.past.setImageResource(R.drawable.moren);}
				    }
			return view;
		}
		public final class Holder {
			TextView cost;
			TextView  limitcost;
			TextView tvname;
			TextView endtime;
			TextView tv1;
			ImageView past;
			View ll3;
			LinearLayout ll,ll2;
		}

	}
	 @SuppressLint("InlinedApi")
		public void setTranslucentStatus() {
			// FLAG_TRANSLUCENT_STATUS exists only from KitKat on, so older versions skip it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				Window win = getWindow();
				WindowManager.LayoutParams winParams = win.getAttributes();
				final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
				winParams.flags |= bits;
				win.setAttributes(winParams);
			}

			// The tint manager is set up on every version, after the window flag.
			SystemStatusManager tintManager = new SystemStatusManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(0);// 状态栏无背景

		}
}
