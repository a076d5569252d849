/*
 * Stand-in for the AutoNavi map SDK (com.amap.mapapi): moves and zooms a MapView (zoom levels 4 to 18).
 */
package com.amap.mapapi.map;

import com.amap.mapapi.core.GeoPoint;

import java.util.List;

public class MapController {
	static final int MIN_ZOOM = 4, MAX_ZOOM = 18;
	private static final double EARTH_RADIUS = 6371000.0;
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/** A null point leaves the centre where it is. */
	public void setCenter(GeoPoint point) {
		if (point != null) {
			mapView.center = point;
			mapView.requestLayout();
			mapView.invalidate();
		}
	}

	public int setZoom(int level) {
		mapView.zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
		mapView.requestLayout();
		mapView.invalidate();
		return mapView.zoom;
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	/** The great-circle distance in metres. */
	public static float calculateDistance(GeoPoint a, GeoPoint b) {
		double lat1 = Math.toRadians(a.getLatitudeE6() / 1E6), lat2 = Math.toRadians(b.getLatitudeE6() / 1E6);
		double dLat = lat2 - lat1, dLng = Math.toRadians((b.getLongitudeE6() - a.getLongitudeE6()) / 1E6);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return (float) (2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h))));
	}

	/** Centres the map on the points and takes the closest zoom that shows them all. */
	public void setFitView(List<GeoPoint> points) {
		if (points == null || points.isEmpty()) {
			return;
		}
		int minLat = Integer.MAX_VALUE, maxLat = Integer.MIN_VALUE, minLng = Integer.MAX_VALUE, maxLng = Integer.MIN_VALUE;
		for (GeoPoint p : points) {
			minLat = Math.min(minLat, p.getLatitudeE6());
			maxLat = Math.max(maxLat, p.getLatitudeE6());
			minLng = Math.min(minLng, p.getLongitudeE6());
			maxLng = Math.max(maxLng, p.getLongitudeE6());
		}
		setCenter(new GeoPoint((minLat + maxLat) / 2, (minLng + maxLng) / 2));
		int zoom = MAX_ZOOM;
		while (zoom > MIN_ZOOM && !mapView.fits(new GeoPoint(minLat, minLng), new GeoPoint(maxLat, maxLng), zoom)) {
			zoom--;
		}
		setZoom(zoom);
	}
}
