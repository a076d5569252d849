/*
 * Stand-in for the AutoNavi map SDK (com.amap.mapapi): a layer drawn over the map.
 */
package com.amap.mapapi.map;

import android.graphics.Canvas;

public abstract class Overlay {

	/** Draws the layer onto the map. */
	void draw(Canvas canvas, MapView mapView) {
	}

	/** A tap at view pixel (x, y); true when the layer used it. */
	boolean onTap(float x, float y, MapView mapView) {
		return false;
	}
}
