/*
 * Gets the device location and then either opens MyLocation with the coordinates or shares a help
 * message and starts SendLocationService. onResume takes the launch extras and calls start, which
 * checks the network, schedules the location request 500 ms later and shows a progress dialog. The
 * listener writes the fix into static fields and calls sendMsg, which closes the dialog and
 * finishes the activity. onDestroy stops updates. geocoder is a separate static helper for reverse
 * lookup.
 */
package com.garberia.firstaid.hotline;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.amap.mapapi.core.AMapException;
import com.amap.mapapi.geocoder.Geocoder;
import com.amap.mapapi.location.LocationManagerProxy;
import com.garberia.firstaid.nearby.MyLocation;
import com.garberia.firstaid.nearby.entity.AddressComponents;
import com.garberia.firstaid.util.CheckNetwork;
import com.garberia.firstaid.util.DataCheckUtil;
import com.garberia.firstaid.util.ProgressDialogUtil;
import com.garberia.firstaid.util.config.Config;
import com.garberia.firstaid.util.myactivity.MyActivity;
import com.garberia.firstaid.util.service.SendLocationService;

import java.util.List;

public class LocationShortCut extends MyActivity{
	private Bundle bundle;
	private static Config config;
	private String shortcut_content;
	private Handler handler = new Handler();
	/**
	 * Static fields holding the latest fix, written by the listener just before sendMsg reads
	 * them.
	 */
	private static double geoLat, geoLng;
	public LocationManagerProxy locationManager;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Runs on every onResume, so returning to the activity requests a location again. Without a
	 * network it only shows a toast.
	 */
	private void start() {
		if (CheckNetwork.checkNetwork2(this)) {
			getLocationReturn(this);
			ProgressDialogUtil.show2(this);
		} else {
			DataCheckUtil.showToast("请检查你的网络是否可用", context);

		}
	}



	// 分享位置信息
	public void sendMsg(String message) {

		// Any extras on the launching intent choose the map screen; none choose sharing plus the
		// service.
		if (bundle != null) {
			Intent intent = new Intent(LocationShortCut.this, MyLocation.class);
			intent.putExtra("geoLat", geoLat);
			intent.putExtra("geoLng", geoLng);
			LocationShortCut.this.startActivity(intent);
		} else {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, message);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			LocationShortCut.this.startActivity(Intent.createChooser(intent, "分享"));

			// The service receives the same coordinates as doubles in its extras.
			Intent mIntent = new Intent(LocationShortCut.this, SendLocationService.class);
			Bundle mBundle = new Bundle();
			mBundle.putDouble("geoLat", geoLat);
			mBundle.putDouble("geoLng", geoLng);
			mIntent.putExtras(mBundle);
			LocationShortCut.this.startService(mIntent);

		}
		ProgressDialogUtil.close();
		LocationShortCut.this.finish();
	}

	public final LocationListener mLocationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			String message = null;
			if (location != null) {
				geoLat = location.getLatitude();
				geoLng = location.getLongitude();
				// A fix of exactly 0,0 is treated as no position, and the message becomes "0".
				if (!(geoLat == 0 && geoLng == 0)) {
					message = "我出现了意外伤病,需要紧急医疗救援,以下是我所在的地理位置,请帮我联系当地的急救中心并通知我亲友."
							+ "http://map.google.cn/?q=loc:" + geoLat + ","
							+ geoLng;
				} else {
					if (geoLat == 0 || geoLng == 0) {
						message = "0";
					}
				}
				sendMsg(message);
			}
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};
	/**
	 * 获取位置信息
	 */
	public void getLocationReturn(Context activity) {
		locationManager = LocationManagerProxy.getInstance(activity);
		// Runs 500 ms later on this activity's handler. The null check covers onDestroy having
		// cleared locationManager in the meantime.
		handler.postDelayed(new Runnable() {
			public void run() {
				if (locationManager != null) {
					Log.v("test", "locationManager!=null");
					enableMyLocation(activity);
				} else {
					Log.v("test", "locationManager==null");
				}
			}
		}, 500);

	}
	/**
	 * 设置定位条件并请求位置更新
	 */
	public boolean enableMyLocation(Context activity) {
		boolean bRet = true;

		// 构建Criteria对象
		Criteria cri = new Criteria();

		// 设置精度要求
		cri.setAccuracy(Criteria.ACCURACY_COARSE);

		// 设置高度信息要求
		cri.setAltitudeRequired(false);

		// 设置方位信息要求
		cri.setBearingRequired(false);

		// 设置花费要求
		cri.setCostAllowed(false);

		// 获取最适合的条件
		String strBestProvider = locationManager.getBestProvider(cri, true);

		// The provider is the best enabled one for coarse accuracy with no altitude, bearing or
		// cost. A null result means no updates are requested, so the listener never fires.
		if (strBestProvider != null) {
			// Asks for updates at most every 3000 ms and after moves of at least 50 m. The first
			// fix already ends the activity through sendMsg.
			locationManager.requestLocationUpdates(strBestProvider, 3000, 50,
					mLocationListener);
		}
		// Always true, whether or not a provider was found.
		return bRet;
	}

	@Override
	protected void onDestroy() {
		// Unregisters the listener before destroying the proxy. Clearing the field makes any
		// pending delayed request skip.
		if (locationManager != null) {
			locationManager.removeUpdates(mLocationListener);
			locationManager.destory();
		}
		locationManager = null;
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		bundle = getIntent().getExtras();
		config = (Config) getApplicationContext();
		start();
		super.onResume();
	}

	/**
	 * Asks for up to 3 candidate addresses and copies five fields from the last one. With no
	 * result, or on AMapException, it returns an empty AddressComponents.
	 */
	public static AddressComponents geocoder(Context context, double mlat,
			double mLon) {// 经纬度
		Geocoder coder = new Geocoder(context);
		AddressComponents addressComponents = new AddressComponents();
		try {
			List<Address> address = coder.getFromRawGpsLocation(mlat, mLon, 3);
			Log.v("test", address.toString());
			if (address != null && address.size() > 0) {
				Address addres = address.get(address.size() - 1);
				addressComponents.setAdministrativeArea(addres
						.getAdminArea());
				addressComponents.setPostalCode(addres
						.getPostalCode());
				addressComponents.setConuntryCode(addres
						.getCountryCode());
				addressComponents.setCountry(addres
						.getCountryName());
				addressComponents.setLocality(addres
						.getLocality());
			}

		} catch (AMapException e) {
			e.printStackTrace();
		}
		return addressComponents;
	}

	public void finish() {
		super.finish();
	}
}
