// Stand-in for the WeChat SDK's BaseResp: the answer WeChat gives to a request, handed to
// IWXAPIEventHandler.onResp. toString() is left as Object's, so it names the concrete class
// (wxapi.WXEntryActivity tells a share answer from a login answer that way).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_SENT_FAILED = -3;
	}

	public int errCode;
	public String transaction;
	public String openId;

	public abstract int getType();
}
