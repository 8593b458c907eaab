// Stand-in for the QQ SDK's IUiListener: how Tencent reports the outcome of a login or share.
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
