/*
 * Builds WindowManager layout parameters for an overlay that is 35 dp tall, wraps its content
 * width, is translucent and takes neither focus nor touches. x is 125 dp in every case, and y is a
 * dp offset picked by screen height plus the footer bar height from PixelConvertUtil. The result
 * is also kept in the lp field, and each call replaces it.
 */
package com.garberia.firstaid.util;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.WindowManager;

public class ShowPage {
	private int screenHeight;
	private WindowManager.LayoutParams lp;
    public WindowManager.LayoutParams getWindowManager_LayoutParams(Activity mcActivity){
	    // getHeight gives raw pixels, so the bands below compare pixels while the offsets they
	    // choose are in dp.
	    screenHeight=mcActivity.getWindowManager().getDefaultDisplay().getHeight();
	    lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, PixelConvertUtil.dip2px(mcActivity, 35),
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
	    // The bands are: above 800 px uses 200 dp, 481–800 uses 180, 321–480 uses 155, and 320 or
	    // less uses 135. For example, a height of 720 takes 180 dp. Together the four branches
	    // cover every int, so lp.x and lp.y are always set.
	    if (screenHeight>800) {
	    	lp.x=PixelConvertUtil.dip2px(mcActivity, 125);
			lp.y=PixelConvertUtil.dip2px(mcActivity, 200)+PixelConvertUtil.getFootBarHeight(mcActivity);
		}else if(screenHeight>480&&screenHeight<=800){
			lp.x=PixelConvertUtil.dip2px(mcActivity, 125);
			lp.y=PixelConvertUtil.dip2px(mcActivity, 180)+PixelConvertUtil.getFootBarHeight(mcActivity);
		}else if(screenHeight>320&&screenHeight<=480){
			lp.x=PixelConvertUtil.dip2px(mcActivity, 125);
			lp.y=PixelConvertUtil.dip2px(mcActivity, 155)+PixelConvertUtil.getFootBarHeight(mcActivity);
		}else if (screenHeight<=320) {
			lp.x=PixelConvertUtil.dip2px(mcActivity, 125);
			lp.y=PixelConvertUtil.dip2px(mcActivity, 135)+PixelConvertUtil.getFootBarHeight(mcActivity);
		}
	    
	    return lp;		
	}
}
