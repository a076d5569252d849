/*
 * Pauses the banner's rotation timer when the screen turns off and restarts it on unlock, but only
 * if the banner is visible. A screen-on without unlock does nothing.
 */
package com.nd.dianjin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nd.dianjin.utility.LogUtil;

final class BannerScreenReceiver extends BroadcastReceiver {

	private OfferBanner banner;
	
	BannerScreenReceiver(OfferBanner banner) {
		this.banner = banner;
	}
	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			LogUtil.d(banner.tag,"cannelTimer方法运行鸟");
			OfferBanner.cancelTimer(banner);
		} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
			if (OfferBanner.isBannerViewVisible(banner)) {
				LogUtil.d(banner.tag,"isBannerViewVisible=true and startTimer运行鸟");
				OfferBanner.startTimer(banner);
			}
		}
	}
}
