/*
 * Looks up packages in a cached list of installed packages and, from that list and server data,
 * sets the install state of each app in GetAppListRequest.allAppInfoList. findPackage fills the
 * cache on first use, and both lookups that go through it see later installs only after
 * packageList is set back to null. Install time is asked of the package manager directly.
 */
package com.nd.dianjin.utility;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.nd.dianjin.r.DianjinConst.App_Install_State;
import com.nd.dianjin.webservice.GetAppListRequest;

import java.util.Calendar;
import java.util.List;

/**
 * 已安装应用的查询，以及积分墙应用安装状态的判断。
 */
public class AppManager {
	/**
	 * 已安装应用的缓存；置为 null 后下次查询时重新读取。
	 */
	public static List<PackageInfo> packageList;

	private static PackageInfo findPackage(Context context, String packageName) {
		if (packageList == null) {
			packageList = context.getPackageManager().getInstalledPackages(0);
		}
		// A linear scan by exact package name; the first match wins.
		for (PackageInfo info : packageList) {
			if (info.packageName.equals(packageName)) {
				return info;
			}
		}
		return null;
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		return findPackage(context, packageName) != null;
	}

	/**
	 * 按本机安装情况给应用列表中每个应用定状态：未安装；已安装而版本与列表不同则可升级；经点金安装激活过的
	 * （服务器记有激活时间，或本机已判为点金安装）今天签到过为已签到，否则可签到；其余为非点金安装。
	 */
	public static void judgeAdListInstallState(Context context) {
		for (AppInfo app : GetAppListRequest.allAppInfoList) {
			PackageInfo info = findPackage(context, app.getPackageName());
			App_Install_State state = app.getAppInstallState();
			// A state already judged as a platform install counts as such even when activationTime
			// is 0, so that fact carries over to later judgments.
			boolean fromDianjin = app.getActivationTime() > 0
					|| state == App_Install_State.APP_INSTALLED_FROM_DIANJIN_NOT_SIGNIN
					|| state == App_Install_State.APP_INSTALLED_FROM_DIANJIN_SIGNINED;
			// Checks run in order: missing, then version differs from the list, then not a
			// platform install, then signed in today. For example, list version 2.0 with 1.9
			// installed gives can-update; an empty or null list version never does.
			if (info == null) {
				app.setAppInstallState(App_Install_State.APP_NOT_INSTALLED);
			} else if (app.getVersion() != null && app.getVersion().length() > 0
					&& !app.getVersion().equals(info.versionName)) {
				app.setAppInstallState(App_Install_State.APP_CAN_UPDATE);
			} else if (!fromDianjin) {
				app.setAppInstallState(App_Install_State.APP_INSTALLED_NOT_FROM_DIANJIN);
			} else if (isToday(app.getSigninTime())) {
				app.setAppInstallState(App_Install_State.APP_INSTALLED_FROM_DIANJIN_SIGNINED);
			} else {
				app.setAppInstallState(App_Install_State.APP_INSTALLED_FROM_DIANJIN_NOT_SIGNIN);
			}
		}
	}

	/** 服务器时间以秒计。 */
	private static boolean isToday(long seconds) {
		if (seconds <= 0) {
			return false;
		}
		Calendar then = Calendar.getInstance(), now = Calendar.getInstance();
		// Seconds times 1000 give milliseconds. Same day means the same year and day of year in
		// the default time zone, and a time of 0 or less is never today.
		then.setTimeInMillis(seconds * 1000);
		return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
				&& then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * 应用的安装时间（秒），未安装为 0。
	 */
	public static long obtainAppInstallTime(Context context, String packageName) {
		try {
			// firstInstallTime is in milliseconds; dividing by 1000 gives seconds.
			return context.getPackageManager().getPackageInfo(packageName, 0).firstInstallTime / 1000;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
