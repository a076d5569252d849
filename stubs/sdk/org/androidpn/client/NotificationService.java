/*
 * Stand-in for androidpn's NotificationService (org.androidpn.client). The real service holds the
 * XMPP connection to the push server; this plain stand-in only runs while started, so that starting
 * and stopping push can be seen, and connects to nothing.
 */
package org.androidpn.client;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class NotificationService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}
}
