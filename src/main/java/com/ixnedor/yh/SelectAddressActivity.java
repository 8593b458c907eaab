/*
 * Shows the delivery addresses stored in the local SQLite address table and lets the user pick a
 * default, add one or edit one. bingdata fills addresslaout with one view per address plus an add
 * entry. Tapping an address row marks it as default and closes the screen, while the add entry
 * posts message 20 to the Handler h, which replaces the list with an edit form. Saving the form
 * writes the row and posts message 21, which rebuilds the list. goint records which of the two
 * views is showing, so the back key and close button can return from the form to the list instead
 * of finishing.
 */
package com.ixnedor.yh;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.AddressBean;

import com.brivono.BottomMenu;

import dbclass.DBOpenHelper;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import util.SystemStatusManager;

public class SelectAddressActivity extends Activity{
	
	/**
	 * Set to the current instance in onCreate and read by the form's save code. onDestroy clears
	 * it only while it still points to that instance, so destroying an older instance does not
	 * clear a newer one.
	 */
	public static SelectAddressActivity address;
	private String areaid="";
	MyApp m=null;
	public Handler h=null;
	LinearLayout shoplayout = null;
	private Handler mHandler = new Handler();
	ProgressDialog pd = null;
	private boolean loaddata = false;
	private WebView mWebView;		//加载网页的Webview
	private String shopid = "0";
	private String goodsstr = null;
	private Context mcontext;
	/**
	 * Shared by bingdata, getDataCount and the edit-form loader. Each of them closes the previous
	 * cursor before running a new query.
	 */
	private Cursor cursor=null;
	private SQLiteDatabase db;
	private DBOpenHelper helper;
	/**
	 * Reused by the form save and by row taps rather than created for each update.
	 */
	private ContentValues cv;
	private List<AddressBean>addressls;
	private String shopstr = "";
	private String pingstr = "";
	private int goint =0;//0表示首页，1表示该添加地址
	/**
	 * Row id shown in the form. 0 makes the save insert a new row; any other value updates the row
	 * with that id.
	 */
	private int editid =0;
	LinearLayout addresslaout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		Log.e("Activity:", getClass().getName().toString());
		initColor();
		m=(MyApp)getApplicationContext();
		//透明状态栏
		setTranslucentStatus();
		ArrayList<Activity> list=m.getActivity();
		list.add(this);
		mcontext = this;
		address=this;
		addressls=new ArrayList<AddressBean>();
		shopid = getIntent().getStringExtra("shopid");
		helper=new DBOpenHelper(mcontext);
	       // The writable database stays open for the activity's whole life and is closed in
	       // onDestroy.
	       db =helper.getWritableDatabase();
	       cv=new ContentValues();
	       addresslaout= (LinearLayout) findViewById(R.id.addresslayout);
			
	       LinearLayout top=(LinearLayout) findViewById(R.id.top);
			if(m.getAppcolor().equals("1")){
			top.setBackgroundResource(R.color.appblue);
			}
			// Dispatches on arg1, not on what. 1 alerts msg.obj, 2 shows a data-format alert, 20
			// builds the edit form for the row id in msg.obj, and 21 returns to the list. 22 to 24
			// call page functions in mWebView, 25 opens a fresh instance of this screen and 111
			// shows the map name.
			h = new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.arg1) {
					case 1:// 错误提示
						Util.alertdialog(mcontext, getString(R.string.hint_msg), msg.obj.toString()); 
						break;
					case 2:
						
						Util.alertdialog(mcontext, getString(R.string.hint_msg), getString(R.string.data_format_erroe)); 
						
						break;
					case 20:
						//加载编辑属性 
						addresslaout.removeAllViews();
						
						View tempview;
					
						// msg.obj holds the row id. The add entry sends 0, which builds an empty
						// form whose address field is prefilled from m.getMapname().
						int checkobj =Integer.valueOf(msg.obj.toString());
						editid=checkobj;
						tempview = View.inflate(mcontext,R.layout.item_addressedit, null);
						CheckBox checkBox=  (CheckBox) tempview.findViewById(R.id.checkBox1);
						
						EditText is_default = (EditText)tempview.findViewById(R.id.is_default);
						
						
				
						
						if(checkobj > 0){
							
							EditText address = (EditText)tempview.findViewById(R.id.address);
							EditText phone = (EditText)tempview.findViewById(R.id.phone);
							EditText contactname = (EditText)tempview.findViewById(R.id.contactname);
							if (cursor != null) cursor.close();
							cursor = helper.getReadableDatabase().rawQuery("select * from address where id="+checkobj,null);
							if (cursor != null) {
							
								while(cursor.moveToNext())
								{
								    address.setText( cursor.getString(cursor.getColumnIndex("address")));

								    phone.setText(cursor.getString(cursor.getColumnIndex("phone")));

									contactname.setText(cursor.getString(cursor.getColumnIndex("contactname")));
						
									checkBox.setChecked(cursor.getInt(cursor.getColumnIndex("is_default"))==1);
									
									// The hidden is_default field carries the flag value that the
									// save handler reads; the checkbox listener below keeps it in
									// step with the box.
									is_default.setText(cursor.getString(cursor.getColumnIndex("is_default")));
								}
								
							}
							
						}else{
							EditText address = (EditText)tempview.findViewById(R.id.address);
			
							address.setText(m.getMapname());
							
							}
						checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							
							@Override
							public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
								// Looked up through the activity. This finds the form's field
								// because the form is added to addresslaout before the box can be
								// toggled.
								EditText is_default = (EditText)findViewById(R.id.is_default);
								 if(arg1)
								     {
								    	 is_default.setText("1");
								     }
								     else
								     {
								    	 is_default.setText("0");
								     }
								
							}
						});
						 TextView tianjia= (TextView) tempview.findViewById(R.id.tianjia);
					      
						 tianjia.setOnClickListener(new View.OnClickListener() {
							    public void onClick(View v) {
							    	if(!Util.isFastDoubleClick()){
							    	
							     Util.showDialog(mcontext,  getString(R.string.save_addr_msg), getString(R.string.comit_data));
							                    // Fields are fetched through the static instance.
							                    // Each input is trimmed and stripped of every % and
							                    // space, so " 138 0013%8000 " becomes "13800138000".
							                    EditText address = (EditText)SelectAddressActivity.address.findViewById(R.id.address);
							                    EditText phone = (EditText)SelectAddressActivity.address.findViewById(R.id.phone);
								                EditText contactname = (EditText)SelectAddressActivity.address.findViewById(R.id.contactname);
								                EditText is_default = (EditText)SelectAddressActivity.address.findViewById(R.id.is_default);
								                 String taddress=address.getText().toString().trim().replaceAll("%","").replace(" ",""); 
								                 String tcontactname=contactname.getText().toString().trim().replaceAll("%","").replace(" ","");  
								                 String tis_default=is_default.getText().toString().trim().replaceAll("%","").replace(" ","");  
								                 String tphone =phone.getText().toString().trim().replaceAll("%","").replace(" ","");  
								                 
								             
								                  // Checks run in the order address, contact name,
								                  // phone. The first empty one closes the progress
								                  // dialog and shows its own error, and nothing is
								                  // written.
								                  if(taddress.equals("")){
								                	  Util.dismisDialog();
								                	  Util.alertdialog(mcontext, getString(R.string.contact_addr_null),getString(R.string.save_error));
								                	  
								                  }
											      else if(tcontactname.equals("")){
											    	  Util.dismisDialog();
											    	  Util.alertdialog(mcontext, getString(R.string.contact_null),getString(R.string.save_error));
											      }
											      else if(tphone.equals("")){
											    	  Util.dismisDialog();
											    	  Util.alertdialog(mcontext, getString(R.string.contact_phone_null),getString(R.string.save_error));
											      }
											      else
										    	  {
										    		  
										    		  // Before a default address is saved, the flag is
										    		  // reset to 0 on every row with id above 0, so the
										    		  // saved row is the only one flagged.
										    		  if(tis_default.equals("1"))
										    		  {
										    			  Mylog.d("AddressActivity", "更新为默认地址");
										    			 
										    			  ContentValues kv = new ContentValues();
										    			  kv.put("is_default", "0");
										    			  db.update("address", kv, "id > 0", null);
										    			 
										    		  }
											    	
											    	  // With editid 0 the four values go into a new row;
											    	  // otherwise the row with that id is updated in
											    	  // place.
											    	  if (editid==0) {
											    		  db.execSQL("insert into address (contactname,phone,address,is_default) values(?,?,?,?)",
													     			 new Object[]{tcontactname,tphone,taddress,tis_default});
													} else {
														cv.put("contactname", tcontactname); 
												    	cv.put("phone", tphone); 
												    	cv.put("address", taddress); 
												    	cv.put("is_default",tis_default);
												    	
												    	db.update("address", cv, "id = '"+editid+"'", null);
													}
											    	
										              // Message 21 dismisses the progress dialog opened
										              // above and rebuilds the list.
										              Message msg = new Message();
										                 msg.arg1 =21;
										                 h.sendMessage(msg);
										              
										    	  }
							    	}
							    }
							   });
						 
						 
						addresslaout.addView(tempview);
						break;
					case 21:
						Util.dismisDialog();
						//刷新数据
						goint =0;
						bingdata();
						break;
					case 22:
						// The text of msg.obj is placed directly as the script call's argument.
						mWebView.loadUrl("javascript:downclscart("+msg.obj.toString()+")");
						break;
					case 23:
						mWebView.loadUrl("javascript:loadshop("+shopstr+")");
						break;
					case 24:
						mWebView.loadUrl("javascript:loadping("+pingstr+")");
						break;
					case 25:
						//刷新数据
						Intent intent = new Intent();
						// Starts a new instance on top of this one rather than reloading it,
						// carrying the same shopid.
						intent.putExtra("shopid", shopid);
						intent.setClass(mcontext,SelectAddressActivity.class);
						startActivity(intent);
						break;
					case 111:
						
						Util.alertdialog(mcontext, getString(R.string.location_msg), m.getMapname()); 
						break;
					}
				}
			};
			bindbtn();
	} 
	
	/**
	 * Tints the header and title with the stored theme color, which defaults to #ff6e6e. A
	 * colorName of _green or _yellow swaps the add-address icon; any other non-null name keeps the
	 * icon set in the layout.
	 */
	private void initColor() {
		LinearLayout relativeLayout1 = (LinearLayout) findViewById(R.id.relativeLayout1);
		TextView textView1 = (TextView) findViewById(R.id.textView1);
		ImageView im_add_adress = (ImageView) findViewById(R.id.im_add_adress);
		
		SharedPreferences preference = getSharedPreferences("colors",
				Context.MODE_PRIVATE);
		String color = preference.getString("color", "#ff6e6e");
		String colorname = preference.getString("colorName","");
		textView1.setTextColor(Color.parseColor(color));
		relativeLayout1.setBackgroundColor(Color.parseColor(color));
		
		if (colorname != null) {
			if (colorname.equals("_green")) {
				im_add_adress.setBackgroundResource(R.drawable.new_add_adress_green);
			} else if (colorname.equals("_yellow")) {
				im_add_adress.setBackgroundResource(R.drawable.new_add_adress_yellow);
			}
		} else {
			im_add_adress.setBackgroundResource(R.drawable.new_add_adress);
			
		}
		
	}

	/**
	 * Runs count(*) on the given table through the shared cursor field and closes the cursor
	 * before returning. An empty table gives 0.
	 */
	public long getDataCount(String tableName)
    {
        if (cursor != null) cursor.close();
        cursor = helper.getReadableDatabase().rawQuery("select count(*) from "+tableName,null);
        cursor.moveToFirst();
        long count = cursor.getLong(0);
        cursor.close();
        return  count;

    }
    
    //绑定到layout
    public void bingdata(){
		View tempview;
		// Rebuilds the list from scratch. Each address row becomes one view whose Android id is
		// set to the row id. The default row uses the red layout with its marker shown; other rows
		// use the plain layout with the marker hidden.
		if (cursor != null) cursor.close();
		cursor = helper.getReadableDatabase().rawQuery("select * from address",null);
		addresslaout.removeAllViews();
		if (cursor != null) {
			while(cursor.moveToNext())
			{
				if(cursor.getInt(cursor.getColumnIndex("is_default"))==1){   //默认地址
					  
					    tempview = View.inflate(mcontext, R.layout.item_address_red, null);
					    tempview.setId(cursor.getInt(cursor.getColumnIndex("id")));
				    	TextView phone=(TextView)tempview.findViewById(R.id.phone);
				    	phone.setText(cursor.getString(cursor.getColumnIndex("phone")));
				    	
				    	TextView addressname=(TextView)tempview.findViewById(R.id.addressname);
				    	addressname.setText(cursor.getString(cursor.getColumnIndex("address")));
		        	                				
						ImageView imageView1=(ImageView)tempview.findViewById(R.id.imageView1);
						imageView1.setVisibility(View.VISIBLE);              
						}else{
							tempview = View.inflate(mcontext, R.layout.item_address_local, null);
					    	tempview.setId(cursor.getInt(cursor.getColumnIndex("id")));
				    	TextView phone=(TextView)tempview.findViewById(R.id.phone);
				    	phone.setText(cursor.getString(cursor.getColumnIndex("phone")));
				    	
				    	TextView addressname=(TextView)tempview.findViewById(R.id.addressname);
				    	addressname.setText(cursor.getString(cursor.getColumnIndex("address")));
				    	ImageView imageView1=(ImageView)tempview.findViewById(R.id.imageView1);
						imageView1.setVisibility(View.GONE);
				    	
						}
						
						addresslaout.addView(tempview);
						
						// A tap clears the flag on every row with id above 0, then sets it on the
						// row whose id equals the tapped view's id, and closes the screen. For
						// example, tapping the view with id 3 leaves only row 3 flagged.
						tempview.setOnClickListener(new  View.OnClickListener() {
							
							public void onClick(View v) {
								if(!Util.isFastDoubleClick()){
									ContentValues kv = new ContentValues();
									kv.put("is_default", "0");
									db.update("address", kv, "id > 0", null);
									
									cv.put("is_default",1);  
									db.update("address", cv, "id = '"+v.getId()+"'", null);
									
								finish();
								Mylog.d("AddressActivity", "设置为默认地址:++++=+="); 
								}
							}
						});
			}
		}

		    	 // The add entry is appended last on every rebuild, even when the table is empty,
		    	 // so a new address can still be created.
		    	 tempview = View.inflate(mcontext, R.layout.item_addaddress, null);
		    	LinearLayout toadd= (LinearLayout) tempview.findViewById(R.id.toadd);
		    	toadd.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(!Util.isFastDoubleClick()){
						// Marks the form as showing before the Handler swaps the views.
						goint=1;
					      Message msg = new Message();
						  msg.obj = 0;
						  msg.arg1 =20;
						  h.sendMessage(msg);
						Mylog.d("AddressActivity", "添加地址"); 
						}
					}
				});
		    	
		    	addresslaout.addView(tempview);
  }
	//绑定button
	public void bindbtn() {
		 LinearLayout closebtn= (LinearLayout) findViewById(R.id.closebtn);
	    closebtn.setOnClickListener(new  View.OnClickListener() {
	    	@Override
			public void onClick(View v) {
	    		if (goint==1) {
	    			goint=0;
	    			bingdata();
				} else {
					finish();
				}
			}
		});
	    // This local m is the bottom menu; it shadows the MyApp field.
	    BottomMenu m = (BottomMenu) findViewById(R.id.BottomMenu);
	    m.SetOn( "index");
	}
	 @Override
	 public
		void onStart() {
		
			// Rebinding on every start reloads the list from the database each time the screen
			// becomes visible.
			bingdata();
		 super.onStart();
		}
@Override
public boolean onKeyDown(int keyCode, KeyEvent event)

{
	 // On a first back press, goint 1 returns from the form to the list and any other value
	 // finishes. Repeats from a held key are ignored, and false is returned in every case.
	 if (keyCode == KeyEvent.KEYCODE_BACK
             && event.getRepeatCount() == 0) {
         // 拦截BACK键
		 if (goint==1) {
			 goint=0;
			 bingdata();
		} else {
			finish();
		}
		
         return false;
     }
	
	return false;
}

@Override
protected void onDestroy() {
	super.onDestroy();
	// Closes the database and the shared cursor, then removes this instance from the app's
	// activity list that onCreate added it to.
	if(db!=null){
        db.close();
      }
      
      if(cursor!=null){
        cursor.close();
      }
      m.getActivity().remove(this);
      if(address==this){
        address=null;
      }
}
	/**
	 * 设置让状态栏浅色化
	 */
	public void setTranslucentStatus() {
		// The translucent status flag is applied only from KitKat on, while the tint manager is
		// set up on every version.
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
}
