/*
 * Sets up the title bar of whichever activity calls init: the keyboard stays hidden, the title
 * TextView shows the activity's title, and activities other than the five tab screens get a
 * visible left button that finishes them. The views and the activity are kept in static fields, so
 * they point at the last activity set up. isYuanMengActivity shows the logo only if it is true
 * when init runs, since init resets it to false afterwards.
 */
package com.garberia.firstaid;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

public class Toolbar {
	
	//标题
	public static TextView titleText;
	public static Button saveBtn;
	public static ToggleButton menu3;
	//返回按钮
	public static Button back;
	//首页按钮
	public static Button index;
	public static LinearLayout menu1;
	public static LinearLayout menu2;
	public static LinearLayout menu4;
	
	public static boolean isYuanMengActivity = false;

	public static LinearLayout menu5; 
	
	private static Activity myActivity;
	
	public static void init(Activity activity){
		myActivity = activity;
		/**
		 * 当前Activity进入后，输入键盘默认隐藏。
		 */
		myActivity.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initTitleBar(myActivity);
		isYuanMengActivity = false;
	}
	
	
	public static void initTitleBar(final Activity myActivity) {
		titleText = (TextView) myActivity.findViewById(R.id.titleText);
		ImageView umeng_bar_logo = (ImageView)myActivity.findViewById(R.id.umeng_bar_logo);
		if(isYuanMengActivity){
			umeng_bar_logo.setVisibility(View.VISIBLE);
		}
		String shortClassName = myActivity.getComponentName().getShortClassName();
		Log.v("test","shortClassName:"+shortClassName);
		// Short class names are relative to the package; the five listed are the tab screens
		// hosted by MyTabActivity, which get no back button.
		if(!".FirstAidMain".equals(shortClassName) && !".hotline.Hotline".equals(shortClassName) 
				&& !".personal.UserActivity".equals(shortClassName) 
				&& !".more.MoreActivity".equals(shortClassName)
				&& !".nearby.NearByFirst".equals(shortClassName)){
			Button flashBtn = (Button) myActivity.findViewById(R.id.leftBtn);
			// Layouts without a leftBtn return null here and are skipped.
			if(flashBtn!=null){
				flashBtn.setVisibility(View.VISIBLE);
				flashBtn.setBackgroundResource(R.drawable.titlebar_nearby_back);
				flashBtn.setOnClickListener(
						new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							myActivity.finish();
						}
					});
				}
		}
		if (titleText != null) {
			titleText.setText(myActivity.getTitle());
		}
	}

	public static TextView getTitleText() {
		return titleText;
	}

	public static void setTitleText(TextView titleText) {
		Toolbar.titleText = titleText;
	}
	
	/**
	 * Same back-button setup as in initTitleBar but for any given button, with no null check and
	 * no class-name filter.
	 */
	public static void backToHomePage(Button flashBtn,final Activity myActivity) {
		flashBtn.setVisibility(View.VISIBLE);
		flashBtn.setBackgroundResource(R.drawable.titlebar_nearby_back);
		flashBtn.setOnClickListener(
				new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					myActivity.finish();
				}
			});
	}
}
