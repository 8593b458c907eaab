/*
 * Hashes the UTF-8 bytes of a string with MD5 and writes the 16-byte digest as 32 lowercase hex
 * characters. Any failure, a null input included, is caught and gives null.
 */
package util;

import java.security.MessageDigest;

/**
 * MD5加密
 */
public class MD5 {

	private static final String[] hexDigits = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d",
			"e", "f" };

	/**
	 * 返回32位小写十六进制的MD5值（UTF-8编码）
	 */
	public static String MD5Encode(String origin) {
		String resultString = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			resultString = byteArrayToHexString(md.digest(origin.getBytes("UTF-8")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultString;
	}

	private static String byteArrayToHexString(byte[] b) {
		StringBuilder resultSb = new StringBuilder();
		for (int i = 0; i < b.length; i++) {
			int n = b[i] & 0xff;
			// High nibble first, then low: byte 0xAB (171) gives "a" then "b".
			resultSb.append(hexDigits[n / 16]).append(hexDigits[n % 16]);
		}
		return resultSb.toString();
	}
}
