/*
 * Stand-in for the AutoNavi map SDK (com.amap.mapapi): its location manager, which here hands every call on
 * to Android's LocationManager (no location device of its own).
 */
package com.amap.mapapi.location;

import android.content.Context;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;

public class LocationManagerProxy {
	private LocationManager manager;

	private LocationManagerProxy(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public String getBestProvider(Criteria criteria, boolean enabledOnly) {
		return manager.getBestProvider(criteria, enabledOnly);
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			LocationListener listener) {
		manager.requestLocationUpdates(provider, minTime, minDistance, listener);
	}

	public void removeUpdates(LocationListener listener) {
		if (manager != null) {
			manager.removeUpdates(listener);
		}
	}

	/** Releases the manager; the proxy is not used afterwards. */
	public void destory() {
		manager = null;
	}
}
