/*
 * Shows a withdrawal form for a distribution balance and submits the request to the server
 * configured in MyApp. onCreate binds the views, applies the theme colour from the "colors"
 * preferences, and then calls getData, which fetches the withdrawable amount, fee rate, minimum
 * and per-channel switches on a worker thread. The handler runs the results on the main thread: it
 * shows or hides the three channel rows, preselects a type and writes the description line.
 * Clicking a row changes tixiantype and shows that row's input block. The submit button copies the
 * inputs into fields that commiteData's thread then posts. The string fields are written by the
 * worker threads and read by the click and handler code.
 */
package com.brasavex;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnedor.yh.R;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import util.HttpUtils;
import util.SystemStatusManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FxTiXianActivity extends Activity implements View.OnClickListener
{
	private ImageView close;
	private Context context;
	private MyApp m;
	private EditText ettxmon;
	private TextView tvalltx;
	private TextView tvtxshuoming;
	private LinearLayout llblance;
	private LinearLayout llalipay;
	private LinearLayout llbank;
	private ImageView imgbankcheck;
	private ImageView imgalipaycheck;
	private ImageView imgblancecheck;
	private TextView tvtixian;
	private LinearLayout llbankcontent;
	private EditText etbankpersonname;
	private EditText etbanknum;
	private EditText etbankname;
	private LinearLayout llalipaycontent;
	private EditText etalipayaccount;
	private EditText etalipayname;
	private View view_account;
	private View view_alipay;
	private View view_bank;
	/**
	 * Withdrawable amount exactly as the server sent it in "cost". It stays empty until getData
	 * succeeds, and it is copied verbatim into the amount box and the description text.
	 */
	private String cantixiancost = "";
	/**
	 * Theme suffix from the "colors" preferences: "_green" and "_yellow" select matching
	 * drawables, and any other value uses the default ones.
	 */
	private String colorname = "";
	/**
	 * Selected payout channel, sent as txtype: "0" none (submit is refused), "1" account balance,
	 * "2" the alipay block, "3" the bank block.
	 */
	private String tixiantype = "0";
	/**
	 * The fields from here to strtxalipayname are a snapshot of the inputs, taken on the main
	 * thread at submit time and read by the commiteData thread.
	 */
	private String strtxmon = "";
	private String strtxbankpersonnane = "";
	private String strtxbanknane = "";
	private String strtxbanknum = "";
	private String strtxalipayaccount = "";
	private String strtxalipayname = "";
	/**
	 * Fee rate as a percent string. It must stay numeric because every use passes it through
	 * Double.parseDouble; the "0" default lets parsing work before data arrives.
	 */
	private String txfeilv = "0";
	/**
	 * Minimum withdrawal as a string. Like txfeilv, it is parsed with Double.parseDouble wherever
	 * it is used.
	 */
	private String txmincost = "0";
	/**
	 * The switches on this line and the next two are compared against "0", which hides the
	 * matching row; any other value shows it.
	 */
	private String open_acout = "0";
	private String bankcard = "0";
	private String alipay = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// setContentView must run before initView, because findViewById returns null without a
		// layout. getData runs last so that the handler finds every view already bound.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fx_ti_xian);
		context = FxTiXianActivity.this;
		m = (MyApp) context.getApplicationContext();
		m.getInstance();
		setTranslucentStatus();
		initView();
		initLin();
		getData();
	}

	private void initView()
	{
		close = (ImageView) findViewById(R.id.closebtn);
		ettxmon = (EditText) findViewById(R.id.et_input_txmon);
		tvalltx = (TextView) findViewById(R.id.tv_all_tx);
		tvtxshuoming = (TextView) findViewById(R.id.tv_tx_shuoming);
		llblance = (LinearLayout) findViewById(R.id.ll_blance);
		llalipay = (LinearLayout) findViewById(R.id.ll_alipay);
		llbank = (LinearLayout) findViewById(R.id.ll_bank);
		imgbankcheck = (ImageView) findViewById(R.id.img_bank_check);
		imgalipaycheck = (ImageView) findViewById(R.id.img_alipay_check);
		imgblancecheck = (ImageView) findViewById(R.id.img_blance_check);
		tvtixian = (TextView) findViewById(R.id.tv_tixian);
		llbankcontent = (LinearLayout) findViewById(R.id.ll_bank_content);
		etbankpersonname = (EditText) findViewById(R.id.et_bankperson_name);
		etbanknum = (EditText) findViewById(R.id.et_bank_num);
		etbankname = (EditText) findViewById(R.id.et_bank_name);
		llalipaycontent = (LinearLayout) findViewById(R.id.ll_alipay_content);
		etalipayaccount = (EditText) findViewById(R.id.et_alipay_account);
		etalipayname = (EditText) findViewById(R.id.et_alipay_name);
		view_account = findViewById(R.id.view_account);
		view_alipay = findViewById(R.id.view_alipay);
		view_bank = findViewById(R.id.view_bank);
		RelativeLayout top = (RelativeLayout) findViewById(R.id.rl_top);
		SharedPreferences preference = context.getSharedPreferences("colors",
				Context.MODE_PRIVATE);
		// Falls back to "#ff6e6e" when no colour is stored. The toolbar and the "withdraw all"
		// link share this colour.
		String color = preference.getString("color", "#ff6e6e");
		colorname = preference.getString("colorName", "");
		top.setBackgroundColor(Color.parseColor(color));
		tvalltx.setTextColor(Color.parseColor(color));
	}

	private void initLin()
	{
		// Every clickable view shares this activity's onClick, which tells them apart by view id.
		close.setOnClickListener(this);
		tvalltx.setOnClickListener(this);
		llblance.setOnClickListener(this);
		llalipay.setOnClickListener(this);
		llbank.setOnClickListener(this);
		tvtixian.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		double feilv;
		double mintxcost;
		String str;
		// Branches on the clicked view's id: close, submit, fill the full amount, or select one of
		// the three channels.
		switch (v.getId())
		{
		case R.id.closebtn:
			finish();
			break;
		case R.id.tv_tixian:
			// A tap is ignored when Util.isFastDoubleClick() returns true, so no second submit
			// thread starts from it.
			if (Util.isFastDoubleClick())
			{
				return;
			}
			else
			{
				// Reads every input, trimmed, before branching on the type. commiteData then works
				// from these fields rather than from the views.
				strtxmon = ettxmon.getText().toString().trim();
				strtxbankpersonnane = etbankpersonname.getText().toString()
						.trim();
				strtxbanknane = etbankname.getText().toString().trim();
				strtxbanknum = etbanknum.getText().toString().trim();
				strtxalipayaccount = etalipayaccount.getText().toString()
						.trim();
				strtxalipayname = etalipayname.getText().toString().trim();
				// The type is still "0" only if no row was clicked and getData has not delivered
				// case 2, since that case always picks a type.
				if (tixiantype.equals("0"))
				{
					Toast.makeText(context,
							getString(R.string.please_select_tixian_type), Toast.LENGTH_LONG)
							.show();
					return;
				}
				else
				{
					// Blanks the fields that do not belong to the chosen channel. For example,
					// type "2" keeps only the two alipay fields, type "3" keeps only the three
					// bank fields, and type "1" sends all five empty.
					if (tixiantype.equals("1"))
					{
						strtxbankpersonnane = "";
						strtxbanknane = "";
						strtxbanknum = "";
						strtxalipayaccount = "";
						strtxalipayname = "";
					}
					else if (tixiantype.equals("2"))
					{
						strtxbankpersonnane = "";
						strtxbanknane = "";
						strtxbanknum = "";
					}
					else if (tixiantype.equals("3"))
					{
						strtxalipayaccount = "";
						strtxalipayname = "";
					}
				}
				// 用户点击提现进行提现
				commiteData();
			}
			break;
		// 点击全部提现
		case R.id.tv_all_tx:
			// Puts the server's amount text into the box. It is empty if getData has not
			// succeeded.
			ettxmon.setText(cantixiancost);
			break;
		// 点击账户余额
		case R.id.ll_blance:
			// 账户余额提现
			tixiantype = "1";
			// Applies the theme: "_green" uses the green check and green button, "_yellow" uses
			// the yellow check with the orange button, and null or any other value uses the plain
			// drawables.
			if (colorname != null)
			{
				if (colorname.equals("_green"))
				{
					imgblancecheck
							.setBackgroundResource(R.drawable.new_default_choice_green);
					tvtixian.setBackgroundResource(R.drawable.line5_green);
				}
				else if (colorname.equals("_yellow"))
				{
					imgblancecheck
							.setBackgroundResource(R.drawable.new_default_choice_yellow);
					tvtixian.setBackgroundResource(R.drawable.line5_orange);
				}
				else
				{
					imgblancecheck
							.setBackgroundResource(R.drawable.new_default_choice);
					tvtixian.setBackgroundResource(R.drawable.line5);
				}
			}
			else
			{
				imgblancecheck
						.setBackgroundResource(R.drawable.new_default_choice);
				tvtixian.setBackgroundResource(R.drawable.line5);
			}
			// Clears the other two checks and hides both input blocks, because balance withdrawal
			// needs no account details.
			imgalipaycheck.setBackgroundResource(R.drawable.new_default);
			imgbankcheck.setBackgroundResource(R.drawable.new_default);
			llalipaycontent.setVisibility(View.GONE);
			llbankcontent.setVisibility(View.GONE);
			feilv = Double.parseDouble(txfeilv);
			mintxcost = Double.parseDouble(txmincost);
			// The balance text never mentions the fee, only the minimum when it is above zero. For
			// example, with cost "120" and minimum "10" it reads almost_tixian + "120" + money
			// name + low_tixian + "10.0" + money name, because the parsed double prints as "10.0".
			if (mintxcost > 0)
			{
				str = getString(R.string.almost_tixian) + cantixiancost
						+ m.getMoneyname() + getString(R.string.low_tixian)
						+ mintxcost + m.getMoneyname();
				tvtxshuoming.setText(str);
			}
			else
			{
				str = getString(R.string.almost_tixian) + cantixiancost
						+ m.getMoneyname();
				tvtxshuoming.setText(str);
			}
			break;
		case R.id.ll_alipay:
			// 支付宝提现
			tixiantype = "2";
			if (colorname != null)
			{
				if (colorname.equals("_green"))
				{
					imgalipaycheck
							.setBackgroundResource(R.drawable.new_default_choice_green);
					tvtixian.setBackgroundResource(R.drawable.line5_green);
				}
				else if (colorname.equals("_yellow"))
				{
					imgalipaycheck
							.setBackgroundResource(R.drawable.new_default_choice_yellow);
					tvtixian.setBackgroundResource(R.drawable.line5_orange);
				}
				else
				{
					imgalipaycheck
							.setBackgroundResource(R.drawable.new_default_choice);
					tvtixian.setBackgroundResource(R.drawable.line5);
				}
			}
			else
			{
				imgalipaycheck
						.setBackgroundResource(R.drawable.new_default_choice);
				tvtixian.setBackgroundResource(R.drawable.line5);
			}
			imgblancecheck.setBackgroundResource(R.drawable.new_default);
			imgbankcheck.setBackgroundResource(R.drawable.new_default);
			// Shows only the alipay account and name inputs.
			llalipaycontent.setVisibility(View.VISIBLE);
			llbankcontent.setVisibility(View.GONE);
			feilv = Double.parseDouble(txfeilv);
			mintxcost = Double.parseDouble(txmincost);
			// Picks one of four texts: fee and minimum both positive, fee only, minimum only, or
			// neither. For example, feelv "1.5" with minimum "0" gives almost_tixian + cost +
			// money name + need_pay_shouxv + "1.5%".
			if (feilv > 0 && mintxcost > 0)
			{
				str = getString(R.string.almost_tixian) + cantixiancost
						+ m.getMoneyname() + getString(R.string.low_tixian)
						+ mintxcost + m.getMoneyname()
						+ getString(R.string.need_pay_shouxv) + feilv + "%";
				tvtxshuoming.setText(str);
			}
			else if (feilv > 0)
			{
				str = getString(R.string.almost_tixian) + cantixiancost
						+ m.getMoneyname()
						+ getString(R.string.need_pay_shouxv) + feilv + "%";
				tvtxshuoming.setText(str);
			}
			else if (mintxcost > 0)
			{
				str = getString(R.string.almost_tixian) + cantixiancost
						+ m.getMoneyname() + getString(R.string.low_tixian)
						+ mintxcost + m.getMoneyname();
				tvtxshuoming.setText(str);
			}
			else
			{
				str = getString(R.string.almost_tixian) + cantixiancost
						+ m.getMoneyname();
				tvtxshuoming.setText(str);
			}
			break;
		case R.id.ll_bank:
			// 银行卡提现
			tixiantype = "3";
			if (colorname != null)
			{
				if (colorname.equals("_green"))
				{
					imgbankcheck
							.setBackgroundResource(R.drawable.new_default_choice_green);
					tvtixian.setBackgroundResource(R.drawable.line5_green);
				}
				else if (colorname.equals("_yellow"))
				{
					imgbankcheck
							.setBackgroundResource(R.drawable.new_default_choice_yellow);
					tvtixian.setBackgroundResource(R.drawable.line5_orange);
				}
				else
				{
					imgbankcheck
							.setBackgroundResource(R.drawable.new_default_choice);
					tvtixian.setBackgroundResource(R.drawable.line5);
				}
			}
			else
			{
				imgbankcheck
						.setBackgroundResource(R.drawable.new_default_choice);
				tvtixian.setBackgroundResource(R.drawable.line5);
			}
			imgblancecheck.setBackgroundResource(R.drawable.new_default);
			imgalipaycheck.setBackgroundResource(R.drawable.new_default);
			llalipaycontent.setVisibility(View.GONE);
			// Shows only the bank holder, card number and bank name inputs.
			llbankcontent.setVisibility(View.VISIBLE);
			feilv = Double.parseDouble(txfeilv);
			mintxcost = Double.parseDouble(txmincost);
			// Uses the same four-way text choice as the alipay branch.
			if (feilv > 0 && mintxcost > 0)
			{
				str = getString(R.string.almost_tixian) + cantixiancost
						+ m.getMoneyname() + getString(R.string.low_tixian)
						+ mintxcost + m.getMoneyname()
						+ getString(R.string.need_pay_shouxv) + feilv + "%";
				tvtxshuoming.setText(str);
			}
			else if (feilv > 0)
			{
				str = getString(R.string.almost_tixian) + cantixiancost
						+ m.getMoneyname()
						+ getString(R.string.need_pay_shouxv) + feilv + "%";
				tvtxshuoming.setText(str);
			}
			else if (mintxcost > 0)
			{
				str = getString(R.string.almost_tixian) + cantixiancost
						+ m.getMoneyname() + getString(R.string.low_tixian)
						+ mintxcost + m.getMoneyname();
				tvtxshuoming.setText(str);
			}
			else
			{
				str = getString(R.string.almost_tixian) + cantixiancost
						+ m.getMoneyname();
				tvtxshuoming.setText(str);
			}
			break;
		}
	}

	private void getData()
	{
		// The request runs on a new thread because Android forbids network calls on the main
		// thread. All results return through handler.
		new Thread() {
			public void run()
			{
				super.run();
				SharedPreferences preferences = getSharedPreferences(
						"userInfo", Context.MODE_PRIVATE);
				// uid is appended to the URL as it is, while the password is URL-encoded into the
				// POST body.
				String account = preferences.getString("uid", "");
				String pwd = preferences.getString("pass", "");
				// One Message per request; arg1 tells the handler which branch to run.
				Message msg = new Message();
				String url = m.getWebConfig()
						+ "/index.php?ctrl=app&action=distribution_yjtx&uid="
						+ account + "&datatype=json";
				String param = "&pwd=" + encodeParam(pwd) + "&version=" + m.getVersion();
				Log.e("getfenxiao-------------", url);
				String str = HttpUtils.doPost(url, param);
				Log.e("getfenxiao---str------", str);
				JSONObject json;
				String strmsg;
				try
				{
					json = new JSONObject(str);
					// An "error" value of "true" sends the server's msg text as case 1. Any other
					// value is treated as success.
					if (json.getString("error").equals("true"))
					{
						strmsg = json.getString("msg");
						msg.obj = strmsg;
						msg.arg1 = 1;
						handler.sendMessage(msg);
					}
					else
					{
						// On success "msg" is an object. Its six fields are stored before
						// sendMessage, so the handler's case 2 reads the new values.
						json = json.getJSONObject("msg");
						cantixiancost = json.getString("cost");//可提现金额
						txfeilv = json.getString("feelv");//手续费率
						txmincost = json.getString("minfxtxcost");//最小提现金额
						open_acout = json.getString("open_acout");//是否开启了账户提现
						bankcard = json.getString("Bankcard");//是否开启银行卡提现
						alipay = json.getString("alipay");//是否开启支付宝提现

						msg.arg1 = 2;
						handler.sendMessage(msg);
					}
				}
				catch (JSONException e2)
				{
					e2.printStackTrace();
					msg.arg1 = 3;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	private void commiteData()
	{
		// Submits the withdrawal on a worker thread. The fields were filled by onClick just before
		// this call.
		new Thread() {
			public void run()
			{
				super.run();
				SharedPreferences preferences = getSharedPreferences(
						"userInfo", Context.MODE_PRIVATE);
				String account = preferences.getString("uid", "");
				String pwd = preferences.getString("pass", "");
				Message msg = new Message();
				String url = m.getWebConfig()
						+ "/index.php?ctrl=app&action=dofxtx&uid=" + account;
				// Every user-entered value is URL-encoded. Fields blanked for the chosen type are
				// still sent, as empty parameters.
				String param = "&pwd=" + encodeParam(pwd) + "&txtype=" + tixiantype
						+ "&txcost=" + encodeParam(strtxmon) + "&zfbaccount="
						+ encodeParam(strtxalipayaccount) + "&zfbusername="
						+ encodeParam(strtxalipayname) + "&cardusername="
						+ encodeParam(strtxbankpersonnane) + "&cardnumber="
						+ encodeParam(strtxbanknum)
						+ "&bankname=" + encodeParam(strtxbanknane) + "&version="
						+ m.getVersion() + "&datatype=json";
				Log.e("分销申请提现-------------", url);
				String str = HttpUtils.doPost(url, param);
				Log.e("分销申请提现---str------", str);
				JSONObject json;
				String strmsg;
				String rebackcontent;
				try
				{
					json = new JSONObject(str);
					// Success is reported as case 4 with the server's msg string, and failure as
					// case 1.
					if (json.getString("error").equals("true"))
					{
						strmsg = json.getString("msg");
						msg.obj = strmsg;
						msg.arg1 = 1;
						handler.sendMessage(msg);
					}
					else
					{
						rebackcontent = json.getString("msg");
						msg.obj = rebackcontent;
						msg.arg1 = 4;
						handler.sendMessage(msg);
					}
				}
				catch (JSONException e2)
				{
					e2.printStackTrace();
					msg.arg1 = 3;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Applies form URL encoding with UTF-8; for example, "a b&c" becomes "a+b%26c". UTF-8 is
	 * always supported in Java, so the raw-value fallback is not expected to run.
	 */
	private static String encodeParam(String value)
	{
		try
		{
			return URLEncoder.encode(value, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			return value;
		}
	}

	/**
	 * This handler is created during field initialisation on the main thread, so handleMessage
	 * runs on the main looper. That is required because it touches views. arg1 1 is a server
	 * error, 2 is loaded data, 3 is a parse failure and 4 is a successful submit.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			String str;
			double feilv;
			double mintxcost;
			String str2;
			String str1;
			switch (msg.arg1)
			{
			case 1:
				String obj = (String) msg.obj;
				Toast.makeText(context, obj, Toast.LENGTH_LONG).show();
				break;
			case 2:
				// Each switch hides or shows its row together with its divider view.
				if ("0".equals(open_acout))
				{
					llblance.setVisibility(View.GONE);
					view_account.setVisibility(View.GONE);
				}
				else
				{
					llblance.setVisibility(View.VISIBLE);
					view_account.setVisibility(View.VISIBLE);
				}
				if ("0".equals(bankcard))
				{
					llbank.setVisibility(View.GONE);
					view_bank.setVisibility(View.GONE);
				}
				else
				{
					llbank.setVisibility(View.VISIBLE);
					view_bank.setVisibility(View.VISIBLE);
				}
				if ("0".equals(alipay))
				{
					llalipay.setVisibility(View.GONE);
					view_alipay.setVisibility(View.GONE);
				}
				else
				{
					llalipay.setVisibility(View.VISIBLE);
					view_alipay.setVisibility(View.VISIBLE);
				}
				// Preselects a channel: balance ("1") when it is enabled; otherwise alipay ("2")
				// when it is enabled; otherwise bank ("3"). Type "3" is chosen whenever both
				// earlier switches are "0", without checking bankcard.
				if ("0".equals(open_acout))
				{
					//如果没有开账户提现
					if ("0".equals(alipay))
					{
						//如果没有开支付宝提现
						tixiantype = "3";
						// Applies the same theme choice as a bank row click.
						if (colorname != null)
						{
							if (colorname.equals("_green"))
							{
								imgbankcheck
										.setBackgroundResource(R.drawable.new_default_choice_green);
								tvtixian.setBackgroundResource(R.drawable.line5_green);
							}
							else if (colorname.equals("_yellow"))
							{
								imgbankcheck
										.setBackgroundResource(R.drawable.new_default_choice_yellow);
								tvtixian.setBackgroundResource(R.drawable.line5_orange);
							}
							else
							{
								imgbankcheck
										.setBackgroundResource(R.drawable.new_default_choice);
								tvtixian.setBackgroundResource(R.drawable.line5);
							}
						}
						else
						{
							imgbankcheck
									.setBackgroundResource(R.drawable.new_default_choice);
							tvtixian.setBackgroundResource(R.drawable.line5);
						}
						imgblancecheck.setBackgroundResource(R.drawable.new_default);
						imgalipaycheck.setBackgroundResource(R.drawable.new_default);
						llalipaycontent.setVisibility(View.GONE);
						llbankcontent.setVisibility(View.VISIBLE);
						// Builds the bank description with the same four-way rule used in onClick.
						feilv = Double.parseDouble(txfeilv);
						mintxcost = Double.parseDouble(txmincost);
						if (feilv > 0 && mintxcost > 0)
						{
							str2 = getString(R.string.almost_tixian)
									+ cantixiancost + m.getMoneyname()
									+ getString(R.string.low_tixian) + mintxcost
									+ m.getMoneyname()
									+ getString(R.string.need_pay_shouxv) + feilv
									+ "%";
							tvtxshuoming.setText(str2);
						}
						else if (feilv > 0)
						{
							str1 = getString(R.string.almost_tixian)
									+ cantixiancost + m.getMoneyname()
									+ getString(R.string.need_pay_shouxv) + feilv
									+ "%";
							tvtxshuoming.setText(str1);
						}
						else if (mintxcost > 0)
						{
							str1 = getString(R.string.almost_tixian)
									+ cantixiancost + m.getMoneyname()
									+ getString(R.string.low_tixian) + mintxcost
									+ m.getMoneyname();
							tvtxshuoming.setText(str1);
						}
						else
						{
							str1 = getString(R.string.almost_tixian)
									+ cantixiancost + m.getMoneyname();
							tvtxshuoming.setText(str1);
						}
					}
					
					else
					{
						//没开启账户提现，开启了支付宝
						tixiantype = "2";
						// Applies the theme to the alipay check and the submit button, as an
						// alipay row click does.
						if (colorname != null)
						{
							if (colorname.equals("_green"))
							{
								imgalipaycheck
										.setBackgroundResource(R.drawable.new_default_choice_green);
								tvtixian.setBackgroundResource(R.drawable.line5_green);
							}
							else if (colorname.equals("_yellow"))
							{
								imgalipaycheck
										.setBackgroundResource(R.drawable.new_default_choice_yellow);
								tvtixian.setBackgroundResource(R.drawable.line5_orange);
							}
							else
							{
								imgalipaycheck
										.setBackgroundResource(R.drawable.new_default_choice);
								tvtixian.setBackgroundResource(R.drawable.line5);
							}
						}
						else
						{
							imgalipaycheck
									.setBackgroundResource(R.drawable.new_default_choice);
							tvtixian.setBackgroundResource(R.drawable.line5);
						}
						imgblancecheck.setBackgroundResource(R.drawable.new_default);
						imgbankcheck.setBackgroundResource(R.drawable.new_default);
						llalipaycontent.setVisibility(View.VISIBLE);
						llbankcontent.setVisibility(View.GONE);
						// Builds the alipay description with the same four-way fee and minimum
						// rule.
						feilv = Double.parseDouble(txfeilv);
						mintxcost = Double.parseDouble(txmincost);
						if (feilv > 0 && mintxcost > 0)
						{
							str1 = getString(R.string.almost_tixian)
									+ cantixiancost + m.getMoneyname()
									+ getString(R.string.low_tixian) + mintxcost
									+ m.getMoneyname()
									+ getString(R.string.need_pay_shouxv) + feilv
									+ "%";
							tvtxshuoming.setText(str1);
						}
						else if (feilv > 0)
						{
							str1 = getString(R.string.almost_tixian)
									+ cantixiancost + m.getMoneyname()
									+ getString(R.string.need_pay_shouxv) + feilv
									+ "%";
							tvtxshuoming.setText(str1);
						}
						else if (mintxcost > 0)
						{
							str1 = getString(R.string.almost_tixian)
									+ cantixiancost + m.getMoneyname()
									+ getString(R.string.low_tixian) + mintxcost
									+ m.getMoneyname();
							tvtxshuoming.setText(str1);
						}
						else
						{
							str1 = getString(R.string.almost_tixian)
									+ cantixiancost + m.getMoneyname();
							tvtxshuoming.setText(str1);
						}
					}
				}
				else
				{
					//开启账户提现
					tixiantype = "1";
					// Balance is enabled, so it is preselected and both account input blocks stay
					// hidden.
					if (colorname != null)
					{
						if (colorname.equals("_green"))
						{
							imgblancecheck
									.setBackgroundResource(R.drawable.new_default_choice_green);
							tvtixian.setBackgroundResource(R.drawable.line5_green);
						}
						else if (colorname.equals("_yellow"))
						{
							imgblancecheck
									.setBackgroundResource(R.drawable.new_default_choice_yellow);
							tvtixian.setBackgroundResource(R.drawable.line5_orange);
						}
						else
						{
							imgblancecheck
									.setBackgroundResource(R.drawable.new_default_choice);
							tvtixian.setBackgroundResource(R.drawable.line5);
						}
					}
					else
					{
						imgblancecheck
								.setBackgroundResource(R.drawable.new_default_choice);
						tvtixian.setBackgroundResource(R.drawable.line5);
					}
					imgalipaycheck.setBackgroundResource(R.drawable.new_default);
					imgbankcheck.setBackgroundResource(R.drawable.new_default);
					llalipaycontent.setVisibility(View.GONE);
					llbankcontent.setVisibility(View.GONE);
					feilv = Double.parseDouble(txfeilv);
					mintxcost = Double.parseDouble(txmincost);
					// The balance text only adds the minimum clause, as in the balance click
					// branch.
					if (mintxcost > 0)
					{
						str = getString(R.string.almost_tixian)
								+ cantixiancost + m.getMoneyname()
								+ getString(R.string.low_tixian) + mintxcost
								+ m.getMoneyname();
						tvtxshuoming.setText(str);
					}
					else
					{
						str = getString(R.string.almost_tixian)
								+ cantixiancost + m.getMoneyname();
						tvtxshuoming.setText(str);
					}
				}

				// Rebuilds the description after preselection. Type "1" keeps the balance text set
				// above, and types "2" and "3" get the same four-way fee and minimum text again.
				feilv = Double.parseDouble(txfeilv);
				mintxcost = Double.parseDouble(txmincost);
				if ("1".equals(tixiantype))
				{
					// 账户余额提现不收手续费，保留上面设置的说明
				}
				else if (feilv > 0 && mintxcost > 0)
				{
					str = getString(R.string.almost_tixian) + cantixiancost
							+ m.getMoneyname()
							+ getString(R.string.low_tixian) + mintxcost
							+ m.getMoneyname()
							+ getString(R.string.need_pay_shouxv) + feilv + "%";
					tvtxshuoming.setText(str);
				}
				else if (feilv > 0)
				{
					str = getString(R.string.almost_tixian) + cantixiancost
							+ m.getMoneyname()
							+ getString(R.string.need_pay_shouxv) + feilv + "%";
					tvtxshuoming.setText(str);
				}
				else if (mintxcost > 0)
				{
					str = getString(R.string.almost_tixian) + cantixiancost
							+ m.getMoneyname()
							+ getString(R.string.low_tixian) + mintxcost
							+ m.getMoneyname();
					tvtxshuoming.setText(str);
				}
				else
				{
					str = getString(R.string.almost_tixian) + cantixiancost
							+ m.getMoneyname();
					tvtxshuoming.setText(str);
				}
				break;
			case 3:
				// Used only for JSON parse failures; server-reported errors arrive as case 1 with
				// their own text.
				Toast.makeText(context,
						getString(R.string.http_exception),
						Toast.LENGTH_LONG).show();
				break;
			case 4:
				String rebackcontent = (String) msg.obj;
				Toast.makeText(context, rebackcontent, Toast.LENGTH_LONG).show();
				// Closes the screen once the server accepts the withdrawal, after showing its
				// reply.
				finish();
				break;
			}
		}
	};

	/**
	 * 支持api 19以上版本
	 */
	public void setTranslucentStatus()
	{
		// FLAG_TRANSLUCENT_STATUS exists from API 19. Older devices skip the flag, but the
		// SystemStatusManager calls below still run.
		if (Build.VERSION.SDK_INT >= 19)
		{
			// 设置Window flag
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			// The flag is ORed in, so window flags that are already set stay in place.
			winParams.flags |= bits;
			win.setAttributes(winParams);
		}
		// 使用SystemStatusManager设置系统状态栏
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);
	}
}
