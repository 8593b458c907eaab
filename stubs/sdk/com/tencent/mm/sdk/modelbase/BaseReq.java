// Stand-in for the WeChat SDK's BaseReq: a request the app sends to WeChat (login, share, pay)
// or that WeChat sends to the app. getType() says which one it is (see ConstantsAPI).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;

	public abstract int getType();
}
