/*
 * Stand-in for the umeng analytics SDK's com.umeng.analytics.MobclickAgent (not on Maven Central).
 * Analytics are not rebuilt: the page and error reports are only logged.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	public static void onError(Context context) {
		Log.d("MobclickAgent", "onError");
	}

	public static void onResume(Context context) {
		Log.d("MobclickAgent", "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d("MobclickAgent", "onPause " + context.getClass().getSimpleName());
	}
}
