/*
 * Converts sizes using the display metrics of the given context and reads view sizes, so the
 * results vary with the device's density and screen.
 */
package com.garberia.firstaid.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.garberia.firstaid.R;

/**
 * 像素换算与按屏幕大小定位
 */
public class PixelConvertUtil {

	/**
	 * dip转为px
	 */
	public static int dip2px(Context context, float dipValue) {
		// Adding 0.5 before the cast rounds to nearest; for example, 3 dip at density 1.5 gives
		// 4.5 + 0.5 = 5 px.
		return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 底部菜单栏(menuGroup)的高度，没有菜单栏时为0
	 */
	public static int getFootBarHeight(Activity activity) {
		// When the activity has a parent, the menu bar is looked up there; before layout,
		// getHeight returns 0.
		Activity host = activity.getParent() != null ? activity.getParent() : activity;
		View footBar = host.findViewById(R.id.menuGroup);
		return footBar == null ? 0 : footBar.getHeight();
	}

	/**
	 * 按屏幕高度分类：>800为0，481~800为1，321~480为2，其余为3
	 */
	public static int getShowStyle(Activity activity) {
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		if (height > 800) {
			return 0;
		} else if (height > 480) {
			return 1;
		} else if (height > 320) {
			return 2;
		}
		return 3;
	}

	/**
	 * 启动页进度条距顶部的位置：屏幕高度的四分之三
	 */
	public static int getProgressBarLocation(Activity activity) {
		// Integer arithmetic: a 1280 px screen gives 1280 * 3 / 4 = 960.
		return activity.getResources().getDisplayMetrics().heightPixels * 3 / 4;
	}
}
