/*
 * Stand-in for the AutoNavi map SDK (com.amap.mapapi): place search by keyword and category within a circle,
 * done on the stand-in's place list (core.PlaceList), nearest first, in pages of the set size.
 */
package com.amap.mapapi.poisearch;

import android.content.Context;

import com.amap.mapapi.core.AMapException;
import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.PlaceList;

public class PoiSearch {
	private final Query query;
	private SearchBound bound;
	private int pageSize = 10;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public PoiPagedResult searchPOI() throws AMapException {
		if (query == null || bound == null || bound.center == null || pageSize < 1) {
			throw new AMapException("无效的参数 - IllegalArgumentException");
		}
		return new PoiPagedResult(PlaceList.search(query.keyword, query.category, bound.center,
				bound.radius), pageSize);
	}

	public static class Query {
		private final String keyword;
		private final String category;

		public Query(String keyword, String category) {
			this.keyword = keyword;
			this.category = category;
		}
	}

	public static class SearchBound {
		private final GeoPoint center;
		private final int radius;

		/** A circle of radius metres. */
		public SearchBound(GeoPoint center, int radius) {
			this.center = center;
			this.radius = radius;
		}
	}
}
