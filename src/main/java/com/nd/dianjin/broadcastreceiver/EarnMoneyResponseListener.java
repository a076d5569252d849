/*
 * Handles the reply to the reward request that is sent after an install report is accepted. On
 * code 0 it asks the receiver to launch the installed app's launcher activity, then reports 7 with
 * the AppInfo's money to the static listener on PackageChangedBroadcastReceiver. Codes 4000, 4001
 * and all others report 8 with 0.0f. The callback is skipped whenever that static field is null.
 */
package com.nd.dianjin.broadcastreceiver;

import android.content.Context;

import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.utility.LogUtil;
import com.nd.dianjin.webservice.WebServiceListener;

final class EarnMoneyResponseListener extends WebServiceListener {
	private Context context;
	private String pkgName;
	private String clsName;
	private AppInfo appInfo;
	private PackageChangedBroadcastReceiver receiver;
	
	public EarnMoneyResponseListener(PackageChangedBroadcastReceiver receiver, Context context, String pkgName,
			String clsName, AppInfo appInfo) {
		this.receiver = receiver;
		this.context = context;
		this.pkgName = pkgName;
		this.clsName = clsName;
		this.appInfo = appInfo;
	}

	@Override
	public final void onResponse(int responseCode, Object response) {
		String method = "EarnMoneyServiceListener方法responseCode="
				+ responseCode;
		LogUtil.d("PackagedChangedBroadcastReceiver", method);

		if (responseCode == 0) {
			// The app is started before the listener is told, so if startActivity throws, the
			// listener never hears of the reward.
			receiver.openInstalledApp(context, pkgName, clsName);

			if (PackageChangedBroadcastReceiver.mAppActivatedListener != null) {
				PackageChangedBroadcastReceiver.mAppActivatedListener.onAppActivatedResponse(7,
						appInfo.getMoney());
			}
		} else if (responseCode == 4000) {
			if (PackageChangedBroadcastReceiver.mAppActivatedListener != null) {
				PackageChangedBroadcastReceiver.mAppActivatedListener.onAppActivatedResponse(8, 0.0f);
			}
		} else if (responseCode == 4001) {
			if (PackageChangedBroadcastReceiver.mAppActivatedListener != null) {
				PackageChangedBroadcastReceiver.mAppActivatedListener.onAppActivatedResponse(8, 0.0f);
			}
		} else {
			if (PackageChangedBroadcastReceiver.mAppActivatedListener != null) {
				PackageChangedBroadcastReceiver.mAppActivatedListener.onAppActivatedResponse(8, 0.0f);
			}
		}

	}

}
