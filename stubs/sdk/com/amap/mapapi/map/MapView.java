/*
 * Stand-in for the AutoNavi map SDK (com.amap.mapapi): the map view. No map renderer is rebuilt: it draws no
 * tiles, only a plain ground, its overlays (markers, my location, routes) and their popups, placed by a Mercator
 * projection of the centre and zoom level.
 */
package com.amap.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.amap.mapapi.core.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	GeoPoint center = new GeoPoint(39908823, 116397470);
	int zoom = 12;
	private boolean satellite;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	/** The stand-in has no built-in zoom buttons to show. */
	public void setBuiltInZoomControls(boolean on) {
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	/** Satellite view shows a darker ground. */
	public void setSatellite(boolean on) {
		satellite = on;
		invalidate();
	}

	public int getZoomLevel() {
		return zoom;
	}

	private static double worldX(GeoPoint p, int zoom) {
		return (p.getLongitudeE6() / 1E6 + 180) / 360 * (256L << zoom);
	}

	private static double worldY(GeoPoint p, int zoom) {
		double sin = Math.sin(Math.toRadians(p.getLatitudeE6() / 1E6));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * (256L << zoom);
	}

	private int width() {
		return getWidth() > 0 ? getWidth() : 480;
	}

	private int height() {
		return getHeight() > 0 ? getHeight() : 800;
	}

	/** The view pixel of a point. */
	Point toPixels(GeoPoint p) {
		return new Point((int) Math.round(worldX(p, zoom) - worldX(center, zoom) + width() / 2.0),
				(int) Math.round(worldY(p, zoom) - worldY(center, zoom) + height() / 2.0));
	}

	/** Whether the box between two corners fits in the view at a zoom level. */
	boolean fits(GeoPoint lowerLeft, GeoPoint upperRight, int level) {
		return worldX(upperRight, level) - worldX(lowerLeft, level) <= width() * 0.9
				&& worldY(lowerLeft, level) - worldY(upperRight, level) <= height() * 0.9;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	/** A popup sits at its point plus its offset, aligned by its gravity. */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight(), x = 0, y = 0;
			if (child.getLayoutParams() instanceof LayoutParams) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				Point p = lp.point != null ? toPixels(lp.point) : new Point(0, 0);
				x = p.x + lp.x;
				y = p.y + lp.y;
				int horizontal = lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
				int vertical = lp.alignment & Gravity.VERTICAL_GRAVITY_MASK;
				x -= horizontal == Gravity.CENTER_HORIZONTAL ? w / 2 : horizontal == Gravity.RIGHT ? w : 0;
				y -= vertical == Gravity.CENTER_VERTICAL ? h / 2 : vertical == Gravity.BOTTOM ? h : 0;
			}
			child.layout(x, y, x + w, y + h);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(satellite ? 0xFF3E5B3A : 0xFFF2EFE9);
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.draw(canvas, this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			for (int i = overlays.size() - 1; i >= 0; i--) {
				if (overlays.get(i).onTap(event.getX(), event.getY(), this)) {
					break;
				}
			}
		}
		return true;
	}

	/** Places a child view (a popup) on the map. */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		final GeoPoint point;
		final int x, y, alignment;

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
			super(width, height);
			this.point = point;
			this.x = x;
			this.y = y;
			this.alignment = alignment;
		}
	}
}
