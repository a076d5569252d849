/*
 * Stand-in for the AutoNavi map SDK (com.amap.mapapi): one place found by PoiSearch.
 */
package com.amap.mapapi.core;

public class PoiItem {
	private final GeoPoint point;
	private final String title;
	private final String snippet;
	private final String tel;

	PoiItem(GeoPoint point, String title, String snippet, String tel) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
		this.tel = tel;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	/** The address. */
	public String getSnippet() {
		return snippet;
	}

	/** Phone numbers separated by ";", or "". */
	public String getTel() {
		return tel;
	}
}
