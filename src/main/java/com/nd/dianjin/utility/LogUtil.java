/*
 * Wraps android.util.Log so that each call forwards only when the private flag state is true;
 * nothing in this class sets it, so as written every call is dropped.
 */
package com.nd.dianjin.utility;

import android.util.Log;

public class LogUtil {
	private static boolean state = false;

	public static void v(String TAG, String LOGSTR) {
		if (state)
			Log.v(TAG, LOGSTR);
	}

	public static void d(String TAG, String LOGSTR) {
		if (state)
			Log.d(TAG, LOGSTR);
	}

	public static void i(String TAG, String LOGSTR) {
		if (state)
			Log.i(TAG, LOGSTR);
	}

	public static void w(String TAG, String LOGSTR) {
		if (state)
			Log.w(TAG, LOGSTR);
	}

	public static void e(String TAG, String LOGSTR) {
		if (state)
			Log.e(TAG, LOGSTR);
	}
	
	public static void e(String TAG, String LOGSTR,Throwable e) {
		if (state)
			Log.e(TAG, LOGSTR,e);
	}

}
