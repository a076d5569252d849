/*
 * Stand-in for the AutoNavi map SDK (com.amap.mapapi): the layer that draws a Route and shows the popup of
 * one of its points at a time (start, then end). Its ends cannot be dragged, so the registered handler is
 * never called.
 */
package com.amap.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.Gravity;
import android.widget.TextView;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.route.Route;

import java.util.Locale;

public class RouteOverlay extends Overlay {
	private final Context context;
	private final Route route;
	private MapView mapView;
	private TextView popup;
	private int popupIndex = -1;

	public RouteOverlay(Context context, Route route) {
		this.context = context;
		this.route = route;
	}

	/** The stand-in draws no route buttons either way. */
	public void showRouteButton(boolean show) {
	}

	public void registerRouteMessage(RouteMessageHandler handler) {
	}

	public void addToMap(MapView mapView) {
		this.mapView = mapView;
		if (!mapView.getOverlays().contains(this)) {
			mapView.getOverlays().add(this);
		}
		mapView.invalidate();
	}

	public void removeFromMap(MapView mapView) {
		closePopup();
		mapView.getOverlays().remove(this);
		mapView.invalidate();
	}

	public void restoreOverlay(MapView mapView) {
		addToMap(mapView);
	}

	public GeoPoint getStartPos() {
		return route.getStartPos();
	}

	public GeoPoint getEndPos() {
		return route.getTargetPos();
	}

	public void showNextPopUpWindow() {
		showPopup(Math.min(popupIndex + 1, 1));
	}

	public void showPrevPopUpWindow() {
		showPopup(Math.max(popupIndex - 1, 0));
	}

	private void closePopup() {
		if (popup != null && mapView != null) {
			mapView.removeView(popup);
		}
		popup = null;
	}

	private void showPopup(int index) {
		closePopup();
		if (mapView == null) {
			return;
		}
		popupIndex = index;
		popup = new TextView(context);
		popup.setBackgroundColor(0xEEFFFFFF);
		popup.setTextColor(0xFF333333);
		popup.setPadding(12, 8, 12, 8);
		popup.setText(index == 0 ? String.format(Locale.CHINA, "起点：沿直线前往终点，约%.1f公里",
				MapController.calculateDistance(getStartPos(), getEndPos()) / 1000) : "终点");
		GeoPoint at = index == 0 ? getStartPos() : getEndPos();
		mapView.addView(popup, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, at, 0, -12, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		mapView.getController().animateTo(at);
	}

	@Override
	void draw(Canvas canvas, MapView view) {
		Point a = view.toPixels(getStartPos()), b = view.toPixels(getEndPos());
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0xCC2A7DE1);
		paint.setStrokeWidth(8);
		canvas.drawLine(a.x, a.y, b.x, b.y, paint);
		paint.setColor(0xFF2FA84F);
		canvas.drawCircle(a.x, a.y, 10, paint);
		paint.setColor(0xFFD93A2B);
		canvas.drawCircle(b.x, b.y, 10, paint);
	}
}
