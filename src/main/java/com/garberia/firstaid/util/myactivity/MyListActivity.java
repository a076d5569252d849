/*
 * ListActivity counterpart of MyActivity. It keeps Config in a private per-instance field rather
 * than a static one. It reports resume and pause to MobclickAgent and logs each pause. Touched
 * views get the same discoloured-snapshot press effect, restored on release or cancel. onClick is
 * empty, so a click does not hide the keyboard here.
 */
package com.garberia.firstaid.util.myactivity;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.garberia.firstaid.util.BitmapUtil;
import com.garberia.firstaid.util.config.Config;
import com.umeng.analytics.MobclickAgent;

public class MyListActivity extends ListActivity implements View.OnTouchListener,
										View.OnClickListener
{

	// 当前Activity的context
	protected Context context=this;
	
	protected Activity activity = this ;
	
	/**
	 * Private, so subclasses cannot read this Config; it is set in onCreate.
	 */
	private Config config ;
	
	// Background of the pressed view, restored when the touch ends.
	private Drawable touchBackground ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		config = (Config) getApplicationContext() ;
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
	}

	@Override
	public void startActivity(Intent intent)
	{
		super.startActivity(intent);
	}

	@Override
	protected void onResume()
	{
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		Log.i("test", this.getLocalClassName()+":onPause()");
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			v.setDrawingCacheEnabled(true);

			// The snapshot is taken before the background is saved, but both happen before the
			// swap, so the saved drawable is still the original.
			Bitmap mBitmap = BitmapUtil.getDiscolorBitmap(v.getDrawingCache());

			touchBackground = v.getBackground();

			v.setBackgroundDrawable(new BitmapDrawable(mBitmap));
		}
		if(event.getAction() == MotionEvent.ACTION_UP)
		{
			v.setBackgroundDrawable(touchBackground);
		}
		if(event.getAction() == MotionEvent.ACTION_CANCEL)
		{
			v.setBackgroundDrawable(touchBackground);
		}

		// Returns false so the touch still reaches the view's own click handling.
		return false;
	}

	/**
	 * Empty, so subclasses that register this listener must override it for clicks to do anything.
	 */
	@Override
	public void onClick(View v)
	{
	}
}
