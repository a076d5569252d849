/*
 * Stand-in for the AutoNavi map SDK (com.amap.mapapi): the layer of place markers with one popup at a time.
 * Subclasses give the popup's view, background and placement.
 */
package com.amap.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.amap.mapapi.core.PoiItem;

import java.util.List;

public abstract class PoiOverlay extends Overlay {
	private final Drawable marker;
	private final List<PoiItem> items;
	private MapView mapView;
	private View popup;

	public PoiOverlay(Drawable marker, List<PoiItem> items) {
		this.marker = marker;
		this.items = items;
	}

	public void addToMap(MapView mapView) {
		this.mapView = mapView;
		mapView.getOverlays().add(this);
		mapView.invalidate();
	}

	public void removeFromMap() {
		closePopupWindow();
		if (mapView != null) {
			mapView.getOverlays().remove(this);
			mapView.invalidate();
		}
	}

	public void closePopupWindow() {
		if (popup != null && mapView != null) {
			mapView.removeView(popup);
		}
		popup = null;
	}

	/** Shows the popup of item index over its marker. */
	public void showPopupWindow(int index) {
		closePopupWindow();
		if (mapView == null || index < 0 || index >= items.size()) {
			return;
		}
		View view = getPopupView(items.get(index));
		Drawable background = getPopupBackground();
		if (background != null) {
			view.setBackgroundDrawable(background);
		}
		mapView.addView(view, getLayoutParam(index));
		popup = view;
	}

	protected abstract Drawable getPopupBackground();

	protected abstract View getPopupView(PoiItem item);

	protected abstract MapView.LayoutParams getLayoutParam(int index);

	protected Drawable getPopupMarker(PoiItem item) {
		return marker;
	}

	protected boolean onTap(int index) {
		showPopupWindow(index);
		return true;
	}

	private void setBounds(Drawable drawable, Point p) {
		int w = drawable.getIntrinsicWidth() / 2, h = drawable.getIntrinsicHeight();
		drawable.setBounds(p.x - w, p.y - h, p.x + w, p.y);
	}

	@Override
	void draw(Canvas canvas, MapView view) {
		for (PoiItem item : items) {
			Drawable drawable = getPopupMarker(item);
			setBounds(drawable, view.toPixels(item.getPoint()));
			drawable.draw(canvas);
		}
	}

	/** A tap on a marker opens its popup. */
	@Override
	boolean onTap(float x, float y, MapView view) {
		for (int i = items.size() - 1; i >= 0; i--) {
			Drawable drawable = getPopupMarker(items.get(i));
			setBounds(drawable, view.toPixels(items.get(i).getPoint()));
			if (drawable.getBounds().contains((int) x, (int) y)) {
				return onTap(i);
			}
		}
		return false;
	}
}
