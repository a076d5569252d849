/*
 * Draws a list of points of interest on the map. When one is tapped, it shows a popup with the
 * point's name and address, a dial action and a route action. onTap records the tapped index in
 * the static number, and getLayoutParam reads it to anchor the popup above that point, lifted by
 * the marker height. The route action writes start, end and name into the application-wide Config
 * object, then starts RouteDemo, which reads them there.
 */
package com.garberia.firstaid.nearby;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.PoiItem;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.PoiOverlay;
import com.amap.mapapi.map.RouteOverlay;
import com.amap.mapapi.route.Route;
import com.garberia.firstaid.R;
import com.garberia.firstaid.util.config.Config;

import java.util.List;

/**
 * 描述：显示本地的地图信息
 * 
 */
public class MyPoiOverlay extends PoiOverlay {
	private List<PoiItem> poiItem;
	private Context context;
	private Activity activity;
	private int height;// 得到覆盖物的高
	/**
	 * Static, so every instance shares it; onTap writes it and getLayoutParam reads it.
	 */
	static int number = 0;// 第几个点
	private Drawable drawable;
	private RouteOverlay routeOverlay;
	private List<Route> routeResult;
	private ProgressDialog progDialog;
	private int mode = 0;
	private RouteOverlay ol;
	private Config config;
	private MyLocation myLocation;
	private LayoutInflater mInflater;

	public MyPoiOverlay(Context context, Drawable marker, Activity activity,
			List<PoiItem> poi) {
		super(marker, poi);
		this.context = context;
		this.activity = activity;
		this.poiItem = poi;
		mInflater = LayoutInflater.from(context);
		// Used as a negative y offset, so the popup sits above the marker rather than over it.
		height = marker.getIntrinsicHeight();
		// The cast requires the application object to be a Config; if it is not, this throws
		// ClassCastException.
		config = (Config) activity.getApplicationContext();
	}

	@Override
	protected Drawable getPopupBackground() {
		drawable = context.getResources().getDrawable(
				R.drawable.tip_pointer_button);
		return drawable;
	}

	@Override
	protected View getPopupView(final PoiItem item) {
		View view = mInflater.inflate(R.layout.popup, null);

		TextView name = (TextView) view.findViewById(R.id.PoiName);
		TextView address = (TextView) view.findViewById(R.id.PoiAddress);
		TextView tel = (TextView) view.findViewById(R.id.PoiTel);
		TextView path = (TextView) view.findViewById(R.id.Path);

		name.setText(item.getTitle());
		String addr = item.getSnippet();
		// A missing or empty snippet falls back to a fixed country label.
		if (null == addr || 0 == addr.length()) {
			address.setText("中国");
		} else {
			address.setText(addr);
		}

		LinearLayout linearLayoutPopup = (LinearLayout) view
				.findViewById(R.id.LinearLayoutPopup);

		// 返回电话
		tel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The phone field may hold several numbers separated by ';', and only the first is
				// dialled. An empty field splits into one empty element, which takes the toast
				// branch.
				String kkk[] = item.getTel().split(";");
				Log.v("test", kkk[0]);
				if (!kkk[0].equals("")) {
					Uri uri = Uri.parse("tel:" + kkk[0]);
					// ACTION_DIAL opens the dialer with the number filled in but does not place
					// the call.
					Intent it = new Intent(Intent.ACTION_DIAL, uri);
					activity.startActivity(it);
				} else
					Toast.makeText(activity, "无相关登记电话",
							Toast.LENGTH_SHORT).show();
			}
		});

		// 返回路线
		path.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// MyLocation keeps the current position in degrees, but GeoPoint takes
				// microdegrees; for example, 30.5 becomes 30500000.
				GeoPoint startPoint = new GeoPoint(
						(int) (MyLocation.geoLat * 1E6),
						(int) (MyLocation.geoLng * 1E6));
				Intent intent = new Intent(activity, RouteDemo.class);
				intent.setAction("poi");
				// RouteDemo reads the title and both points from Config, not from the intent, so
				// they must be set here before starting it.
				config.agencyName = item.getTitle();
				config.startPoint = startPoint;
				config.endPoint = item.getPoint();
				activity.startActivity(intent);
			}
		});
		return view;
	}

	public void showToast(String showString) {
		Toast.makeText(activity.getApplicationContext(), showString,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void addToMap(MapView mapView) {
		super.addToMap(mapView);
	}

	@Override
	protected MapView.LayoutParams getLayoutParam(int index) {
		// 81 = 底部居中
		MapView.LayoutParams lp = new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, poiItem.get(number)
						.getPoint(), 0, -height,
				81);
		return lp;
	}

	@Override
	protected Drawable getPopupMarker(PoiItem item) {
		return super.getPopupMarker(item);
	}

	@Override
	protected boolean onTap(int index) {
		// Recorded before delegating, so getLayoutParam reads this index if the superclass lays
		// out the popup during the tap.
		number = index;
		return super.onTap(index);
	}
}
