/*
 * Stand-in for umeng's update SDK (com.umeng.update). update() asks the stand-in server
 * (umeng/update) for the latest version of the app, compares its version code with the app's own
 * (manifest versionCode) and hands the status to the listener on the main thread: 0 newer version,
 * 1 none, 3 no answer. With auto popup on, a newer version also shows the update dialog, whose
 * "update" button opens the download link.
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.umeng.common.UmengServer;

import org.json.JSONObject;

public class UmengUpdateAgent {

	private static boolean autoPopup = true;

	private static UmengUpdateListener listener;

	public static void setUpdateAutoPopup(boolean popup) {
		autoPopup = popup;
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(final Context context) {
		new Thread() {
			public void run() {
				final UpdateResponse response = check(context);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						// Status 2, which umeng's SDK gives when not on Wi-Fi with Wi-Fi-only
						// updates, never comes from this stub.
						int status = response == null ? 3 : response.hasUpdate ? 0 : 1;
						if (autoPopup && status == 0) {
							showUpdateDialog(context, response);
						}
						if (listener != null) {
							listener.onUpdateReturned(status, response);
						}
					}
				});
			}
		}.start();
	}

	private static UpdateResponse check(Context context) {
		try {
			int current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			String reply = UmengServer.post(context, "update", "package=" + context.getPackageName());
			if (reply == null) {
				return null;
			}
			JSONObject json = new JSONObject(reply);
			UpdateResponse response = new UpdateResponse();
			response.versionCode = json.getInt("versionCode");
			response.version = json.getString("versionName");
			response.updateLog = json.optString("updateLog");
			response.path = json.optString("path");
			response.hasUpdate = response.versionCode > current;
			return response;
		} catch (Exception e) {
			return null;
		}
	}

	public static void showUpdateDialog(final Context context, final UpdateResponse response) {
		new AlertDialog.Builder(context)
				.setTitle("发现新版本 " + response.version)
				.setMessage(response.updateLog)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(response.path));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}
}
