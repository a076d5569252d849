/*
 * When a package broadcast arrives, checks whether the package is one of the offered apps and runs
 * a two-step reward flow. runApplication finds the package's launcher activity and matches it
 * against GetAppListRequest.allAppInfoList. If the matched app's id equals
 * OfferAppAdapter.installed_App_Id, earnMMoney reports the install. ReportInstallListener then
 * sends the reward request, and EarnMoneyServiceListener launches the app and notifies
 * mAppActivatedListener.
 */
package com.nd.dianjin.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;

import com.nd.dianjin.activity.OfferAppAdapter;
import com.nd.dianjin.listener.AppActivatedListener;
import com.nd.dianjin.r.DianjinConst;
import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.utility.AppManager;
import com.nd.dianjin.utility.LogUtil;
import com.nd.dianjin.webservice.EarnMMoneyRequest;
import com.nd.dianjin.webservice.GetAppListRequest;
import com.nd.dianjin.webservice.ReportInstallCompleteRequest;
import com.nd.dianjin.webservice.RequestHelper;
import com.nd.dianjin.webservice.WebServiceListener;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * @Package com.nd.dianjin.broadcastreceiver
 * @描述: 当有应用被安装时，检查是否是从点金安装的，并请求相应的奖励
 * 
 */

public class PackageChangedBroadcastReceiver extends BroadcastReceiver {
	private static final String TAG = "PackagedChangedBroadcastReceiver";

	/**
	 * Static and shared with the package's top-level response listeners, so the last listener
	 * passed to setListener gets results from every receiver instance. When it is null, results
	 * are dropped.
	 */
	static AppActivatedListener mAppActivatedListener;

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.i(TAG, "onReceive()>>");
		// For a package broadcast the data URI has the form package:com.example.app, and its
		// scheme-specific part is the bare package name.
		runApplication(context, intent.getData().getSchemeSpecificPart());
	}

	public static void setListener(AppActivatedListener listener) {
		mAppActivatedListener = listener;
	}

	/**
	 * 自动打开新安装的app。
	 * 
	 * @param packageName
	 */
	public boolean runApplication(Context context, String packageName) {
		// Becomes true once the package has a launcher activity, whether or not it is an offered
		// app. Nothing in this method starts the app itself.
		boolean isOpenState = false;
		PackageManager pm = context.getPackageManager();
		try {
			Intent listAppIntent = new Intent(Intent.ACTION_MAIN, null);
			listAppIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			// Lists every launcher activity on the device. Because of the break below, only the
			// first activity belonging to the package is used.
			List<ResolveInfo> list = pm.queryIntentActivities(listAppIntent, 0);
			Iterator<ResolveInfo> i = list.iterator();
			while (i.hasNext()) {
				ResolveInfo info = i.next();
				String pkg_name = info.activityInfo.applicationInfo.packageName;
				if (packageName.equals(pkg_name)) {
					String cls_name = info.activityInfo.name;
					// Every offered AppInfo with this package name clears the download folder.
					// Only the one whose id equals the id recorded by OfferAppAdapter starts the
					// reward flow.
					for (AppInfo app : GetAppListRequest.allAppInfoList) {
						if (app.getPackageName().equalsIgnoreCase(
								packageName.toString())) {
							deleteFile();
							if (app.getId() == OfferAppAdapter.installed_App_Id) {
								earnMMoney(context, pkg_name, cls_name, app);
							}
						}
					}

					isOpenState = true;

					break;
				}
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "自动打开失败");
		}
		return isOpenState;
	}

	/**
	 * Reports the install of OfferAppAdapter.installed_App_Id (act 3, encryption 2). The reply
	 * goes to ReportInstallListener, which carries the package, activity and AppInfo needed by the
	 * later steps.
	 */
	private void earnMMoney(Context context, String pkgName, String clsName,
			AppInfo appInfo) {
		// 创建请求类
		final ReportInstallCompleteRequest request = new ReportInstallCompleteRequest(
				context);
		// 为该请求设置app id
		request.setInstalledAppId(OfferAppAdapter.installed_App_Id);
		// 设置该请求的加密算法
		request.setEncryptionMethod((byte) 2);
		// 设置该请求的action
		request.setAct((short) 3);
		// 获得请求类的Helper
		final RequestHelper helper = new RequestHelper();
		helper.conditionalMonitor(context, request, new ReportInstallListener(
				context, pkgName, clsName, appInfo));
	}

	/**
	 * 打开安装的app
	 * 
	 * @param pkgName
	 */
	void openInstalledApp(Context context, String pkgName,
			String clsName) {
		// Targets the exact launcher activity found earlier. FLAG_ACTIVITY_NEW_TASK is required
		// because the context here is not an Activity.
		Intent openApppIntent = new Intent(Intent.ACTION_MAIN, null);
		openApppIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		ComponentName cn = new ComponentName(pkgName, clsName);
		openApppIntent.setComponent(cn);
		openApppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(openApppIntent);
	}

	/**
	 * 应用安装完毕后删除文件夹下的内容
	 */
	public static void deleteFile() {
		// Deletes only the direct entries of the dianjin folder. File.delete fails on a subfolder
		// that still has contents, so such a subfolder stays.
		String sdState = Environment.getExternalStorageState();
		if (sdState.equals(Environment.MEDIA_MOUNTED)) {
			File f = new File(Environment.getExternalStorageDirectory()
					+ "/dianjin");
			if (f.exists()) {
				// listFiles can return null if the path is not a readable directory; nothing is
				// deleted then.
				File[] files = f.listFiles();
				if (files != null) {
					for (File file : files) {
						file.delete();
					}
				}
			}
		}
	}

	/**
	 * Second step of the flow. On code 0 it sends the reward request (act 4) with the package's
	 * install time to EarnMoneyServiceListener. Any other code reports 8 with 0.0f.
	 */
	class ReportInstallListener extends WebServiceListener<Integer> {
		private Context context;
		String pkgName;
		String clsName;
		AppInfo appInfo;

		public ReportInstallListener(Context context, String pkgName,
				String clsName, AppInfo info) {
			this.context = context;
			this.pkgName = pkgName;
			this.clsName = clsName;
			appInfo = info;
		}

		@Override
		public void onResponse(int responseCode, Integer response) {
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
				EarnMoneyServiceListener earnMoneyListener = new EarnMoneyServiceListener(
						context, pkgName, clsName, appInfo);
				// The state is set before the request is sent, so it stays set even if the reward
				// request later fails.
				appInfo.setAppInstallState(DianjinConst.App_Install_State.APP_INSTALLED_FROM_DIANJIN_NOT_SIGNIN);
				helper.conditionalMonitor(context, request,
						earnMoneyListener);
			} else if (responseCode == 3000) {
				if (mAppActivatedListener != null) {
					mAppActivatedListener.onAppActivatedResponse(8, 0.0f);
				}
			} else if (responseCode == 3001) {
				if (mAppActivatedListener != null) {
					mAppActivatedListener.onAppActivatedResponse(8, 0.0f);
				}
			} else {
				if (mAppActivatedListener != null) {
					mAppActivatedListener.onAppActivatedResponse(8, 0.0f);
				}
			}

		}
	}

	/**
	 * @Package com.nd.dianjin.broadcastreceiver
	 * @Comments: 此类作用描述:请求获得奖励
	 */
	class EarnMoneyServiceListener extends WebServiceListener<Integer> {
		private Context context;
		String pkgName;
		String clsName;
		AppInfo appInfo;

		public EarnMoneyServiceListener(Context context, String pkgName,
				String clsName, AppInfo appInfo) {
			this.context = context;
			this.pkgName = pkgName;
			this.clsName = clsName;
			this.appInfo = appInfo;
		}

		@Override
		public void onResponse(int responseCode, Integer response) {
			String method = "EarnMoneyServiceListener方法responseCode="
					+ responseCode;
			LogUtil.d(TAG, method);

			// On code 0 the app is launched first, and the listener then gets 7 with the AppInfo's
			// money. Codes 4000, 4001 and all others give 8 with 0.0f.
			if (responseCode == 0) {
				openInstalledApp(context, pkgName, clsName);

				if (mAppActivatedListener != null) {
					mAppActivatedListener.onAppActivatedResponse(7,
							appInfo.getMoney());
				}
			} else if (responseCode == 4000) {
				if (mAppActivatedListener != null) {
					mAppActivatedListener.onAppActivatedResponse(8, 0.0f);
				}
			} else if (responseCode == 4001) {
				if (mAppActivatedListener != null) {
					mAppActivatedListener.onAppActivatedResponse(8, 0.0f);
				}
			} else {
				if (mAppActivatedListener != null) {
					mAppActivatedListener.onAppActivatedResponse(8, 0.0f);
				}
			}
		}
	}
}
