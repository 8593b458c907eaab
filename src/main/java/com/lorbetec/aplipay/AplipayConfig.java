/*
 * Builds the signed order string passed to PayTask.pay from merchant parameters set by setPARTNER.
 * OrderStr first builds the quoted key="value" fields with getOrderInfo. It then signs that exact
 * string with SHA1WithRSA using the PKCS#8 private key, URL-encodes the signature and appends it
 * with sign_type RSA. setPARTNER must be called first; until then every merchant field is "".
 */
package com.lorbetec.aplipay;

import android.util.Base64;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单信息：商户参数由服务器 apppaydata 返回，生成交给 PayTask.pay 的订单字符串
 */
public class AplipayConfig {

	/**
	 * Passed to Signature.getInstance; it matches the sign_type "RSA" that OrderStr appends.
	 */
	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

	private String PARTNER = "";// 商户PID
	private String SELLER = "";// 商户收款账号
	private String RSA_PRIVATE = "";// 商户私钥，pkcs8格式
	private String RSA_PUBLIC = "";// 支付宝公钥
	private String Notify_Url = "";// 服务器异步通知地址

	public AplipayConfig() {
	}

	/**
	 * 设置商户参数
	 */
	public void setPARTNER(String partner, String seller, String rsaPrivate, String rsaPublic, String notifyUrl) {
		this.PARTNER = partner;
		this.SELLER = seller;
		this.RSA_PRIVATE = rsaPrivate;
		this.RSA_PUBLIC = rsaPublic;
		this.Notify_Url = notifyUrl;
	}

	/**
	 * 生成签名后的订单信息
	 *
	 * @param subject 商品名称：服务器的支付单号 wmrid，同时作为商户订单号，异步通知据此找到支付单
	 * @param body    商品详情：支付类型 paytype
	 * @param price   金额
	 */
	public String OrderStr(String subject, String body, String price) {
		String orderInfo = getOrderInfo(subject, body, price);
		// The signature covers exactly orderInfo, so the appended sign and sign_type fields must
		// not be part of the signed text.
		String sign = sign(orderInfo);
		try {
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The result is the order fields followed by &sign="<encoded signature>"&sign_type="RSA".
		// If signing failed, the sign value is "".
		return orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
	}

	/**
	 * 创建订单信息
	 */
	private String getOrderInfo(String subject, String body, String price) {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";
		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";
		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + subject + "\"";
		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";
		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";
		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";
		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + Notify_Url + "\"";
		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";
		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";
		// 未付款交易的超时时间
		orderInfo += "&it_b_pay=\"30m\"";
		// Values are inserted unescaped between double quotes, so callers must pass subject, body
		// and price without '"' or '&' characters.
		return orderInfo;
	}

	/**
	 * RSA签名（商户私钥），私钥无效时返回 ""
	 */
	private String sign(String content) {
		try {
			// Base64.DEFAULT decoding accepts a key string that contains line breaks.
			PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(RSA_PRIVATE, Base64.DEFAULT));
			KeyFactory keyf = KeyFactory.getInstance("RSA");
			PrivateKey priKey = keyf.generatePrivate(priPKCS8);
			java.security.Signature signature = java.security.Signature.getInstance(SIGN_ALGORITHMS);
			signature.initSign(priKey);
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP keeps the Base64 signature on one line before OrderStr URL-encodes it.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			// Any failure, such as bad Base64, a malformed key or an unknown algorithm, ends in
			// the "" return below.
			e.printStackTrace();
		}
		return "";
	}
}
