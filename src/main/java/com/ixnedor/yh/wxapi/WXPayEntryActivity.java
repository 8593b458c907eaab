/*
 * Receives WeChat SDK callbacks. Both onCreate and onNewIntent pass the incoming intent to
 * IWXAPI.handleIntent, which calls onResp with the result. For a pay response, onResp shows the
 * outcome and tells an open PayBalanceAcivity through its static Handler. It finishes the screen
 * for every response type.
 */
package com.ixnedor.yh.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnedor.yh.PayBalanceAcivity;
import com.ixnedor.yh.R;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import myapp.MyApp;

/**
 * 微信支付结果页：微信支付（PayBalanceAcivity、ConsumeInShop 发起 PayReq）完成后由微信打开。
 * errCode 0 支付成功，-2 用户取消，其它为支付失败；提示结果后关闭。
 * 发起支付的若是 PayBalanceAcivity（还开着），通知它：成功 arg1=88（删除该店购物车并关闭），
 * 失败 arg1=89（提示微信支付失败）；取消时留在支付页重新选择。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;
	private MyApp myApp = null;
	private TextView tvresult;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxpay_entry);
		Log.e("Activity:", getClass().getName().toString());
		myApp = (MyApp) getApplicationContext();
		tvresult = (TextView) findViewById(R.id.tv_pay_result);
		// The API object is created with the app id from MyApp; onNewIntent reuses this instance.
		api = WXAPIFactory.createWXAPI(this, myApp.getAPPID());
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that getIntent returns the latest callback rather than the
		// one that started the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.e("WXPayEntryActivity", "onPayFinish, errCode = " + resp.errCode);
		// Responses of other types skip the result display but still reach finish.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			String result;
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				result = getString(R.string.pay_success);
				// Success sends 88 and any error other than user cancel sends 89; a cancel sends
				// nothing, leaving the payment screen as it was.
				notifyPayPage(88);
			} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
				result = getString(R.string.scr_pay_cancel);
			} else {
				result = getString(R.string.pay_fail);
				notifyPayPage(89);
			}
			tvresult.setText(result);
			Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		}
		finish();
	}

	/**
	 * 支付页还开着时通知它支付结果
	 */
	private void notifyPayPage(int arg1) {
		boolean open = false;
		// Any registered PayBalanceAcivity that is not finishing counts as open.
		for (Activity a : myApp.getActivity()) {
			if (a instanceof PayBalanceAcivity && !a.isFinishing()) {
				open = true;
			}
		}
		// The message goes to the static PayBalanceAcivity.h, not to a particular instance, and
		// only when that Handler has been set.
		if (open && PayBalanceAcivity.h != null) {
			Message msg = new Message();
			msg.arg1 = arg1;
			PayBalanceAcivity.h.sendMessage(msg);
		}
	}
}
