/*
 * Runs an in-shop payment screen where the user types a bill amount, sees the discounted price,
 * picks a payment channel and pays. onCreate loads the shop's discount rule, balance and enabled
 * channels. Each text change asks the server for the discounted price. Submitting creates an
 * order, fetches that order's payment parameters, then hands off to the Alipay SDK, the WeChat SDK
 * or a balance payment request. Every request runs on a background thread and reports back by
 * posting a Message to the handler h. The handler updates views, releases ispaylock and opens
 * InShopOrderParticular for orderid. Because fields fill in as replies arrive, gotoPay relies on
 * initdata having parsed the payment data first.
 */
package com.ixnerio;

import Ixlelor.HttpConn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.ixnedor.yh.LoginActivity;
import com.ixnedor.yh.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.lorbetec.aplipay.AplipayConfig;
import com.lorbetec.aplipay.PayResult;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsumeInShop extends Activity {
	private Context context;
	private MyApp m;
	private TextView name , is_shophui;
	private EditText allconsume;
	private IWXAPI api;
	private ImageView ImageView01,yucost_choose_icon, weixin_choose_icon,
			alipay_choose_icon;
	private String wmrid;
	private String orderid;
	private String shopid;
	private TextView tv_order, true_money;
	private LinearLayout alipaylay, weixinpaylay, yucostpay, closebtn;
	private String truecost;
	private JSONObject taodata, weixindata, acountdata;
	/**
	 * Filled by getHttpShopConsumeData on a worker thread. Its controltype stays null when the
	 * reply has no shophuiinfo, and the handler uses that to hide the discount row.
	 */
	private ConsumBean consumBean = new ConsumBean();
	/**
	 * These three hold the channel's loginname once the paylist contains it, and stay empty
	 * otherwise. They are only ever set, never cleared.
	 */
	private String weixin = "";
	private String alimobile = "";
	private String open_acout = "";
	/**
	 * Holds "alimobile", "weixin", "yucost", or "" when nothing is chosen. The click listener sets
	 * it, and handler case 70 clears it when the balance becomes too low.
	 */
	private String choice_pay_name = "";
	private List<PayTypeBean> payBeans = new ArrayList<PayTypeBean>();
	private Handler h;
	// 提交订单按钮的pd锁
	private boolean ispaylock = true;
	/**
	 * arg1 codes for the handler, alongside the numeric literals used by the worker threads.
	 */
	private final int alimobile_flag = 99;
	private final int weixin_flag = 100;
	private LinearLayout LinearLayout01;
	// 是否已经获取了后台数据
	private boolean getHttpFail = false;
	/**
	 * Toast text shown by the submit button while getHttpFail is false. It stays "" until a case 5
	 * error arrives.
	 */
	private String getHttpFailMesseg = "";
	/**
	 * Account balance taken from acountcost. It is null until the shop data loads, and handler
	 * case 70 checks for that.
	 */
	private String yucost;
	private String titlename;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consume_inshop);

		// Sets context and m, which checkLogin, the money sign and every request use, so it must
		// run before them.
		initData();
		
		TextView tv=(TextView)findViewById(R.id.tv);
		tv.setText(m.getMoneysign());
		initView();
		setoncliclister();
		checkLogin();
		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		// Runs after initView, so an appcolor of "1" overrides the colour initView applied from
		// the "colors" preferences.
		if (m.getAppcolor().equals("1")) {
			top.setBackgroundResource(R.color.appblue);
			tv_order.setBackgroundResource(R.drawable.blueline5);
		}
		// Worker threads post Messages built with new Message(), whose what is 0, so they only
		// reach the arg1 switch. sendEmptyMessage posts what codes with arg1 0, so those only
		// reach the second switch.
		h = new Handler() {


			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
				// 根据订单号获取支付相关信息 3
				case 3:
					// Kept in the field so that every later outcome can open the detail page for
					// this order.
					orderid = msg.obj.toString();
					Log.e("madeorderid------", orderid);
					getpaydata(orderid);
					break;
				// 前往支付 7
				case 7:
					// initdata must fill taodata and weixindata before gotoPay reads them.
					initdata(msg.obj.toString());
					gotoPay();
					break;

				// Balance payment ended with a null msg or an unreadable reply. The lock is
				// released and the order detail opens in place of this screen.
				case 44:
					Toast.makeText(context, getString(R.string.pay_fail),
							Toast.LENGTH_LONG).show();
					ispaylock = true;
					Intent intent2 = new Intent(context,
							InShopOrderParticular.class);
					intent2.putExtra("orderid", orderid);
					startActivity(intent2);
					finish();
					break;
				// The server reported an error for the balance payment. Its text is shown before
				// moving to the order detail.
				case 444:
					ispaylock = true;
					String message = msg.obj.toString();
					if (message != null) {
						Toast.makeText(context, message, Toast.LENGTH_LONG)
								.show();
					}
					Intent intent3 = new Intent(context,
							InShopOrderParticular.class);
					intent3.putExtra("orderid", orderid);
					startActivity(intent3);
					finish();
					break;
				case alimobile_flag:
					Log.e("支付宝支付返回数据--------", msg.obj.toString());
					/**
					 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
					 */
					PayResult payResult = new PayResult((String) msg.obj);
					// PayResult parses the raw string that PayTask.pay returned on the pay thread.
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
					if (TextUtils.equals(resultStatus, "9000")) {
						Toast.makeText(context, getString(R.string.pay_success),
								Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(context,
								InShopOrderParticular.class);
						intent.putExtra("orderid", orderid);
						startActivity(intent);
						finish();
					} else {
						// 判断resultStatus 为非"9000"则代表可能支付失败
						// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
						if (TextUtils
								.equals(resultStatus,
										  "8000")) {
							// The pending-confirmation branch only shows a toast. It neither
							// navigates nor changes ispaylock.
							Toast.makeText(context,
									getString(R.string.pay_result_confirm),
									Toast.LENGTH_SHORT).show();

						} else {
							// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
							Log.e("-----支付失败", "================");
							Toast.makeText(context,
									getString(R.string.pay_fail),
									Toast.LENGTH_SHORT).show();
							ispaylock = true;
							Intent intent = new Intent(context,
									InShopOrderParticular.class);
							intent.putExtra("orderid", orderid);
							startActivity(intent);
							finish();
						}
					}
					break;
				// Only releases the lock; gotoPay has already set it true after sending the WeChat
				// request.
				case weixin_flag:
					ispaylock = true;
					break;
				// Balance payment succeeded. The cached balance is reduced by the paid price; for
				// example, yucost "50" and truecost "42.5" store "7.5". Both must parse as floats,
				// otherwise Float.valueOf throws NumberFormatException.
				case 4:
					Toast.makeText(context, getString(R.string.pay_success),
							Toast.LENGTH_LONG).show();
					SharedPreferences hsPreferences = context
							.getSharedPreferences("userInfo",
									context.MODE_PRIVATE);
					hsPreferences.edit()
							.putString(
									"cost",
									String.valueOf(Float.valueOf(yucost)
											- Float.valueOf(truecost)))
							.commit();
					Intent intent = new Intent(context,
							InShopOrderParticular.class);
					intent.putExtra("orderid", orderid);
					startActivity(intent);
					finish();
					break;
				// Shop data came back with an error. The message is stored so that tapping submit
				// shows it again instead of ordering.
				case 5:
					getHttpFail = false;
					getHttpFailMesseg = msg.obj.toString();
					Toast.makeText(context, getHttpFailMesseg, Toast.LENGTH_LONG)
							.show();
					break;
				// Error text from makeOrder, getpaydata or getprice. After the toast the user may
				// submit again.
				case 6:
					Toast.makeText(context, msg.obj.toString(),
							Toast.LENGTH_LONG).show();
					ispaylock = true;
					break;
				case 2:
					ispaylock = true;
					break;
				// Discounted price from getprice. If the balance is known and smaller than the
				// price, the balance row is hidden. For example, yucost "30" and price "42.5" hide
				// it, while price "20" shows it. A balance choice that is no longer possible is
				// cleared.
				case 70:
					true_money.setText(msg.obj.toString());
					// Skips the comparison while the balance is unknown or the reply is empty, so
					// the row's visibility stays as it was.
					if (yucost == null || msg.obj.toString().equals("")) {
						break;
					}
					// "%" and spaces are stripped so the displayed text can be parsed as a float.
					if (Float.valueOf(true_money.getText().toString()
							.trim().replace("%", "").replaceAll(" ", "")) > Float
							.valueOf(yucost)) {

						yucostpay.setVisibility(View.GONE);

						if (choice_pay_name.equals("yucost")) {
							weixin_choose_icon
									.setImageResource(R.drawable.chain_nochoose);
							alipay_choose_icon
									.setImageResource(R.drawable.chain_nochoose);
							yucost_choose_icon
									.setImageResource(R.drawable.chain_nochoose);
							choice_pay_name = "";

						}
					} else {

						yucostpay.setVisibility(View.VISIBLE);

					}
					break;
				default:
					break;
				}

				switch (msg.what) {
				case 1:
					Toast.makeText(context,
							context.getString(R.string.get_data_fail),
							Toast.LENGTH_LONG).show();
					break;

				// Posted once the shop data has loaded, whether or not shophuiinfo was present. A
				// channel row is shown only if its loginname appeared in the paylist.
				case 2:
					Log.e("laidao ========2", "dstfdrdg");

					if (weixin.equals("weixinapp")) {
						weixinpaylay.setVisibility(View.VISIBLE);
					} else {
						weixinpaylay.setVisibility(View.GONE);
					}
					if (alimobile.equals("alipayapp")) {
						alipaylay.setVisibility(View.VISIBLE);
					} else {
						alipaylay.setVisibility(View.GONE);
					}
					if (open_acout.equals("open_acout")) {
						yucostpay.setVisibility(View.VISIBLE);
					} else {
						yucostpay.setVisibility(View.GONE);
					}
					
					if(consumBean.getControltype()==null){
						Log.e("consumBean------->>>>>>", "ddd");
						LinearLayout01.setVisibility(View.GONE);
					}else{
						LinearLayout01.setVisibility(View.VISIBLE);
						name.setText(consumBean.getName());
						// is_shophui "0" and "1" set the label and icon. Any other value leaves
						// both as the layout defines them.
						if(consumBean.getIs_shophui().equals("0")){
							is_shophui.setText(getString(R.string.unopened));
							ImageView01.setImageResource(R.drawable.chain_nochoose);
						}
						if(consumBean.getIs_shophui().equals("1")){
							is_shophui.setText(getString(R.string.already_opened));
							ImageView01.setImageResource(R.drawable.chain_choose);
						}
						
						
					}
					break;

                default:
					break;
				}
			}
		};
		// Started last, so h already exists when the worker thread posts to it.
		getHttpShopConsumeData();
	}
	
	/**
	 * 检查登陆状态
	 * */
	public void checkLogin() {
		SharedPreferences preferences = context.getSharedPreferences(
				"userInfo", context.MODE_PRIVATE);
		// An empty uid means no login. LoginActivity is opened, and onActivityResult reloads the
		// shop data when it returns result code 1.
		String uid = preferences.getString("uid", "");
		if (uid.equals("")) {
			Intent intent = new Intent(context,
					LoginActivity.class);
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * Checks run in order: a channel is chosen, the lock is open, an amount is entered, and both
	 * the amount and the displayed price are numeric. A tap while the lock is closed does nothing
	 * and shows no message.
	 */
	private void makeOrder() {
		if (choice_pay_name.equals("")) {
			Toast.makeText(context,
					getString(R.string.please_select_pay),
					Toast.LENGTH_LONG).show();
		} else if (ispaylock) {
			String value = allconsume.getText().toString();
			if (value.equals("")) {
				Toast.makeText(context,
						getString(R.string.please_input_money),
						Toast.LENGTH_LONG).show();
			} else {
				// Matches "12", "12.", "12.5" and ".5", but not "1,5" or an empty string, even
				// though the text watcher accepts commas.
				Pattern p = Pattern.compile("[0-9]+\\.?[0-9]*|\\.[0-9]+");
				Matcher isNum = p.matcher(value);
				if (isNum.matches() == false || !p.matcher(true_money.getText().toString()).matches()) {
					Toast.makeText(context,
							getString(R.string.money_input_error),
							Toast.LENGTH_LONG).show();

				} else {
					// The lock is closed before the thread starts, so repeated taps cannot create
					// a second order while the first request is in flight.
					ispaylock = false;
					new Thread(new Runnable() {
						@Override
						public void run() {
							SharedPreferences preferences = context.getSharedPreferences("userInfo", context.MODE_PRIVATE);
							String uid =  preferences.getString("uid", "");
							// Kept in the field because handler case 4 later subtracts it from the
							// balance.
							truecost = true_money.getText().toString();
							// xfcost is the entered amount, sjcost the discounted price, and
							// yhcost their difference; for example, 100 and 90 give "10.0". The
							// values go into the URL unencoded, and the pattern check limits them
							// to digits and dots.
							String url = m.getWebConfig()+"/index.php?ctrl=app&action=makeshophuiorder&uid="
									 +uid+"&shopid="+shopid+"&huiid="
									+consumBean.getId()+"&xfcost="+allconsume.getText().toString()
									+"&yhcost="+String.valueOf(Float.valueOf(allconsume.getText().toString())-Float.valueOf(truecost))+"&sjcost="+true_money.getText().toString()
								 	+"&paytype="+choice_pay_name+"&datatype=json";
									String str = HttpConn.getStr(url, m);
									Log.e("makeOrder------->>>", url);
									try {
										JSONObject object = new JSONObject(str);
										// An error reply goes to case 6. Otherwise msg.orderid
										// goes to case 3, which fetches the payment data for that
										// order.
										if (object.getString("error").equals(
												"true")) {
											Message message = new Message();
											message.arg1 = 6;
											message.obj = object.getString("msg");
											h.sendMessage(message);
										} else {

											String madeorderid = object
													.getJSONObject("msg")
													.getString("orderid");
											Log.e("madeorderid--------",
													madeorderid);
											Message message = new Message();
											message.obj = madeorderid;
											message.arg1 = 3;
											h.sendMessage(message);
										}
									} catch (JSONException e1) {
										e1.printStackTrace();
										// A missing key or a reply that is not JSON reports a
										// generic failure through case 6, which also reopens the
										// lock.
										Message message = new Message();
										message.arg1 = 6;
										message.obj = getString(R.string.data_get_fail);
										h.sendMessage(message);
									}
								
						}
					}).start();
					
				}

			}

		}
	}

	private void initData() {
		context = this;
		m = (MyApp) context.getApplicationContext();
		 // Comes from the launching intent and is sent as shopid in each shop request.
		 shopid = getIntent().getStringExtra("shopid");
		 
		
	}

	/**
	 * Fetches the payment parameters for an order of type yhorder and reports through h. Errors
	 * post 6. A present msg posts 7 with its string. A null msg or a parse failure posts arg1 2,
	 * which only releases the lock, so the failure text set on that path is never shown. The
	 * return value is always false.
	 */
	public boolean getpaydata(final String order_id) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				SharedPreferences preferences = getSharedPreferences(
						"userInfo", MODE_PRIVATE);
				String uid = preferences.getString("uid", "");
				String pwd = preferences.getString("pass", "");
				String url = m.getWebConfig()
						+ "/index.php?ctrl=app&action=apppaydata&orderid="
						+ order_id + "&type=yhorder&uid=" + uid + "&pwd=" + Uri.encode(pwd)
						+ "&" + "datatype=json";
				// 日志中不输出密码
				Log.e("getpaydata----------", url.replace("&pwd=" + Uri.encode(pwd), ""));
				String str = HttpConn.getStr(url, m);
				try {
					JSONObject json = new JSONObject(str);
					if (json.getString("error").equals("true")) {
						msg.obj = json.getString("msg");
						msg.arg1 = 6;
						h.sendMessage(msg);
					} else {
						if (json.isNull("msg")) {
							msg.arg1 = 2;
							h.sendMessage(msg);
						} else {
							msg.obj = json.getString("msg");
							msg.arg1 = 7;
							h.sendMessage(msg);
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					msg.obj = getString(R.string.data_get_fail);
					msg.arg1 = 2;
					h.sendMessage(msg);

				}
			};

			@Override
			public synchronized void start() {
				super.start();
			}
		}.start();
		return false;
	}

	/**
	 * Asks the server for the discounted price of the current amount and posts it as case 70. A
	 * new thread starts on every accepted text change, so several replies can be pending, and
	 * whichever arrives last sets the price shown.
	 */
	public boolean getprice() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				SharedPreferences preferences = getSharedPreferences(
						"userInfo", MODE_PRIVATE);
				String uid = preferences.getString("uid", "");
				String pwd = preferences.getString("pass", "");
				String url = m.getWebConfig()
						+ "/index.php?ctrl=app&action=shophuicount&shopid="+shopid+"&shopcost="
						+allconsume.getText().toString()+"&datatype=json";
				Log.e("getpaydata----------", url);
				String str = HttpConn.getStr(url, m);
				try {
					JSONObject json = new JSONObject(str);
					if (json.getString("error").equals("true")) {
						msg.obj = json.getString("msg");
						msg.arg1 = 6;
						h.sendMessage(msg);
					} else {
						if (json.isNull("msg")) {
							msg.arg1 = 2;
							h.sendMessage(msg);
						} else {
							msg.obj = json.getJSONObject("msg").getString("huihoucost");
							msg.arg1 = 70;
							h.sendMessage(msg);
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					msg.obj = getString(R.string.data_get_fail);
					msg.arg1 = 2;
					h.sendMessage(msg);

				}
			};

			@Override
			public synchronized void start() {
				super.start();
			}
		}.start();
		return false;
	}

	/**
	 * Expects "alipay", "weixin" and "plate" objects. A missing key throws before the later fields
	 * are assigned, so those keep their earlier values, which are null on the first call. A
	 * support value of "1" shows that channel's row.
	 */
	public void initdata(String results) {
		Log.e("返回数据111111", results);
		try {
			JSONObject json = new JSONObject(results);
			taodata = json.getJSONObject("alipay");
			weixindata = json.getJSONObject("weixin");
			acountdata = json.getJSONObject("plate");
		if (taodata.getString("support").equals("1")) {
			alipaylay.setVisibility(View.VISIBLE);
		}
		if (weixindata.getString("support").equals("1")) {
			weixinpaylay.setVisibility(View.VISIBLE);
		}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Dispatches on choice_pay_name. Alipay blocks in PayTask.pay, so it runs on its own thread
	 * and posts its result as alimobile_flag. WeChat sends a PayReq through IWXAPI and releases
	 * the lock at once. The balance option calls aouctpay.
	 */
	public void gotoPay() {
		if (choice_pay_name.equals("alimobile")) {
			// 支付宝支付
			String orderinfo = "";
			try {
				AplipayConfig config = new AplipayConfig();
				String PARTNER = taodata.getString("PARTNER").toString();
				String SELLER = taodata.getString("SELLER").toString();
				String RSA_PRIVATE = taodata.getString("RSA_PRIVATE").toString();
				String RSA_PUBLIC = taodata.getString("RSA_PUBLIC").toString();
				String Notify_Url = taodata.getString("Notify_Url").toString();
				Log.e("PARTNER---", PARTNER);
				Log.e("SELLER----", SELLER);
				Log.e("RSA_PUBLIC--------", RSA_PUBLIC);
				Log.e("Notify_Url---------", Notify_Url);
				config.setPARTNER(PARTNER, SELLER, RSA_PRIVATE, RSA_PUBLIC,
						Notify_Url);
				// The order string is built from the server's wmrid, paytype and allcost, not from
				// values entered on this screen.
				orderinfo = config.OrderStr(taodata.getString("wmrid").toString(),
						taodata.getString("paytype").toString(), taodata
								.getString("allcost").toString());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			final String payInfo = orderinfo;
			Runnable payRunnable = new Runnable() {
				@Override
				public void run() {
					// 构造PayTask 对象
					PayTask alipay = new PayTask(ConsumeInShop.this);
					// 调用支付接口，获取支付结果
					String result = alipay.pay(payInfo, true);
					Log.e("支付宝支付返回数据--------", result);
					Message msg = new Message();
					msg.arg1 = alimobile_flag;
					msg.obj = result;
					h.sendMessage(msg);
				}
			};
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		} else if (choice_pay_name.equals("weixin")) {
			PayReq req = new PayReq();
			try {
				// Every PayReq field comes straight from the weixin object that initdata stored.
				req.appId = weixindata.getString("appid");
				req.partnerId = weixindata.getString("partnerid");
				req.prepayId = weixindata.getString("prepayid");
				req.nonceStr = weixindata.getString("noncestr");
				req.timeStamp = weixindata.getString("timestamp");
				req.packageValue = weixindata.getString("package");
				req.sign = weixindata.getString("sign");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			req.extData = "app data"; // optional
			Toast.makeText(context, getString(R.string.pay_up),
					Toast.LENGTH_SHORT).show();
			api = WXAPIFactory.createWXAPI(this, req.appId);
			api.sendReq(req);
			ispaylock = true;
		} else if (choice_pay_name.equals("yucost")) {
			// The price is sent with "%" and spaces removed, the same cleanup case 70 applies.
			aouctpay(orderid, true_money.getText().toString().trim()
					.replace("%", "").replaceAll(" ", ""));
		}

		else {
			ispaylock = true;
			Toast.makeText(context, getString(R.string.please_select_pay),
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Computes a discounted price locally. The local truecost shadows the field, so the field is
	 * untouched. Type "3" with controlcontent 85 and limitzhekoucost 100 turns 200 into 200 * 85 /
	 * 100 = 170, rounded to two decimals, giving "170.0"; an amount of 100 or less comes back
	 * unchanged. Type "2" with mjlimitcost 100 and controlcontent 20 turns 250 into 250 - 2 * 20,
	 * giving "210.0". A null type, "4" or any other type returns the input as it is.
	 */
	private String youhuimake(String allcost, ConsumBean consumBean) {
		String truecost = allcost;
		if (allcost.equals("")) {
			 truecost = "0";
		}else{
            if (consumBean.getControltype()==null) {

            }else {
                if (consumBean.getControltype().equals("3")) {
                    if (Float.valueOf(allcost) <= Float.valueOf(consumBean.getLimitzhekoucost())) {
                        return allcost;
                    } else {
                        float d = Float.valueOf(allcost)
                                * Float.valueOf(consumBean
                                .getControlcontent()) / 100;
                        Log.e("turecost------>>>", d + "");
                        truecost = (Math.round(d * 100) / 100.0f) + "";

                    }
                } else if (consumBean.getControltype().equals("2")) {
                    int mum = (int) (Float.valueOf(allcost) / Float
                            .valueOf(consumBean.getMjlimitcost()));
                    truecost = (Float.valueOf(allcost) - mum
                            * Float.valueOf(consumBean
                            .getControlcontent())) + "";

                } else if (consumBean.getControltype().equals("4")) {

                }

            }
        }

		return truecost;

	}
	
	/**
	 * Loads the shop's discount and payment setup. An error reply posts arg1 5. Otherwise it
	 * records the balance and channels, fills consumBean, then posts what 2. Each call appends to
	 * payBeans without clearing it first.
	 */
	private void getHttpShopConsumeData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				SharedPreferences sPreferences = context.getSharedPreferences("userInfo", context.MODE_PRIVATE);
				String uid = sPreferences.getString("uid", "");
				String pwd = sPreferences.getString("pass", "");
				String url = m.getWebConfig()+"/index.php?ctrl=app&action=huisubshow&uid="
							+uid+"&pwd="+Uri.encode(pwd)+"&shopid="+shopid+"&datatype=json";
				String str = HttpConn.getStr(url, m);
				// 日志中不输出密码
				Log.e("getHttpShopConsumeData>", url.replace("&pwd=" + Uri.encode(pwd), ""));
				try {
					JSONObject object = new JSONObject(str);					
						if (object.getString("error").equals("true")) {
							Message message=new Message();
							message.arg1=5;
							message.obj=object.getString("msg");
							h.sendMessage(message);
						} else {
							// Set before parsing the rest, so a later parse failure still lets
							// submit go ahead even though no what 2 is posted.
							getHttpFail=true;
							JSONObject object2 = object.getJSONObject("msg");
							
							consumBean.setIs_shophui(object2.getString("is_shophui"));
							JSONArray paylist = object2.getJSONArray("paylist");
							yucost=object2.getString("acountcost");
							for (int i = 0; i < paylist.length(); i++) {
								PayTypeBean payBean = new PayTypeBean();
								JSONObject object3 = paylist.getJSONObject(i);								
								payBean.setId(object3.getString("id"));
								payBean.setName(object3.getString("loginname"));
								if (object3.getString("loginname").equals("alipayapp")) {
									alimobile=object3.getString("loginname");
								}
								if (object3.getString("loginname").equals("weixinapp")) {
									weixin = object3.getString("loginname");
								}
								if (object3.getString("loginname").equals("open_acout")) {
									open_acout = object3.getString("loginname");
								}
								payBean.setLogourl(object3.getString("logourl"));
								payBean.setAddmeta(object3.getString("addmeta"));
								payBeans.add(payBean);
							}
							// A missing shophuiinfo is caught here, and the screen is still
							// refreshed with the channels. Bean fields parsed before the failure
							// keep their values.
							try {
									JSONObject shophuiinfo=object2.getJSONObject("shophuiinfo");
									consumBean.setId(shophuiinfo.getString("id"));	
									consumBean.setName(shophuiinfo.getString("name"));	
									consumBean.setLimittype(shophuiinfo.getString("limittype"));
									consumBean.setLimitzhekoucost(shophuiinfo.getString("limitzhekoucost"));
									consumBean.setControlcontent(shophuiinfo.getString("controlcontent"));
									consumBean.setControltype(shophuiinfo.getString("controltype"));
									consumBean.setMjlimitcost(shophuiinfo.getString("mjlimitcost"));
									consumBean.setState(shophuiinfo.getString("status"));
									h.sendEmptyMessage(2);
							} catch (JSONException e) {
								h.sendEmptyMessage(2);
							}
							
						}
							
			
						} catch (JSONException e1) {
							e1.printStackTrace();
						}

			}
		}).start();
	}
	
	/**
	 * Pays the order from the account balance. An error reply posts 444 with its text. A present
	 * msg posts 4 for success. A null msg or a parse failure posts 44, so every path ends on the
	 * order detail screen.
	 */
	public boolean aouctpay(final String orderid,
			final String waitpay_cost) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				SharedPreferences preferences = getSharedPreferences(
						"userInfo", MODE_PRIVATE);
				String uid = preferences.getString("uid", "");
				String pwd = preferences.getString("pass", "");
				// 参数orderid（订单ID）；cost（金额，不带%号）；uid；pwd；type=yhorder（用来区分订单类型）

				String url = m.getWebConfig()
						+"/index.php?ctrl=app&action=appacoutpay&orderid="
						+ orderid + "&" + "type=yhorder" + "&cost="
						+ waitpay_cost + "&uid=" + uid + "&pwd=" + Uri.encode(pwd)+"&datatype=json";
				// 日志中不输出密码
				Mylog.d("PayBalanceActivity", "acoutpay" + url.replace("&pwd=" + Uri.encode(pwd), ""));
				String str = HttpConn.getStr(url, m);
				try {
					JSONObject jsonObject = new JSONObject(str);
					if (jsonObject.getString("error").equals("true")) {
						Message message = new Message();
						message.arg1 = 444;
						message.obj = jsonObject.getString("msg");
						h.sendMessage(message);
					} else {

						if (jsonObject.isNull("msg")) {

							Message message = new Message();
							message.arg1 = 44;
							h.sendMessage(message);

						} else {

							Message message = new Message();
							message.arg1 = 4;
							h.sendMessage(message);

						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
					Message message = new Message();
					message.arg1 = 44;
					h.sendMessage(message);
				}
			}

			@Override
			public synchronized void start() {
				super.start();
			}
		}.start();
		return false;
	}

	/**
	 * Each view gets its own instance of the listener. The listener holds no state, so this
	 * behaves the same as sharing one.
	 */
	private void setoncliclister() {
		closebtn.setOnClickListener(new mOncliclister());
		tv_order.setOnClickListener(new mOncliclister());
		alipaylay.setOnClickListener(new mOncliclister());
		weixinpaylay.setOnClickListener(new mOncliclister());
		yucostpay.setOnClickListener(new mOncliclister());
		allconsume.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				String value = arg0.toString();
				Pattern p = Pattern.compile("[0-9,.]*");
				// This local m shadows the MyApp field m inside afterTextChanged.
				Matcher m = p.matcher(value);
				// The pattern also matches an empty string, so clearing the field falls through to
				// setting the price to "0" without a request. Something like "12a" only shows a
				// dialog and leaves the price as it was.
				if (m.matches() == false) {
					Util.alertdialog(context,
							getString(R.string.hint_msg),
							getString(R.string.money_input_error));
				} else {

					if (arg0.toString().length() > 0) {
						getprice();
					} else {
						true_money.setText("0");
					}

				}

			}
		});
	}
	
	private void initView() {
		ImageView01 = (ImageView) findViewById(R.id.ImageView01);
		closebtn = (LinearLayout) findViewById(R.id.closebtn);
		allconsume = (EditText) findViewById(R.id.allconsume);
		true_money = (TextView) findViewById(R.id.true_money);
		tv_order = (TextView) findViewById(R.id.tv_order);
		name=(TextView) findViewById(R.id.name);
		is_shophui=(TextView) findViewById(R.id.is_shophui);
		alipaylay = (LinearLayout) findViewById(R.id.alipaylay);
		weixinpaylay = (LinearLayout) findViewById(R.id.weixinpaylay);
		yucostpay = (LinearLayout) findViewById(R.id.yucostpay);
		alipay_choose_icon = (ImageView) findViewById(R.id.alipay_choose_icon);
		weixin_choose_icon = (ImageView) findViewById(R.id.weixin_choose_icon);
		yucost_choose_icon = (ImageView) findViewById(R.id.yucost_choose_icon);
		LinearLayout01=(LinearLayout)findViewById(R.id.LinearLayout01);
		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		SharedPreferences preference = getSharedPreferences("colors",
				MODE_PRIVATE);
		// The colour defaults to "#ff6e6e". colorName "_green" or "_yellow" selects the matching
		// submit-button drawable, and any other name leaves the layout's background.
		String color = preference.getString("color", "#ff6e6e");
		String colorname = preference.getString("colorName", "");
		top.setBackgroundColor(Color.parseColor(color));
		if (colorname != null) {
			if (colorname.equals("_green")) {
				tv_order.setBackgroundResource(R.drawable.line5_green);
			} else if (colorname.equals("_yellow")) {
				tv_order.setBackgroundResource(R.drawable.line5_orange);
			}
		} else {
			tv_order.setBackgroundResource(R.drawable.line5);
		}

	}

	private class mOncliclister implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			// 关闭此页面
			case R.id.closebtn:
				finish();
				break;
			case R.id.alipaylay:
				weixin_choose_icon.setImageResource(R.drawable.chain_nochoose);
				alipay_choose_icon.setImageResource(R.drawable.chain_choose);
				yucost_choose_icon.setImageResource(R.drawable.chain_nochoose);
				choice_pay_name = "alimobile";
				break;
			case R.id.weixinpaylay:
				weixin_choose_icon.setImageResource(R.drawable.chain_choose);
				alipay_choose_icon.setImageResource(R.drawable.chain_nochoose);
				yucost_choose_icon.setImageResource(R.drawable.chain_nochoose);
				choice_pay_name = "weixin";
				break;
			case R.id.tv_order:
				if(!getHttpFail){
					Toast.makeText(context, getHttpFailMesseg,
							Toast.LENGTH_SHORT).show();
				}else{
					makeOrder();
				}
				
				break;
			case R.id.yucostpay:
				weixin_choose_icon.setImageResource(R.drawable.chain_nochoose);
				alipay_choose_icon.setImageResource(R.drawable.chain_nochoose);
				yucost_choose_icon.setImageResource(R.drawable.chain_choose);
				choice_pay_name = "yucost";
				break;

			default:
				break;
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	switch (resultCode) {
	case 1:
		getHttpShopConsumeData();
		break;
	}

	}
}
