/*
 * Holds the WeChat open platform app ID as a shared string constant.
 */
package com.ixnedor.yh.wxapi;

public class Constants {
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";// 微信开放平台appid
}
