/*
 * Stand-in for the AutoNavi map SDK (com.amap.mapapi): route planning. With no road data, every mode (bus
 * strategies 0-4, driving 10) is answered with one route, the straight way from start to end.
 */
package com.amap.mapapi.route;

import android.content.Context;

import com.amap.mapapi.core.AMapException;
import com.amap.mapapi.core.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class Route {
	private final GeoPoint start;
	private final GeoPoint target;

	private Route(GeoPoint start, GeoPoint target) {
		this.start = start;
		this.target = target;
	}

	public static List<Route> calculateRoute(Context context, FromAndTo fromAndTo, int mode)
			throws AMapException {
		if (fromAndTo == null || fromAndTo.from == null || fromAndTo.to == null) {
			throw new AMapException("无效的参数 - IllegalArgumentException");
		}
		List<Route> routes = new ArrayList<Route>();
		routes.add(new Route(fromAndTo.from, fromAndTo.to));
		return routes;
	}

	public GeoPoint getStartPos() {
		return start;
	}

	public GeoPoint getTargetPos() {
		return target;
	}

	public GeoPoint getLowerLeftPoint() {
		return new GeoPoint(Math.min(start.getLatitudeE6(), target.getLatitudeE6()),
				Math.min(start.getLongitudeE6(), target.getLongitudeE6()));
	}

	public GeoPoint getUpperRightPoint() {
		return new GeoPoint(Math.max(start.getLatitudeE6(), target.getLatitudeE6()),
				Math.max(start.getLongitudeE6(), target.getLongitudeE6()));
	}

	public static class FromAndTo {
		private final GeoPoint from;
		private final GeoPoint to;

		public FromAndTo(GeoPoint from, GeoPoint to) {
			this.from = from;
			this.to = to;
		}
	}
}
