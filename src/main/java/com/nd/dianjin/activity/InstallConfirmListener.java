/*
 * Dialog confirm listener that starts an app download when the storage has room for it. It acts
 * only while the adapter's isDialogAvailable flag is false, which means a dialog is open. It then
 * sets the flag back to true, so a second confirm does nothing.
 */
package com.nd.dianjin.activity;

import android.content.DialogInterface;
import android.os.StatFs;
import android.widget.Toast;

import com.nd.dianjin.utility.AppDownloader;
import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.utility.FileUtil;

import java.io.File;

final class InstallConfirmListener implements DialogInterface.OnClickListener {
	
	private OfferAppAdapter adapter;
	
	private final AppInfo info; 
	
	InstallConfirmListener(OfferAppAdapter adapter, AppInfo info) {
		this.adapter = adapter;
		
		this.info = info;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (!adapter.isDialogAvailable) {
			File sdcardDir = FileUtil.searchFile("/", adapter.context);
			StatFs statFs = new StatFs(sdcardDir.getPath());
			long blockSize = statFs.getBlockSize();
			long availableBlocks = statFs.getAvailableBlocks();
			// Free space is availableBlocks times blockSize. With 1000 blocks of 4096 bytes that
			// is 4,096,000 bytes, so a 5,242,880-byte app is refused and a toast reports that the
			// storage is full.
			if (info.getSize() < (availableBlocks * blockSize)) {
				OfferAppAdapter.installed_App_Id = info.getId();
				new AppDownloader(adapter.context, info.getName()).execute(info.getDownloadUrl());
			} else {
				Toast.makeText(adapter.context, "sdcard存储空间容量已满", Toast.LENGTH_SHORT).show();
			}
			adapter.isDialogAvailable = true;
		}

	}
}
