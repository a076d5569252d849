/*
 * Receives the broadcast that StartService's alarm sends and starts StartService again with a RUN
 * action, which closes the scheduling loop between the two classes.
 */
package com.garberia.firstaid.util.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PlanStartReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent serviceIntent = new Intent("android.intent.action.RUN");
		serviceIntent.setClass(context, StartService.class);
		serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startService(serviceIntent);
	}
}
