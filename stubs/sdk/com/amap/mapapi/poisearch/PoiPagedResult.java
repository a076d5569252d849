/*
 * Stand-in for the AutoNavi map SDK (com.amap.mapapi): the result of a PoiSearch, in pages numbered from 1.
 */
package com.amap.mapapi.poisearch;

import com.amap.mapapi.core.AMapException;
import com.amap.mapapi.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiPagedResult {
	private final List<PoiItem> items;
	private final int pageSize;

	PoiPagedResult(List<PoiItem> items, int pageSize) {
		this.items = items;
		this.pageSize = pageSize;
	}

	public int getPageCount() {
		return (items.size() + pageSize - 1) / pageSize;
	}

	/** A new list holding page pageNumber. */
	public List<PoiItem> getPage(int pageNumber) throws AMapException {
		if (pageNumber < 1 || pageNumber > getPageCount()) {
			throw new AMapException("无效的参数 - IllegalArgumentException");
		}
		int from = (pageNumber - 1) * pageSize;
		return new ArrayList<PoiItem>(items.subList(from, Math.min(from + pageSize, items.size())));
	}
}
