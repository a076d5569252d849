/*
 * Looks up the ad container layout in the given activity's view tree by its resource id.
 */
package com.garberia.firstaid.util;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.garberia.firstaid.R;

public class AdControl {
	/**
	 * 添加广告
	 * 
	 * @param activity
	 */
	public static void addAD(Activity activity) {

		RelativeLayout adlayout = (RelativeLayout) activity
				.findViewById(R.id.adLayout2);
	}
}
