/*
 * Lets the user pick a search location. Each change to the text field sends the keyword to the
 * server's searchmap endpoint on a new thread, and the parsed results return through handler h as
 * message 33, tagged with a sequence number so that only the newest search refills the adapter's
 * list. Tapping a result saves its name, lat and lng to the local mapaddress table unless that
 * name is already stored, copies them into MyApp and closes the screen. onStart rebuilds a history
 * list from that table; its rows do the same and also notify WaimaiActivity, and a last row
 * deletes all history.
 */
package com.ixnedor.yh;

import Ixlelor.HttpConn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bean.searchBean;

import data.searchData;

import dbclass.DBOpenHelper;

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

public class ChangecityActivity2 extends Activity {
	/**
	 * Application object shared by this screen: it holds the activity list, the color setting, the
	 * server base address and the search fields written before closing.
	 */
	MyApp m=null;
	/**
	 * Handler whose msg.arg1 picks the case: 1 shows msg.obj as alert text, 2 shows the data
	 * format error, 33 shows search results; any other value is ignored.
	 */
	public Handler h=null;
	

	LinearLayout shoplayout=null;
	ProgressDialog pd=null;
	LinearLayout addresslaout;
	View loginview;
	View registerview;
	TextView textView1;
	
	/**
	 * A single cursor reused by the result click check and by reloaddata; each reuse closes the
	 * previous one first, and onDestroy closes the last.
	 */
	private Cursor cursor = null;// 游标

	private ArrayAdapter<String> sugAdapter = null;
	private SQLiteDatabase db;
	private DBOpenHelper helper;
	EditText keyWorldsView;
	
	/**
	 * schls is the list bound to the searchData adapter, so it is changed in place rather than
	 * replaced.
	 */
	private List<searchBean> schls;
	private List<searchBean> tempschls;
	/**
	 * Holds the history entries in display order, so a history row's view id is its index here.
	 */
	private List<searchBean> myhistoryls;
	/**
	 * Raised once per search start; results whose arg2 differs are dropped. Example: typing "ab"
	 * then "abc" gives seq 1 and 2, and if seq 1 arrives last it is ignored because searchSeq is
	 * 2.
	 */
	private int searchSeq=0;
	
	private Context mcontext;
	private searchData spbd;
	
	private ContentValues cv;
	private LinearLayout block1my,block2my;
	
	/**
	 * Static reference to the live instance, set in onCreate and cleared in onDestroy only if it
	 * still points to this instance.
	 */
	public static ChangecityActivity2 address=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changecity);
		Log.e("Activity:", getClass().getName().toString());

		m=(MyApp)getApplicationContext();
		ArrayList<Activity> activityList = m.getActivity();  
		// Registering here lets orderls_fresh scan the app's activities; onDestroy removes the
		// entry.
		activityList.add(this); 
		
		mcontext=this;
		address=this;
		helper = new DBOpenHelper(mcontext);
		// Kept open for the insert and the delete; reads go through helper.getReadableDatabase().
		db = helper.getWritableDatabase();
		
		//判断颜色
		LinearLayout top =(LinearLayout)findViewById(R.id.top);
		LinearLayout top2 =(LinearLayout)findViewById(R.id.top2);
		ImageView iv =(ImageView)findViewById(R.id.imageView2);
		
		TextView textView = (TextView)findViewById(R.id.textView1);
		// Appcolor "1" switches the header and text to the blue theme; any other value keeps the
		// layout's defaults.
		if(m.getAppcolor().equals("1")){
			top.setBackgroundResource(R.color.appblue);
			top2.setBackgroundResource(R.color.appblue);
			iv.setImageResource(R.drawable.bluedingwei);
			
			textView.setTextColor(0xff2ac179);
		}
		
		
		cv = new ContentValues();
		Mylog.d("Marinactivity", "开始");
		//消息处理
		h=new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch(msg.arg1) {
                
				case 1:
					Util.alertdialog(mcontext, getString(R.string.hint_msg),msg.obj.toString());
					break;
                case 2:
                	Util.alertdialog(mcontext, getString(R.string.hint_msg),getString(R.string.data_format_erroe));
					break;
				// Results arrive from the search thread as the message's list; copying them into schls
				// here keeps the adapter's list changing only on the main thread, where
				// notifyDataSetChanged runs.
				case 33:
					// A reply from an older search is skipped so it cannot overwrite newer
					// results.
					if(msg.arg2!=searchSeq){
						break;
					}
					tempschls=(List<searchBean>)msg.obj;
					schls.clear();
                    for(int d=0;d<tempschls.size();d++){
                    	schls.add(tempschls.get(d));
                     }
                    spbd.notifyDataSetChanged();
                    
					break;
                    
				}
			}
		};
		
		// The lists exist before any search can start, since searches only start from the text
		// watcher registered below.
		schls=new ArrayList<searchBean>();
		tempschls=new ArrayList<searchBean>();
		myhistoryls=new ArrayList<searchBean>();

		keyWorldsView=(EditText)findViewById(R.id.editText1);
		Mylog.d("Marinactivity", "绑定数据");
		//搜索列表
		ListView lv1 =(ListView)findViewById(R.id.listView1);
		spbd=new searchData(mcontext,schls,getApplicationContext(),lv1);
		Mylog.d("Marinactivity", "绑定数据2");
		 lv1.setCacheColorHint(Color.TRANSPARENT);
		 lv1.setAdapter(spbd);
		 lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {   
				@Override   
				public void onItemClick(AdapterView<?> arg0, View arg1,   
				   int arg2, long arg3) {   
                   // Ignores rapid second taps, which would otherwise insert and finish twice.
                   if(!Util.isFastDoubleClick()){
					//判断数据是否重复
					String showmapname=schls.get(arg2).getname();
					//判断是否重复
					if (cursor != null) {
						cursor.close();
					}
					// Duplicates are judged by name alone; checkgd stays true only when no row
					// with this name exists.
					cursor = helper.getReadableDatabase().rawQuery("select * from mapaddress where name=?", new String[] { showmapname });
					boolean checkgd=true;
					if (cursor != null) {
						while (cursor.moveToNext()) {
						   checkgd=false;
						}
					}else {
						checkgd=true;
					}
					
					if(checkgd){
						Mylog.d("插数据", "写数据到表中");
						db.execSQL("insert into mapaddress (name,lat,lng) values(?,?,?)",  
								new Object[] { schls.get(arg2).getname(), schls.get(arg2).getlat(),schls.get(arg2).getlng()});
					}
					
					
					Mylog.d("隐藏", "设置跳转");
					// Stores the chosen place in MyApp and sets setsearch(true) before the screen
					// closes.
					m.setsearchMap(schls.get(arg2).getname());
				    m.setsearchLat(schls.get(arg2).getlat());
				    m.setsearchLng(schls.get(arg2).getlng());
				    m.setsearch(true);
					
				    ChangecityActivity2.this.finish();
				   
                   }
				    
				}
                
			 });
		 
		 block1my=(LinearLayout)findViewById(R.id.block1my);
		 block2my=(LinearLayout)findViewById(R.id.block2my);
		 
		 
		Mylog.d("Marinactivity", "定义数据便要还");
		keyWorldsView.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
				
			}

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,
					int arg3) {
				// Empty text shows block1my and hides the results block; any other text starts a
				// new search on every change.
				if(cs.length()<=0){
					block1my.setVisibility(View.VISIBLE);
					block2my.setVisibility(View.GONE);
				}else{
					
				block2my.setVisibility(View.VISIBLE);
				block1my.setVisibility(View.GONE);
				setbaidutosiet();
				}
			
			}
		});
		Mylog.d("Marinactivity", "初始化结束");
		LinearLayout choicecitydefault=(LinearLayout)findViewById(R.id.choicecitydefault);		
		choicecitydefault.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!Util.isFastDoubleClick()){
				// The default choice clears the search flag instead of storing a place.
				m.setsearch(false);
				ChangecityActivity2.this.finish();
				}
			}
		});
		
		bindbtn();
	}
	
	/**
	 * Rebuilds the history block from scratch: clears the views and myhistoryls, adds one row per
	 * table row with view id equal to its index i, then appends the clear row. Example: the third
	 * row gets id 2 and reads myhistoryls.get(2) when tapped.
	 */
	public void reloaddata(){
			LinearLayout choicecitylist=(LinearLayout)findViewById(R.id.choicecitylist);
			choicecitylist.removeAllViews();
			myhistoryls.clear();
		
			if (cursor != null) {
				cursor.close();
			}
			cursor = helper.getReadableDatabase().rawQuery("select * from mapaddress where id > 0", null);
			View tempview;
			Mylog.d("Marinactivity", "读取数据库结束");
			int i = 0;
			if (cursor != null) {
				while (cursor.moveToNext()) {
					Mylog.d("Marinactivity", "化界面");
					tempview = View.inflate(mcontext, R.layout.item_searareadb,   
			                   null);
					searchBean bc=new searchBean();					
					bc.setId(i+"");
					bc.setlat(cursor.getString(cursor.getColumnIndex("lat")));
					bc.setlng(cursor.getString(cursor.getColumnIndex("lng")));
					bc.setname(cursor.getString(cursor.getColumnIndex("name")));

					myhistoryls.add(bc);
					tempview.setId(i);
					Mylog.d("Marinactivity", "setid结束");
						// Writes the field, so after the loop textView1 refers to the last history
						// row's text view.
						this.textView1=(TextView)tempview.findViewById(R.id.textView1);
						
						if(m.getAppcolor().equals("1")){
							this.textView1.setTextColor(0xff2ac179);
						}
				
					this.textView1.setText(cursor.getString(cursor.getColumnIndex("name")));
						
		    		choicecitylist.addView(tempview);
		    		tempview.setOnClickListener(new View.OnClickListener() {
			
			    		@Override
			    		public void onClick(View v) {
			    			if(!Util.isFastDoubleClick()){
			    			Mylog.d("Marinactivity", "初始化结束22222");
			    			String locationString=myhistoryls.get(v.getId()).getname();
			    			Log.e(">>>>>>>>>>>>>>>>>>>>>", locationString);
			    			m.setsearchMap(locationString);
						    m.setsearchLat(myhistoryls.get(v.getId()).getlat());
						    m.setsearchLng(myhistoryls.get(v.getId()).getlng());
						    
						    m.setsearch(true);
		
			    		    // Only history rows notify WaimaiActivity; search result taps do not.
			    		    orderls_fresh(locationString);
			    		    ChangecityActivity2.this.finish();
			    		    
			    			}}
			    	});
		    						
		    		i++;
			    }
				Mylog.d("Marinactivity", "结束");
				
					// The clear row is added even when the table is empty.
					tempview = View.inflate(mcontext, R.layout.item_searareadb,   
			                   null);
					TextView textView1=(TextView)tempview.findViewById(R.id.textView1);
					if(m.getAppcolor().equals("1")){
						textView1.setTextColor(0xff2ac179);
					}
					textView1.setText(getString(R.string.clear_data));
					
					ImageView imageView1=(ImageView)tempview.findViewById(R.id.imageView1);
					imageView1.setVisibility(View.GONE);
					
		    		choicecitylist.addView(tempview);
		    		tempview.setOnClickListener(new View.OnClickListener() {
			
			    		@Override
			    		public void onClick(View v) {
			    			if(!Util.isFastDoubleClick()){
			    			Mylog.d("Marinactivity", "初始化结束11111111");
			    			// The where clause "1" matches every row, so all history is deleted;
			    			// reloaddata then redraws only the clear row.
			    			db.delete("mapaddress", "1", null);
			    			reloaddata();
			    			}
			    			
			    		}
			    	});
					
					
				
			}
	}
	
	public void bindbtn(){
		ImageView closebtn=(ImageView)findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ChangecityActivity2.this.finish();
			}
		});
	}
	   public boolean setbaidutosiet() {
			// seq is taken before the thread starts, so it identifies this call even if more
			// keystrokes follow.
			final int seq=++searchSeq;
			new Thread() {
				
				@Override
				public void run() {
					super.run();
					
				
			        String str;
			        
			        // Each keystroke starts its own thread, and each one fills its own list; only
			        // the newest search's list is shown.
			        final List<searchBean> found=new ArrayList<searchBean>();

		        	// Strips "%" and spaces before URL-encoding. Example: " a b%" becomes "ab".
		        	String tempid=keyWorldsView.getText().toString().trim().replaceAll("%", "").replace(" ","");
			        String url=m.getWebConfig()+"/index.php?ctrl=app&action=searchmap&searchvalue="+encodeParam(tempid)+"&datatype="+"json";
					str = HttpConn.getStr(url, m);
					Mylog.d("Marinactivity", "setbaidutosiet 返回数据："+str);
					try {
						JSONObject json = new JSONObject(str);
						// A missing status, a status other than "0", or a missing "results" sends
						// no message, so the shown list stays as it was.
						if(json.isNull("status")){
							Mylog.d("Marinactivity", "数据处理 status为空");
				    	}else{			 
				    	if(json.getString("status").equals("0")){		
							if(!json.isNull("results")){
								 JSONArray jarray = json.getJSONArray("results");
								 // Message 33 is sent whenever "results" exists, so zero results
								 // empty the shown list.
								 if(jarray.length()>0){

								 // Each item needs "name" and "location" with "lat" and "lng"; a
								 // missing key throws JSONException, which sends message 2 and no
								 // results for this search.
								 for (int i = 0; i < jarray.length(); i++) {
									 searchBean bb=new searchBean();
									 String tempidc=jarray.getJSONObject(i).getString("name").trim().replaceAll("%", "").replace(" ","");
								     bb.setname(tempidc);			     
								     // getString returns a nested object's text, so this parse
								     // accepts location as either an object or a JSON string.
								     JSONObject cct=new JSONObject(jarray.getJSONObject(i).getString("location"));
								     bb.setlat(cct.getString("lat"));
								     bb.setlng(cct.getString("lng"));
								     found.add(bb);
								  }
								 
								 }
								 
								 // arg2 carries the sequence number that the handler compares with
								 // searchSeq.
								 Message msg=new Message();
									msg.arg1=33;
									msg.arg2=seq;
									msg.obj=found;
									h.sendMessage(msg);
							}
						
						

				    	}else{
				    		Mylog.d("Marinactivity", "数据处理 status为空");
				    	}
				    	}
				    	
					} catch (JSONException e) {
						e.printStackTrace();
						Message msg=new Message();
						msg.arg1=2;
						h.sendMessage(msg);
						 
					}
				  
				}

				@Override
				public synchronized void start() {
					super.start();
				}
			}.start();
			// Always returns false; results arrive later through h.
			return false;
		}

	
	/**
	 * UTF-8 URL-encodes the keyword and falls back to the raw string if the charset is rejected.
	 */
	private static String encodeParam(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}
	
	@Override
	public void onStart() {
		//初始化
		reloaddata();
		super.onStart();
	}
	
	public void orderls_fresh(String locationString){
		ArrayList<Activity> activityList = m.getActivity();
	    boolean find=false;
	    for(Activity e:activityList) {
	           	// Takes the simple class name from Object.toString's "name@hash" form. Example:
	           	// "com.ixnedor.yh.WaimaiActivity@1a2b" gives "WaimaiActivity".
	           	String actstr=e.toString().substring(e.toString().lastIndexOf(".")+1, e.toString().indexOf("@"));
	         if(actstr.equals("WaimaiActivity")){
	        	find=true;
	         }
	     }								   
		if(find){	
			Message msg1=new Message();
			// Message 112 carries the location name and is sent only when a WaimaiActivity is in
			// the list.
			msg1.arg1=112;
			msg1.obj=locationString;
			WaimaiActivity.h.sendMessage(msg1);	
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with no repeat finishes; false is returned for every key, so no key is consumed
		// here.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}
	
	@Override
	protected void onDestroy() {
		// Releases the database and the shared cursor, then drops this activity from the app list.
		if (db != null) {
			db.close();// 关闭数据库
		}
		if (cursor != null) {
			cursor.close();// 关闭游标
		}
		m.getActivity().remove(this);
		if (address == this) {
			address = null;
		}
		super.onDestroy();
	}
	
	
	
}
