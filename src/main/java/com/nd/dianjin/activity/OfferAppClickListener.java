/*
 * Handles a tap on an offer's button. When the adapter allows a download or install, it checks
 * that external storage is mounted and that a network is available, then asks the adapter to show
 * its dialog for the bound AppInfo. If either check fails, it shows a toast and re-enables the
 * adapter's click button so the user can retry.
 */
package com.nd.dianjin.activity;

import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.webservice.NetwrokAssistant;

final class OfferAppClickListener implements View.OnClickListener{
	private AppInfo mAppInfo;
	private OfferAppAdapter mAdapter;
	
	public OfferAppClickListener(OfferAppAdapter adapter, AppInfo appInfo) {
		mAdapter = adapter;
		mAppInfo = appInfo;
	}
	
	@Override
	public final void onClick(View v) {
		// When neither flag is set the tap does nothing, and the button is not re-enabled.
		if (OfferAppAdapter.canStartDownload(mAdapter) || OfferAppAdapter.canStartInstall(mAdapter)) {
			// 看看有没有可用的sdcard
			String sdState = Environment.getExternalStorageState();
			if (!sdState.equals(Environment.MEDIA_MOUNTED)) {
				Toast.makeText(OfferAppAdapter.context(mAdapter), "sdcard不存在,请插入sdcard后再重试",
						Toast.LENGTH_LONG).show();
				OfferAppAdapter.setClickBtnEnabled(mAdapter, true);
				return;
			}
			// 网络不可用时
			if (!NetwrokAssistant.isNetworkAvailable(OfferAppAdapter.context(mAdapter))) {
				Toast.makeText(OfferAppAdapter.context(mAdapter), "网络可能有问题,请检查网络",
						Toast.LENGTH_SHORT).show();
				OfferAppAdapter.setClickBtnEnabled(mAdapter, true);
				return;
			}
			mAdapter.showDialog(mAppInfo);
			// Clears the flag so the next click does not start another download.
			OfferAppAdapter.setCanStartDownload(mAdapter, false);
		}
	}
}
