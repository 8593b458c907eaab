/*
 * Lists, adds and edits delivery addresses kept in the local SQLite table "address", and marks one
 * of them as the default. onStart calls bingdata, which builds one row per record and then an
 * "add" row. Tapping a row, or the add row, posts arg1 20 to the handler h with the record id, or
 * 0 for a new one. The handler swaps the list for an edit form, and saving writes to the database
 * and posts 21, which rebuilds the list. goint records whether the form is showing, so Back and
 * the close button return to the list instead of leaving the screen.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.AddressBean;

import com.brivono.BottomMenu;

import dbclass.DBOpenHelper;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import util.SystemStatusManager;

public class AddressActivity extends Activity {

	/**
	 * shopid comes from the "shopid" extra and is passed on again when case 25 restarts this
	 * screen.
	 */
	private String areaid = "";

	MyApp m = null;

	public Handler h = null;

	LinearLayout shoplayout = null;

	private Handler mHandler = new Handler();

	ProgressDialog pd = null;
	private boolean loaddata = false;
	private String shopid = "0";
	private String goodsstr = null;
	private Context mcontext;
	private Cursor cursor = null;
	private DBOpenHelper helper;
	/**
	 * Points at the live instance so the save listener can look up the form's fields; onDestroy
	 * clears it only if it still points here.
	 */
	public static AddressActivity address = null;
	private String shopstr = "";
	private String pingstr = "";
	/**
	 * 1 while the edit form is shown and 0 while the list is shown; Back and the close button read
	 * it.
	 */
	private int goint = 0;
	
	private SQLiteDatabase db;
	private ContentValues cv;

	/**
	 * Id of the record being edited, or 0 for a new address; set by case 20 and read on save to
	 * choose between update and insert.
	 */
	private int editid = 0;

	LinearLayout addresslaout;
	private List<AddressBean> addressls;

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		
		Log.e("Activity:",getClass().getName().toString());
		
		m = (MyApp) getApplicationContext();

		 setTranslucentStatus();
		
		ArrayList<Activity> activityList = m.getActivity();
		// Registers this screen in the app-wide activity list; onDestroy removes it again.
		activityList.add(this);

		mcontext = this;
		address = this;
		addressls = new ArrayList<AddressBean>();
		Intent intent = this.getIntent();
		shopid = intent.getStringExtra("shopid");
		
		LinearLayout top = (LinearLayout) this.findViewById(R.id.top);
		ImageView toadd = (ImageView) this.findViewById(R.id.im_add_adress);
		TextView tv1 = (TextView) this.findViewById(R.id.textView1);
		if (m.getAppcolor().equals("1")) {
			top.setBackgroundResource(R.color.appblue);
			toadd.setImageResource(R.drawable.blueadd);
			tv1.setTextColor(0xFF2AC179);
		}
		
		helper = new DBOpenHelper(mcontext);
		db = helper.getWritableDatabase();
		cv = new ContentValues();

		addresslaout = (LinearLayout) this.findViewById(R.id.addresslayout);

		h = new Handler() {

			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.arg1) {

				case 1:
					Util.alertdialog(mcontext,
							AddressActivity.this.getString(R.string.hint_msg),
							msg.obj.toString());
					break;

				case 2:
					
					Util.alertdialog(mcontext,
							AddressActivity.this.getString(R.string.hint_msg),
							AddressActivity.this
									.getString(R.string.data_format_erroe));
					
					break;

				case 20:

					addresslaout.removeAllViews();
					// msg.obj holds the record id as an Integer, taken from the tapped row's view
					// id, or 0 from the add row.
					int checkobj = Integer.valueOf(msg.obj.toString());

					editid = checkobj;

					View tempview = View.inflate(mcontext,
							R.layout.item_addressedit, null);
					CheckBox checkBox = (CheckBox) tempview
							.findViewById(R.id.checkBox1);

					EditText is_default = (EditText) tempview
							.findViewById(R.id.is_default);

					// A positive id loads that record into the form; 0 leaves the form empty
					// except for the address, which is prefilled with the app's current map
					// location name.
					if (checkobj > 0) {

						EditText address = (EditText) tempview
								.findViewById(R.id.address);
						EditText phone = (EditText) tempview
								.findViewById(R.id.phone);
						EditText contactname = (EditText) tempview
								.findViewById(R.id.contactname);

						cursor = helper
								.getReadableDatabase()
								.rawQuery(
										"select * from address where id="
												+ checkobj, null);

						if (cursor != null) {
							while (cursor.moveToNext()) {

								address.setText(cursor.getString(cursor
										.getColumnIndex("address")));

								phone.setText(cursor.getString(cursor
										.getColumnIndex("phone")));

								contactname.setText(cursor.getString(cursor
										.getColumnIndex("contactname")));

								// The stored is_default value is copied both to the checkbox and
								// to a hidden text field; the save code reads the text field, not
								// the checkbox.
								checkBox.setChecked(cursor.getInt(cursor
										.getColumnIndex("is_default")) == 1);

								is_default.setText(cursor.getString(cursor
										.getColumnIndex("is_default")));

							}
							cursor.close();
						}
					} else {
						EditText address = (EditText) tempview
								.findViewById(R.id.address);
						address.setText(m.getMapname());
					}

					checkBox
							.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(CompoundButton arg0,
										boolean arg1) {
									// Looked up through the activity rather than tempview, which
									// finds the same field once tempview has been added to
									// addresslaout below.
									EditText is_default = (EditText) AddressActivity.this
											.findViewById(R.id.is_default);

									if (arg1) {
										is_default.setText("1");
									} else {
										is_default.setText("0");
									}

								}

							});

					TextView tianjia = (TextView) tempview
							.findViewById(R.id.tianjia);
					
					tianjia.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {

							if (!Util.isFastDoubleClick()) {

								// The progress dialog opens before validation, so every failing
								// branch dismisses it, and the success path dismisses it in case
								// 21.
								Util.showDialog(
										mcontext,
										AddressActivity.this
												.getString(R.string.save_addr_msg),
										AddressActivity.this
												.getString(R.string.comit_data));

								EditText address = (EditText) AddressActivity.address
										.findViewById(R.id.address);
								EditText phone = (EditText) AddressActivity.address
										.findViewById(R.id.phone);
								EditText contactname = (EditText) AddressActivity.address
										.findViewById(R.id.contactname);
								EditText is_default = (EditText) AddressActivity.address
										.findViewById(R.id.is_default);

								// Each field has "%" removed and all spaces removed, not just
								// trimmed; for example, " 12 Main St% " becomes "12MainSt".
								String taddress = address.getText().toString()
										.trim().replaceAll("%", "")
										.replace(" ", "");

								String tcontactname = contactname.getText()
										.toString().trim().replaceAll("%", "")
										.replace(" ", "");

								String tis_default = is_default.getText()
										.toString().trim().replaceAll("%", "")
										.replace(" ", "");

								String tphone = phone.getText().toString()
										.trim().replaceAll("%", "")
										.replace(" ", "");

								// Fields are checked in this order: address, contact name, phone.
								// Only the first empty one is reported, and nothing is written.
								if (taddress.equals("")) {
									
									Util.dismisDialog();
									
									Util.alertdialog(
											mcontext,
											AddressActivity.this
													.getString(R.string.contact_addr_null),
											AddressActivity.this
													.getString(R.string.save_error));
									
								} else if (tcontactname.equals("")) {
									
									Util.dismisDialog();
									
									Util.alertdialog(
											mcontext,
											AddressActivity.this
													.getString(R.string.contact_null),
											AddressActivity.this
													.getString(R.string.save_error));
									
								} else if (tphone.equals("")) {
								
									Util.dismisDialog();
									
									Util.alertdialog(
											mcontext,
											AddressActivity.this
													.getString(R.string.contact_phone_null),
											AddressActivity.this
													.getString(R.string.save_error));
									
								} else {
									
									// Before saving a new default, is_default is cleared on every
									// row with a positive id, so the saved record is the only
									// default.
									if (tis_default.equals("1")) {

										Mylog.d("AddressActivity", "更新为默认地址");

										ContentValues kv = new ContentValues();
										kv.put("is_default", "0");

										db.update("address",
												kv, "id > 0", null);
									}

									if (editid == 0) {

										db.execSQL(
												"insert into address (contactname,phone,address,is_default) values(?,?,?,?)",
												new Object[] { tcontactname,
														tphone, taddress,
														tis_default });

									} else {

										// cv is a shared field and is refilled with all four
										// columns on every edit, so the values from the previous
										// save are overwritten.
										cv.put("contactname", tcontactname);
										cv.put("phone", tphone);
										cv.put("address", taddress);
										cv.put("is_default", tis_default);

										db.update("address",
												cv, "id = '" + editid + "'",
												null);

									}

									Message msg = new Message();
									msg.arg1 = 21;
									// Saving finishes by posting 21, which closes the dialog,
									// resets goint and redraws the list from the database.
									h.sendMessage(msg);

								}

							}
						}

					});

					addresslaout.addView(tempview);

					break;
					
				case 21:
					// 收货地址编辑完成后，返回列表
					Util.dismisDialog();
					goint = 0;
					bingdata();

					break;

				case 22:

					mWebView.loadUrl("javascript:downclscart("
							+ msg.obj.toString() + ")");
					break;

				case 23:

					mWebView.loadUrl("javascript:loadshop(" + shopstr + ")");
					break;

				case 24:

					mWebView.loadUrl("javascript:loadping(" + pingstr + ")");
					break;

				case 25:// 刷新列表

					// Starts a fresh copy of this screen with the same shopid; the current one
					// stays on the stack.
					Intent intent = new Intent();
					intent.putExtra("shopid", shopid);
					intent.setClass(AddressActivity.this, AddressActivity.class);
					startActivity(intent);

					break;
					
				case 111:
					
					Util.alertdialog(
							mcontext,
							AddressActivity.this.getString(R.string.location_msg),
							m.getMapname());
					
					break;

				}

			}
		};

		bindbtn();
		initColors();
	}
	
	/**
	 * 设置界面相关图片颜色
	 */
	private void initColors() {
		LinearLayout relativeLayout1 = (LinearLayout) findViewById(R.id.relativeLayout1);
		
		SharedPreferences preference=getSharedPreferences("colors",Context.MODE_PRIVATE);
		String colorString=preference.getString("color","#ff6e6e");
		String colorName=preference.getString("colorName","");
		
		// Shows the resolved color string in a toast, then uses it as the background of
		// relativeLayout1; "#ff6e6e" is used when no color has been saved.
		Toast.makeText(mcontext, "color"+colorString, Toast.LENGTH_SHORT).show();
		relativeLayout1.setBackgroundColor(Color.parseColor(colorString));
	}

	public long getDataCount(String tableName) {
		// Returns the row count of the given table by reading the first column of the single row
		// that count(*) returns.
		cursor = helper.getReadableDatabase().rawQuery(
				"select count(*) from " + tableName, null);
		cursor.moveToFirst();
		long count = cursor.getLong(0);
		cursor.close();
		return count;
	}

	/**
	 * Rebuilds the whole list: it clears addresslaout, adds one row per record in query order, and
	 * then adds the "add address" row last.
	 */
	public void bingdata() {

		cursor = helper.getReadableDatabase().rawQuery("select * from address",
				null);

		addresslaout.removeAllViews();

		if (cursor != null) {
			while (cursor.moveToNext()) {

				View tempview = View
						.inflate(mcontext, R.layout.item_address_local, null);
				// The database id is stored as the row view's id, so the click listener can
				// recover it with v.getId() and send it to case 20.
				tempview.setId(cursor.getInt(cursor.getColumnIndex("id")));
				TextView phone = (TextView) tempview.findViewById(R.id.phone);
				phone.setText(cursor.getString(cursor.getColumnIndex("phone")));
				// 联系地址
				TextView addressname = (TextView) tempview
						.findViewById(R.id.addressname);
				addressname.setText(cursor.getString(cursor
						.getColumnIndex("address")));

				ImageView imageView1 = (ImageView) tempview
						.findViewById(R.id.imageView1);

				// 是否选中
				if (cursor.getInt(cursor.getColumnIndex("is_default")) == 1) {
					imageView1.setVisibility(View.VISIBLE);
				}

				addresslaout.addView(tempview);

				tempview.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 编辑地址
						if (!Util.isFastDoubleClick()) {

							// Set before posting 20 so that Back returns to this list instead of
							// closing the screen.
							goint = 1;
							Message msg = new Message();
							msg.obj = v.getId();
							msg.arg1 = 20;
							h.sendMessage(msg);

							Mylog.d("AddressActivity", "点击店铺列表");

						}
					}
				});
			}
			cursor.close();
		}

		View tempview = View.inflate(mcontext, R.layout.item_addaddress, null);

		LinearLayout toadd = (LinearLayout) tempview.findViewById(R.id.toadd);

		toadd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// 添加收货地址
				if (!Util.isFastDoubleClick()) {

					goint = 1;
					Message msg = new Message();
					msg.obj = 0;
					msg.arg1 = 20;
					h.sendMessage(msg);

					Mylog.d("AddressActivity", "添加地址");

				}

			}
		});

		addresslaout.addView(tempview);
	}

	public void bindbtn() {
		LinearLayout closebtn = (LinearLayout) findViewById(R.id.closebtn);

		closebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// While the form is showing, the close button returns to the list; otherwise it
				// finishes the activity.
				if (goint == 1) {

					goint = 0;
					bingdata();

				} else {
					finish();
				}
			}
		});

		BottomMenu bm = (BottomMenu) findViewById(R.id.BottomMenu);
		bm.SetOn("person");

	}

	public void onStart() {

		// Runs on every start, so records changed elsewhere show up when the screen becomes
		// visible again.
		bingdata();

		super.onStart();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {

			// Back with no repeat follows the same rule as the close button; for every key the
			// method returns false without calling the superclass.
			if (goint == 1) {

				goint = 0;
				bingdata();

			} else {
				finish();
			}

		}
		return false;

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		m.getActivity().remove(this);
		// The check keeps a newer instance, such as one started by case 25, from losing its
		// reference when an older one is destroyed.
		if (address == this)
			address = null;
		
		if (db != null)
			db.close();

		// Closes any cursor that is still open, because cursor is a shared field used by several
		// queries.
		if (cursor != null) {
			cursor.close();
		}
		
		
	}

	public void setTranslucentStatus() {
		// The translucent status flag is only set on KitKat and later, while the tint manager is
		// enabled on every version.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			win.setAttributes(winParams);
		}
		// 状态栏 着色
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);
	}

}
