/*
 * Sends the device's position to a web service, then stops itself. onStart reads geoLat and geoLng
 * from the start intent's extras and turns them into address components through LocationShortCut.
 * sartSend then calls sendLocation, which posts the user id, client key, coordinates and address
 * as JSON under the "SOS" method. The coordinates are static, so every instance of the class
 * shares them. A reply whose ret is "0" ends the attempts; otherwise at most three calls are made
 * before stopSelf.
 */
package com.garberia.firstaid.util.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.garberia.firstaid.hotline.LocationShortCut;
import com.garberia.firstaid.nearby.entity.AddressComponents;
import com.garberia.firstaid.util.SettingUtil;
import com.garberia.firstaid.util.webserviceutil.WebServiceUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SendLocationService extends Service {
	/**
	 * Attempt counter starting at 1. With three failures it goes 1, 2, 3, 4, and the fourth check
	 * stops the service.
	 */
	private int total = 1;
	private Handler handler = new Handler();
	private static double geoLat;
	private static double geoLng;
	private AddressComponents addressComponents;

	@Override
	public void onCreate() {
	}

	/** Sends the location, retrying up to three times until the server answers "0". */
	private void sartSend() {
		if (this.total <= 3) {
			Log.e("test", "重复调用次数:" + this.total);
			String ret = sendLocation();
			// A null result, from no reply or a JSON error, also counts as a failure and leads to
			// a retry.
			if (!"0".equals(ret)) {
				this.total += 1;
				sartSend();
			} else {
				this.stopSelf();
			}
		} else {
			this.stopSelf();
		}
	}

	private String sendLocation() {
		String ret = null;
		String METHOD_NAME = "SOS";
		HashMap<String, Object> PARAMS = new HashMap<String, Object>();
		JSONObject jSONObject = new JSONObject();
		JSONObject dataJson = new JSONObject();
		JSONObject locationJson = new JSONObject();
		JSONObject address_componentsJson = new JSONObject();
		try {
			jSONObject.put("id", SettingUtil.getUserId(SendLocationService.this));
			jSONObject.put("client_key", SettingUtil.getClientKey(SendLocationService.this));
			locationJson.put("lat", geoLat);
			locationJson.put("lng", geoLng);
			address_componentsJson.put("country", addressComponents.getCountry());
			address_componentsJson.put("country_code", addressComponents.getConuntryCode());
			address_componentsJson.put("administrative_area",
					addressComponents.getAdministrativeArea());
			address_componentsJson.put("locality", addressComponents.getLocality());
			// A missing postal code is sent as an empty string, so the key is always present.
			address_componentsJson.put("postal_code",
					addressComponents.getPostalCode() != null ? addressComponents.getPostalCode()
							: "");
			dataJson.put("location", locationJson);
			dataJson.put("address_components", address_componentsJson);
			jSONObject.put("data", dataJson);
			// The whole request travels as one string parameter named json.
			PARAMS.put("json", jSONObject.toString());
			String resoult = WebServiceUtils.callDotNetWS(METHOD_NAME, PARAMS);
			Log.e("test", "返回结果:" + resoult);
			// Only the "ret" field of the reply matters; "0" is read as success by sartSend. No
			// reply leaves ret null.
			if (resoult != null) {
				ret = new JSONObject(resoult).getString("ret");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public void onStart(Intent intent, int startid) {
		Bundle bundle = intent.getExtras();
		// getDouble gives 0.0 when a key is missing, so absent extras send the position 0, 0.
		geoLat = bundle.getDouble("geoLat");
		geoLng = bundle.getDouble("geoLng");
		// This must run before sartSend, because sendLocation reads every address field from
		// addressComponents.
		addressComponents = LocationShortCut.geocoder(SendLocationService.this, geoLat, geoLng);
		sartSend();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onDestroy() {
		Log.v("test", "SendLocationService onDestroy()");
		super.onDestroy();
	}
}
