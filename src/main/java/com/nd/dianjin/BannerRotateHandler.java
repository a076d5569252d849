/*
 * Rotates the banner through the shared app list one message at a time: each message either shows
 * the next uninstalled app in the hidden half of the flipper, skips an installed app, wraps to the
 * start, or asks for more apps. Every branch except the request branch posts message 1 back to
 * this handler, so the loop keeps running on its own. The banner's app index is the only cursor,
 * and it moves only after an app is shown or skipped.
 */
package com.nd.dianjin;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nd.dianjin.activity.BannerView;
import com.nd.dianjin.r.DianjinConst;
import com.nd.dianjin.utility.AppDownloader;
import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.utility.AppManager;
import com.nd.dianjin.utility.LogUtil;
import com.nd.dianjin.webservice.GetAppListRequest;

final class BannerRotateHandler extends Handler {
	private OfferBanner banner;
	BannerRotateHandler(OfferBanner banner) {
		this.banner = banner;
	}
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		LogUtil.d(this.banner.tag,"handler的handleMessage方法运行鸟");
		// Once the index runs past the end, it wraps only when the list already holds the expected
		// total. For example, size 5 with TOTAL_APP_NUM 5 wraps to 0, but size 3 of 5, or a total
		// of -1, fetches instead and posts nothing here.
		if (OfferBanner.getAppIndex(banner) >= GetAppListRequest.allAppInfoList.size()) {
			if (GetAppListRequest.allAppInfoList.size() >= DianjinConst.TOTAL_APP_NUM && DianjinConst.TOTAL_APP_NUM != -1) {
				OfferBanner.setAppIndex(banner, 0);
				this.sendEmptyMessageDelayed(1, OfferBanner.getSwitchInterval(banner));

			} else {
					LogUtil.d(this.banner.tag,"sendRequestOnlyOnce方法运行鸟");
					OfferBanner.sendRequestOnlyOnce(banner);
			}
		} else {
			boolean isDownLoading;
			if(AppDownloader.progressDialog == null){
				isDownLoading  = false;
			}
			else
				isDownLoading = AppDownloader.progressDialog.isShowing();
		
			AppInfo appInfo = GetAppListRequest.allAppInfoList.get(OfferBanner.getAppIndex(banner));

			boolean isActive = AppManager.isAppInstalled(banner.getContext(), appInfo.getPackageName());
			// Installed apps are skipped with zero delay, so the next candidate appears without
			// waiting a full interval.
			if (isActive) {
				OfferBanner.setAppIndex(banner, OfferBanner.getAppIndex(banner) + 1);
				this.sendEmptyMessageDelayed(1, 0);
			} else {
				// While the overlay is visible or a download dialog is showing, the index stays
				// put, so the same app is tried again after the next interval.
				if (OfferBanner.getOverlayView(banner).getVisibility() != View.VISIBLE&&  !isDownLoading) {
					// 正常情况下，至少有一个View是隐藏状态，则先给这个隐藏的view设置AppInfo
					BannerView bannerView;
					if (OfferBanner.getViewFlipper(banner).getCurrentView() == OfferBanner.getFirstBannerView(banner)) {
						bannerView = OfferBanner.getSecondBannerView(banner);
					}  else {
						bannerView = OfferBanner.getFirstBannerView(banner);
					}
					bannerView.setAppInfo(appInfo, OfferBanner.getColorConfig(banner));
					OfferBanner.getViewFlipper(banner).showNext();
					LogUtil.d(this.banner.tag,"showNext方法调用");
					OfferBanner.setAppIndex(banner, OfferBanner.getAppIndex(banner) + 1);
				}
				this.sendEmptyMessageDelayed(1, OfferBanner.getSwitchInterval(banner));
			}
		}

	}
}
