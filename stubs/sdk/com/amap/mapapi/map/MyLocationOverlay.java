/*
 * Stand-in for the AutoNavi map SDK (com.amap.mapapi): the "my location" layer. No location device is
 * rebuilt: it listens to Android's LocationManager on every enabled provider and marks the last fix.
 * Subclasses run the first-fix tasks.
 */
package com.amap.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.amap.mapapi.core.GeoPoint;

import java.util.List;

public abstract class MyLocationOverlay extends Overlay implements LocationListener {
	private final LocationManager manager;
	private final MapView mapView;
	private GeoPoint myLocation;

	public MyLocationOverlay(Context context, MapView mapView) {
		this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.mapView = mapView;
	}

	public boolean enableMyLocation() {
		List<String> providers = manager.getProviders(true);
		for (String provider : providers) {
			manager.requestLocationUpdates(provider, 3000, 0, this);
		}
		return !providers.isEmpty();
	}

	public void disableMyLocation() {
		manager.removeUpdates(this);
	}

	/** The last fix, or null before the first one. */
	public GeoPoint getMyLocation() {
		return myLocation;
	}

	public abstract boolean runOnFirstFix(Runnable runnable);

	public void onLocationChanged(Location location) {
		myLocation = new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
		mapView.postInvalidate();
	}

	@Override
	void draw(Canvas canvas, MapView view) {
		if (myLocation != null) {
			Point p = view.toPixels(myLocation);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(0x553B7DD8);
			canvas.drawCircle(p.x, p.y, 24, paint);
			paint.setColor(0xFF1E5BB8);
			canvas.drawCircle(p.x, p.y, 8, paint);
		}
	}
}
