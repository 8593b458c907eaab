// Stand-in for the WeChat SDK's ConstantsAPI: the type numbers that BaseReq.getType() and
// BaseResp.getType() answer. 3, 4 and 6 are the cases wxapi.WXEntryActivity switches on.
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {
	int COMMAND_SENDAUTH = 1;
	int COMMAND_SENDMESSAGE_TO_WX = 2;
	int COMMAND_GETMESSAGE_FROM_WX = 3;
	int COMMAND_SHOWMESSAGE_FROM_WX = 4;
	int COMMAND_PAY_BY_WX = 5;
	int COMMAND_LAUNCH_BY_WX = 6;
}
