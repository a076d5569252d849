/*
 * Dials an emergency number from a shortcut without showing any screen: onCreate reads the
 * shortcut label, resolves a number, starts the call and finishes in one pass. For labels other
 * than the fixed service name, it looks up the country that Hotline saved in the "FirstAid"
 * preferences. It indexes the row with the same comma order that Hotline builds.
 */
package com.garberia.firstaid.hotline;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.garberia.firstaid.hotline.dao.DBHelper1;

public class TelShortCut extends Activity {
	private SharedPreferences sp;
	private String callNum;
	private String shortCutName, content;
	private DBHelper1 dbHelper;
	private Cursor cursor;
	/**
	 * The same columns Hotline queries. Only the read order in getCountryInfo decides index
	 * meanings.
	 */
	private final String[] keys = { "_id", "country_name_cn", "police",
			"fire", "ambulance", "fromPhone", "poisonsInformation" };
	/**
     * Called when the activity is first created.
     */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getNum();
		call();
		finish();
	}

	private void getNum() {
		// The launching intent must carry extras with shortCutName; every branch below keys on
		// this label.
		shortCutName = getIntent().getExtras().getString("shortCutName");
		Log.v("test", "TelShortCut getNum():" + shortCutName);
		if (!shortCutName.trim().equals("医键通")) {
			sp = this.getSharedPreferences("FirstAid", this.MODE_PRIVATE);
			// Falls back to the same default country name that Hotline saves on first launch.
			String countyName = sp.getString("countyName", "中国");
			Log.v("test", "countyName:" + countyName);
			String[] help_num = null;
			if (dbHelper == null) {
				dbHelper = new DBHelper1(this);
			}
			// The stored country is looked up by name, so a renamed row leaves content empty and
			// no number is taken from it.
			getCountryInfo(countyName);
			// An empty content becomes six nulls, so indexes 1 to 5 stay in bounds and callNum
			// stays null.
			help_num = content.length() == 0 ? new String[6] : content.split(",");
			// The labels map to indexes 1 to 5 in the same order as Hotline's help_numName:
			// ambulance, police, fire, poisonsInformation, fromPhone.
			if (shortCutName.trim().equals("急救中心")) {
				callNum = help_num[1];
			}
			if (shortCutName.trim().equals("匪警")) {
				callNum = help_num[2];
			}
			if (shortCutName.trim().equals("火警")) {
				callNum = help_num[3];
			}
			if (shortCutName.trim().equals("中毒咨询")) {
				callNum = help_num[4];
			}
			if (shortCutName.trim().equals("裸机呼叫")) {
				callNum = help_num[5];
			}
		} else {
			// A fixed service number; no database is opened on this path.
			callNum = "4001111111";
		}
		// A shortcut under a name of its own dials the number it was made with.
		if (callNum == null) {
			callNum = getIntent().getExtras().getString("shortCutNum");
		}
	}

	private void call() {
		Log.v("test", "TelShortCut call()：" + callNum);
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel://"
				+ callNum));
		startActivity(intent);
	}

	private void getCountryInfo(String countryName) {
		Log.v("test", "getCountryInfo !!!!!!!!!!!!!!!");
		// Builds the same name,ambulance,police,fire,poisonsInformation,fromPhone string as
		// Hotline, with the last matching row winning.
		content = new String();
		cursor = dbHelper.find("world_help_calls", keys, "country_name_cn",
				countryName);
		if (cursor == null || cursor.getCount() == 0) {
			return;
		}
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			content = cursor.getString(cursor
					.getColumnIndexOrThrow("country_name_cn"))
					+ ","
					+ cursor.getString(cursor.getColumnIndexOrThrow("ambulance"))
					+ ","
					+ cursor.getString(cursor.getColumnIndexOrThrow("police"))
					+ ","
					+ cursor.getString(cursor.getColumnIndexOrThrow("fire"))
					+ ","
					+ cursor.getString(cursor
							.getColumnIndexOrThrow("poisonsInformation"))
					+ ","
					+ cursor.getString(cursor
							.getColumnIndexOrThrow("fromPhone"));
			cursor.moveToNext();
		}
	}

	 @Override
		protected void onDestroy() {
			Log.v("test", "TelShortCut onDestroy()");
			super.onDestroy();
		}
	@Override
	protected void onResume() {
		Log.v("test", "TelShortCut onResume()");
		super.onResume();
	}

	@Override
	public void finish() {
		Log.v("test", "TelShortCut finish()");
		// 医键通快捷方式不打开数据库
		if (dbHelper != null) {
			dbHelper.close();
		}
		super.finish();
	}
}
