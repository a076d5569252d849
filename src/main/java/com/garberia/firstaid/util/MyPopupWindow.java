/*
 * A PopupWindow that is focusable, touchable and accepts touches outside it, using the
 * input-method slide animation.
 */
package com.garberia.firstaid.util;

import android.view.View;
import android.widget.PopupWindow;

/*
 * 创建菜单弹出框
 */
public class MyPopupWindow extends PopupWindow {
	
	public MyPopupWindow(View contentView,int width,int height) {
		super(contentView,width,height);
		setOutsideTouchable(true);
		update();
		setTouchable(true);
		setFocusable(true);
		setAnimationStyle(android.R.style.Animation_InputMethod);
	}
}
