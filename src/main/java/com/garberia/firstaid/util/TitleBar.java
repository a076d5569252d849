package com.garberia.firstaid.util;

import android.app.Activity;
import android.util.TypedValue;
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
			// Adds 1 to the current size in pixels, with the unit given explicitly as pixels
			// so the text grows by one pixel on any screen density.
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleText.getTextSize()+1);
			titleText.setText(activity.getTitle());
		}
	}
}
