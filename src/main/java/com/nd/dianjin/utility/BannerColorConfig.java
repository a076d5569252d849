/*
 * Carries a banner's colours as int fields and its background style as an
 * OfferBanner.BackgroundStyle value. Nothing is initialised, so an unset colour reads as 0 and an
 * unset style as null, and callers must set every value they later read.
 */
package com.nd.dianjin.utility;

import com.nd.dianjin.OfferBanner;

/**
 * 横幅广告的颜色与背景样式。
 */
public class BannerColorConfig {
	private int backgroundColor;
	private int nameColor;
	private int detailColor;
	private int rewardColor;
	private int overlayColor;
	private OfferBanner.BackgroundStyle backgroundStyle;

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public int getNameColor() {
		return nameColor;
	}

	public void setNameColor(int nameColor) {
		this.nameColor = nameColor;
	}

	public int getDetailColor() {
		return detailColor;
	}

	public void setDetailColor(int detailColor) {
		this.detailColor = detailColor;
	}

	public void setRewardColor(int rewardColor) {
		this.rewardColor = rewardColor;
	}

	public int getOverlayColor() {
		return overlayColor;
	}

	public void setOverlayColor(int overlayColor) {
		this.overlayColor = overlayColor;
	}

	public OfferBanner.BackgroundStyle getBackgroundStyle() {
		return backgroundStyle;
	}

	public void setBackgroundStyle(OfferBanner.BackgroundStyle backgroundStyle) {
		this.backgroundStyle = backgroundStyle;
	}
}
