/*
 * Holds back tasks given to runOnFirstFix until a location arrives, then starts each one on its
 * own new thread. Once a location is stored, later tasks start a thread at once. The overlay's own
 * location handling still runs after the queue is drained.
 */
package com.garberia.firstaid.nearby;

import android.content.Context;
import android.location.Location;

import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.MyLocationOverlay;

import java.util.LinkedList;

/**
 * 控制地图上的“我的位置”层
 * 
 */
public class MyLocationOverlayProxy extends MyLocationOverlay {

	/**
	 * Stays null until the first onLocationChanged; runOnFirstFix checks it to choose between
	 * running and queuing.
	 */
	private Location mLocation;
	private final LinkedList<Runnable> mRunOnFirstFix = new LinkedList<Runnable>();

	public MyLocationOverlayProxy(Context context, MapView mapView) {
		super(context, mapView);
	}

	@Override
	public boolean runOnFirstFix(Runnable runnable) {
		if (null != mLocation) {
			// 开启一个线程
			new Thread(runnable).start();
			return true;
		} else {
			// 否则等到首次定位后再执行
			mRunOnFirstFix.addLast(runnable);
			// Returning false tells the caller the task was queued and not started.
			return false;
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		mLocation = location;

		// 开启一个线程
		for (Runnable runnable : mRunOnFirstFix) {
			new Thread(runnable).start();
		}
		// Clearing after the loop means each queued task runs once; later fixes find the queue
		// empty.
		mRunOnFirstFix.clear();

		super.onLocationChanged(location);
	}
}
