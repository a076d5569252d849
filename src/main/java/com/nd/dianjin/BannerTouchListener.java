/*
 * Handles a press on the banner. Only ACTION_DOWN is acted on and returns true; other actions
 * return false. When the button shows the earn-now label, the app bound to the flipper's current
 * view goes to the download dialog; otherwise a web page opens through a VIEW intent.
 */
package com.nd.dianjin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.nd.dianjin.activity.BannerView;
import com.nd.dianjin.utility.AppInfo;

final class BannerTouchListener implements View.OnTouchListener {

	private final Context context;
	
	private OfferBanner banner;
	
	BannerTouchListener(OfferBanner banner,Context context) {
		this.banner = banner;
		this.context = context;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		boolean isTouched = false;
		BannerView bannerView;
		AppInfo appInfo;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The cast requires every flipper child to be a BannerView.
			bannerView = (BannerView) OfferBanner.getViewFlipper(banner).getCurrentView();
			CharSequence buttonText = OfferBanner.getButton(banner).getText();

			if (buttonText.equals("立刻赚取")) {
				appInfo = bannerView.getAppInfo();
				OfferBanner.showDownloadDialog(banner, context, appInfo);
			}
			else{

				Intent intent = new Intent("android.intent.action.VIEW");
				intent.setData(Uri.parse("http://downloads.example/"));
				context.startActivity(intent);
			}
			isTouched = true;
		}
		return isTouched;
	}
}
