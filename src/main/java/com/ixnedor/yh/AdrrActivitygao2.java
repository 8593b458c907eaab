/*
 * Saves the address picked on the inherited search screen under the qu or shou keys of addrInfo,
 * sends a message to every buy screen whose handler is set, and then closes. picked is the only
 * step this subclass changes.
 */
package com.ixnedor.yh;

import android.content.SharedPreferences;
import android.os.Message;

/**
 * 跑腿地址选点："帮我买"（BuyActivity、BuyActivity2）选购买地址/收货地址时进入（startActivity，不返回结果）。
 * Intent 参数：flag（"qu" 购买/取货地址，"shou" 收货地址）；调用方还传 flag2="buy"，这里用不到。
 * 搜索与选点同 AdrrActivitygao（服务器的 searchmap）。
 * 选中后与原来的选点页（RunMapDemo/AddrActivity）一样写入 SharedPreferences "addrInfo"：
 * qu → quname/qulat/qulng/qustr，shou → shouname/shoulat/shoulng/shoustr；
 * 然后给打开着的 BuyActivity/BuyActivity2 的 Handler 发 arg1=9（qu）或 10（shou），它们据此读取 addrInfo。
 * 直接点"确定"：用输入的文字作地址名，经纬度为当前位置（MyApp.getLat()/getLng()）。
 */
public class AdrrActivitygao2 extends AdrrActivitygao {

	/**
	 * 记住选中的地址，通知"帮我买"页面刷新
	 */
	@Override
	protected void picked(String name, String lat, String lng) {
		String flag = getIntent().getStringExtra("flag");
		SharedPreferences addrInfo = getSharedPreferences("addrInfo", MODE_PRIVATE);
		Message msg = new Message();
		// Any flag other than qu, including a missing one, falls through to the shou keys.
		if ("qu".equals(flag)) {
			addrInfo.edit().putString("quname", name).commit();
			addrInfo.edit().putString("qulat", lat).commit();
			addrInfo.edit().putString("qulng", lng).commit();
			addrInfo.edit().putString("qustr", "").commit();
			msg.arg1 = 9;
		} else {
			addrInfo.edit().putString("shouname", name).commit();
			addrInfo.edit().putString("shoulat", lat).commit();
			addrInfo.edit().putString("shoulng", lng).commit();
			addrInfo.edit().putString("shoustr", "").commit();
			msg.arg1 = 10;
		}
		// 打开本页的是 BuyActivity 或 BuyActivity2，通知它（可能两个都开着）
		if (BuyActivity2.h != null) {
			// A Message can be queued only once, so the second screen gets its own copy carrying
			// the same arg1, for example 9 for a qu pick.
			Message msg2 = new Message();
			msg2.arg1 = msg.arg1;
			BuyActivity2.h.sendMessage(msg2);
		}
		if (BuyActivity.h != null) {
			BuyActivity.h.sendMessage(msg);
		}
		finish();
	}
}
