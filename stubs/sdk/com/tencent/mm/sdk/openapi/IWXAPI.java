// Stand-in for the WeChat SDK's IWXAPI: the app's handle on WeChat. sendReq hands a login,
// share or pay request to "WeChat", which answers by starting the app's wxapi activity;
// handleIntent turns that activity's Intent back into the answer.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
