/*
 * Stand-in for the AutoNavi map SDK (com.amap.mapapi): reverse geocoding, answered from the stand-in's
 * place list (core.PlaceList) with the address of the place nearest to the point.
 */
package com.amap.mapapi.geocoder;

import android.content.Context;
import android.location.Address;

import com.amap.mapapi.core.AMapException;
import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.PlaceList;

import java.util.ArrayList;
import java.util.List;

public class Geocoder {

	public Geocoder(Context context) {
	}

	/** At most max addresses for the point (degrees); empty when it is out of the list's range. */
	public List<Address> getFromRawGpsLocation(double latitude, double longitude, int max)
			throws AMapException {
		if (Double.isNaN(latitude) || Double.isNaN(longitude)) {
			throw new AMapException("无效的参数 - IllegalArgumentException");
		}
		List<Address> addresses = new ArrayList<Address>();
		Address nearest = PlaceList.nearestAddress(
				new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6)));
		if (nearest != null && max > 0) {
			addresses.add(nearest);
		}
		return addresses;
	}
}
