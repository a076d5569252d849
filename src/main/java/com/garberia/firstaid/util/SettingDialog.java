package com.garberia.firstaid.util;

import android.app.Dialog;
import android.view.WindowManager;

/**
 * 对话框显示前设置其宽度为屏幕宽度的九成
 */
public class SettingDialog {

	/**
	 * Integer arithmetic, so a 720 px wide screen gives a 648 px dialog.
	 */
	public static void setting(Dialog dialog) {
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = dialog.getContext().getResources().getDisplayMetrics().widthPixels * 9 / 10;
		dialog.getWindow().setAttributes(params);
	}
}
