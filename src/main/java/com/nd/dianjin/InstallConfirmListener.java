/*
 * Runs when the install dialog is confirmed and checks free space on external storage. If the app
 * fits, it records the app id on the adapter, starts an AppDownloader for the download URL and
 * clears the cached package list; otherwise it shows a storage-full toast.
 */
package com.nd.dianjin;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import com.nd.dianjin.activity.OfferAppAdapter;
import com.nd.dianjin.utility.AppDownloader;
import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.utility.AppManager;

final class InstallConfirmListener implements DialogInterface.OnClickListener {

	
	private final AppInfo appInfo;
	
	private final Context context;
	
	InstallConfirmListener(OfferBanner banner,AppInfo appInfo,Context context) {
		
		this.appInfo = appInfo;
		this.context = context;
	}
	public final void onClick(DialogInterface dialog, int which) {

		StatFs statFs = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		// getBlockSize方法返回设备上存储block的size(单位是bytes);
		long blockSize = statFs.getBlockSize();
		long availableBlocks = statFs.getAvailableBlocks();

		// Free space is block count times block size, e.g. 1000 blocks of 4096 bytes gives
		// 4,096,000, and the app size must be strictly below it.
		if (appInfo.getSize() < blockSize * availableBlocks) {
			// Set before execute, so the id is already in place while the download and install
			// proceed.
			OfferAppAdapter.installed_App_Id = appInfo.getId();// 首先记录一下激活的App的Id
			AppDownloader downloader = new AppDownloader(context, appInfo
					.getName());
			downloader.execute(appInfo.getDownloadUrl());// 进行下载和安装
			AppManager.packageList = null;

		} else {
			Toast.makeText(context, "sdcard存储空间容量已满", Toast.LENGTH_SHORT)
					.show();
		}

	}

}
