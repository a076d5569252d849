/*
 * Stand-in for the AutoNavi map SDK (com.amap.mapapi): the checked exception of its searches.
 */
package com.amap.mapapi.core;

public class AMapException extends Exception {
	public AMapException(String errorMessage) {
		super(errorMessage);
	}

	public String getErrorMessage() {
		return getMessage();
	}
}
