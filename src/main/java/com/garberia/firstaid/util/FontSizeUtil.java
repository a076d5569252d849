/*
 * Picks a text size from the default display's height in pixels, split into four bands; every band
 * currently yields 17, so any screen returns 17.
 */
package com.garberia.firstaid.util;

import android.app.Activity;

public class FontSizeUtil {
	private float fontSize;

	public float getFontSize(Activity activity) {
		// 获取手机屏幕的信息，来决定字体的大小
		int height = activity.getWindowManager().getDefaultDisplay().getHeight();
		if(height>800){
			fontSize=17;
		}else if(height>480&&height<=800){
			fontSize=17;
		}else if(height>320&&height<=480){
			fontSize=17;
		}else if(height<=320){
			fontSize=17;
		}
		return fontSize;
	}
}
