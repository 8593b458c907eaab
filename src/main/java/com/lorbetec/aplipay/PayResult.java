/*
 * Reads only resultStatus from Alipay's raw result. It splits the text on ";" and takes the part
 * between "resultStatus={" and the last "}" of the matching segment. With empty or null input, or
 * with no such segment, resultStatus stays null.
 */
package com.lorbetec.aplipay;

import android.text.TextUtils;

/**
 * 支付宝支付结果，解析 PayTask.pay 返回的 "resultStatus={9000};memo={...};result={...}"
 */
public class PayResult {
	private String resultStatus;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		String[] resultParams = rawResult.split(";");
		for (String resultParam : resultParams) {
			if (resultParam.startsWith("resultStatus=")) {
				// If several segments match, the last one wins.
				resultStatus = gatValue(resultParam, "resultStatus");
			}
		}
	}

	private String gatValue(String content, String key) {
		String prefix = key + "={";
		// For example, "resultStatus={9000}" gives the substring between index 14 and the closing
		// brace, which is "9000".
		return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
	}

	/**
	 * 9000 支付成功，8000 处理中，其他为失败
	 */
	public String getResultStatus() {
		return resultStatus;
	}
}
