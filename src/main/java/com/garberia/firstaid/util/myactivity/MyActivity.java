/*
 * Base activity that subclasses extend to share setup. onCreate casts the application context to
 * Config, so the app's Application class must be Config or the cast throws ClassCastException.
 * onResume and onPause report to MobclickAgent before calling super. As a touch listener, it swaps
 * a pressed view's background for a discoloured snapshot and restores the saved one on release or
 * cancel. As a click listener, it hides the soft keyboard.
 */
package com.garberia.firstaid.util.myactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.garberia.firstaid.util.BitmapUtil;
import com.garberia.firstaid.util.config.Config;
import com.umeng.analytics.MobclickAgent;

/**
 * 封装的activity，其它activity可继承此类：统计页面访问、按下变色、点击关闭输入法
 */
public class MyActivity extends Activity implements View.OnTouchListener,
		View.OnClickListener {
	protected Context context = this;
	protected Activity activity = this;
	/**
	 * Static, so all instances share the Config stored by the most recent onCreate.
	 */
	protected static Config config;
	private Drawable pressedViewBackground;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses must call super.onCreate before using config, or they will find it unset.
		config = (Config) getApplicationContext();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setDrawingCacheEnabled(true);
			// Saved before the swap so UP or CANCEL can put it back. Because there is a single
			// field, only one pressed view at a time can be restored correctly.
			pressedViewBackground = v.getBackground();
			// getDrawingCache needs the cache enabled, which the previous line ensures.
			Bitmap mBitmap = BitmapUtil.getDiscolorBitmap(v.getDrawingCache());
			v.setBackgroundDrawable(new BitmapDrawable(mBitmap));
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// On release or cancel the background saved on press is restored.
			v.setBackgroundDrawable(pressedViewBackground);
		}
		if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			v.setBackgroundDrawable(pressedViewBackground);
		}

		// Returning false leaves the touch unconsumed, so click listeners on the view still fire.
		return false;
	}

	@Override
	public void onClick(View v) {
		Log.e("test",this.getLocalClassName() +":关闭输入法");
		InputMethodManager inputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		// With no focused view there is no window token to pass, so the method returns without
		// hiding anything.
		if (focus == null) {
			return;
		}
		inputMethodManager.hideSoftInputFromWindow(
				focus.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
