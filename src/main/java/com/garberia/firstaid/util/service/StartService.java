/*
 * Runs as a self-repeating background job. Five seconds after creation it calls checkAssis and
 * checkMyQuestion, whose bodies are empty here. It then sets an AlarmManager broadcast to
 * PlanStartReceiver for the next start and stops itself, and PlanStartReceiver starts it again.
 * getAssisOnServerByMaxAssisId posts to the firstaid_assis endpoint under the base URL from
 * resources. It returns the reply's assisList array, or null when there is no reply or the JSON
 * cannot be read.
 */
package com.garberia.firstaid.util.service;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.garberia.firstaid.R;
import com.garberia.firstaid.util.HttpUtil;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartService extends Service {
	private int i;
	private String parentURL;
	private NotificationManager mNotificationManager;
	private final String[] keys = { "_id", "id", "title", "author", "content", "builddate",
			"modifiedTime", "statistical", "count", "recommendation" };
	private AlarmManager am;
	private Handler handler = new Handler();

	public void onCreate() {
		parentURL = (String) getText(R.string.url);
		// All work runs on the main-thread handler after 5000 ms. stopSelf comes last, so the
		// alarm is already set before the service ends.
		handler.postDelayed(new Runnable() {
			public void run() {
				checkAssis();
				checkMyQuestion();
				planToStartService();
				stopSelf();
			}
		}, 5000);
	}

	/** Schedules the next run: every half hour from 9:00 to 21:00, after 21:00 at 9:00 the next day. */
	private void planToStartService() {
		Intent intent0 = new Intent(this, PlanStartReceiver.class);
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, intent0, 0);
		am = (AlarmManager) getSystemService(ALARM_SERVICE);
		Calendar c = Calendar.getInstance();
		final int mYear = c.get(Calendar.YEAR);
		final int mMobth = c.get(Calendar.MONTH);
		final int mDay = c.get(Calendar.DAY_OF_MONTH);
		final int mHour = c.getTime().getHours();
		final int mMinute = c.getTime().getMinutes();
		// Examples: at 10:15 the next run is 10:30, and at 10:45 it is 11:00. At 20:45 it is
		// 21:00, and that run then takes the branch below.
		if (9 <= mHour && mHour <= 20) {
			if (mMinute < 30) {
				c.set(mYear, mMobth, mDay, mHour, 30, 0);
			} else {
				c.set(mYear, mMobth, mDay, mHour + 1, 0, 0);
			}
			am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);
		}
		// At any minute of hour 21 the next run is 9:00 tomorrow. From 22:00 to 8:59 neither
		// branch matches, so no alarm is set.
		if (mHour == 21) {
			c.set(mYear, mMobth, mDay, 0, 0, 0);
			// Midnight today plus 24 h plus 9 h gives 9:00 tomorrow. The sum, 118,800,000 ms, fits
			// in an int.
			c.setTimeInMillis(c.getTimeInMillis() + (1000 * 60 * 60 * 24) + (1000 * 60 * 60 * 9));
			am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);
		}
	}

	private void checkAssis() {
	}

	private JSONArray getAssisOnServerByMaxAssisId(int id) {
		JSONArray array = null;
		StringBuffer url = new StringBuffer();
		url.append(parentURL + "firstaid_assis/findAssisByMaxAssisId");
		url.append("?id=" + id);
		String body = HttpUtil.queryStringForPost(url.toString());
		if (body != null) {
			try {
				array = new JSONObject(body).getJSONArray("assisList");
			} catch (JSONException e) {
				Log.e("test", "_e.getMessage():" + e.getMessage());
			}
		}
		return array;
	}

	private void checkMyQuestion() {
	}

	private void startAssisNotification(int count) {
	}

	public void onStart(Intent intent, int startid) {

	}

	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onDestroy() {
		super.onDestroy();
	}
}
