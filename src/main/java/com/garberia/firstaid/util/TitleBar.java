package com.garberia.firstaid.util;

import android.app.Activity;
import android.widget.TextView;

import com.garberia.firstaid.R;

/**
 * @ClassName TitleBar.java
 * @Description 标题栏
 */
public class TitleBar {
	public static TextView titleText;
	/**
	 * Also forces the soft keyboard hidden for the activity.
	 */
	public static void setTitleBar(Activity activity){
		activity.getWindow().setSoftInputMode(
				android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		titleText = (TextView) activity.findViewById(R.id.titleText);
		if (titleText!=null) {
			// Adds 1 to the current size in pixels. setTextSize(float) reads its argument as sp,
			// so on dense screens the text grows by more than one pixel.
			titleText.setTextSize(titleText.getTextSize()+1);
			titleText.setText(activity.getTitle());
		}
	}
}
