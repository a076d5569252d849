/*
 * Decides whether the device has a network by asking ConnectivityManager for the active network.
 * checkNetwork uses the connected test and also shows a toast when it fails.
 */
package com.garberia.firstaid.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garberia.firstaid.R;

/**
 * 网络检查
 */
public class CheckNetwork {

	/**
	 * 检查网络，不可用时提示用户
	 */
	public static boolean checkNetwork(Context context) {
		boolean ok = checkNetwork3(context);
		if (!ok) {
			DataCheckUtil.showToast("网络不可用，请检查你的网络设置", context);
		}
		return ok;
	}

	/**
	 * 检查网络是否可用，不提示
	 */
	public static boolean checkNetwork2(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// isAvailable can be true before a connection is established, so this check is looser than
		// checkNetwork3.
		return info != null && info.isAvailable();
	}

	/**
	 * 检查网络是否已连接，不提示；已连接时取服务器数据，否则取本地数据
	 */
	public static boolean checkNetwork3(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * 服务器无应答时提示连接超时(可在任意线程调用)
	 */
	public static void checkConnectionTimeout(Context context) {
		DataCheckUtil.showToast(R.string.connection_timeout, context);
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and the lack of an active network both count as offline.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
