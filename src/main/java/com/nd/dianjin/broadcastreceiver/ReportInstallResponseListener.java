/*
 * Handles the reply to the install report as a top-level version of the receiver's nested
 * ReportInstallListener. It holds the receiver so that the next step can open the app. On code 0
 * it builds the reward request with act 4, encryption 2, the package name and its install time
 * from AppManager, and sends it with an EarnMoneyResponseListener. Codes 3000, 3001 and all others
 * report 8 with 0.0f to the receiver's static listener when that listener is set.
 */
package com.nd.dianjin.broadcastreceiver;

import android.content.Context;

import com.nd.dianjin.r.DianjinConst;
import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.utility.AppManager;
import com.nd.dianjin.webservice.EarnMMoneyRequest;
import com.nd.dianjin.webservice.RequestHelper;
import com.nd.dianjin.webservice.WebServiceListener;

final class ReportInstallResponseListener extends WebServiceListener {
	private Context context;
	private String pkgName;
	private String clsName;
	private AppInfo appInfo;
	private PackageChangedBroadcastReceiver receiver;
	
	public ReportInstallResponseListener(PackageChangedBroadcastReceiver receiver, Context context, String pkgName,
			String clsName, AppInfo info) {
		this.receiver = receiver;
		this.context = context;
		this.pkgName = pkgName;
		this.clsName = clsName;
		appInfo = info;
	}

	@Override
	public final void onResponse(int responseCode, Object response) {
		if (responseCode == 0) {
			// 创建请求类
			final EarnMMoneyRequest request = new EarnMMoneyRequest(context);
			// 设置该请求的加密算法
			request.setEncryptionMethod((byte) 2);
			// 设置该请求的action
			request.setAct((short) 4);
			request.setUniquePackage(pkgName);
			request.setActivatingTime(AppManager.obtainAppInstallTime(
					context, pkgName));
			// 获得请求类的Helper
			final RequestHelper helper = new RequestHelper();
			EarnMoneyResponseListener earnMoneyListener = new EarnMoneyResponseListener(receiver, context, pkgName, clsName, appInfo);
			// The install state becomes APP_INSTALLED_FROM_DIANJIN_NOT_SIGNIN before the request
			// is sent, so it stays changed even if the reward request fails.
			appInfo.setAppInstallState(DianjinConst.App_Install_State.APP_INSTALLED_FROM_DIANJIN_NOT_SIGNIN);
			helper.conditionalMonitor(context, request,
					earnMoneyListener);
		} else if (responseCode == 3000) {
			if (PackageChangedBroadcastReceiver.mAppActivatedListener != null) {
				PackageChangedBroadcastReceiver.mAppActivatedListener.onAppActivatedResponse(8, 0.0f);
			}
		} else if (responseCode == 3001) {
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
