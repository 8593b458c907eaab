// Stand-in for the WeChat SDK's IWXAPIEventHandler: what IWXAPI.handleIntent calls with a
// request from WeChat (onReq) or an answer to the app's own request (onResp).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
