// Stand-in for the WeChat SDK's PayResp: the pay result WeChat reports to
// wxapi.WXPayEntryActivity (errCode and getType() == ConstantsAPI.COMMAND_PAY_BY_WX).
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
	@Override
	public int getType() {
		return ConstantsAPI.COMMAND_PAY_BY_WX;
	}
}
