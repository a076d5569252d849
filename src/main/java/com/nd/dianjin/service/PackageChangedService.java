/*
 * Registers a package-added receiver when the service is created and unregisters it when it is
 * destroyed, so installs are seen only while it runs. Binding is not offered.
 */
package com.nd.dianjin.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.nd.dianjin.broadcastreceiver.PackageChangedBroadcastReceiver;

/**
 * 平台运行期间监听应用安装（ACTION_PACKAGE_ADDED），交给 PackageChangedBroadcastReceiver 上报安装并领取奖励。
 */
public class PackageChangedService extends Service {
	private PackageChangedBroadcastReceiver receiver;

	@Override
	public void onCreate() {
		super.onCreate();
		receiver = new PackageChangedBroadcastReceiver();
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		// Package broadcasts carry a package: data URI, so without this scheme the filter would
		// match none of them.
		filter.addDataScheme("package");
		registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
