/*
 * Thin wrappers over android.util.Log that print only while the public static DEBUG flag is true;
 * v logs at verbose level.
 */
package myapp;

import android.util.Log;

public class Mylog {

	public static boolean DEBUG = true;//true则可打印log

	/**
	 * 以error级别打印log。
	 */
	public static void d(String tag, String info) {
		if (DEBUG) {
			Log.e(tag, info);
		}
	}

	/**
	 * 以error级别打印log。
	 */
	public static void e(String tag, String errorMessage) {

		if (DEBUG) {
			Log.e(tag, errorMessage);
		}
	}

	public static void v(String tag, String msg){
		if(DEBUG){
			Log.v(tag,msg);
		}
	}
	
}
