/*
 * Stand-in for the AutoNavi map SDK (com.amap.mapapi): the checked exception of its searches.
 */
package com.amap.mapapi.core;

public class AMapException extends Exception {
	private static final long serialVersionUID = 1L;

	public AMapException(String errorMessage) {
		super(errorMessage);
	}

	public String getErrorMessage() {
		return getMessage();
	}
}
