/*
 * Stand-in for androidpn's client ServiceManager (org.androidpn.client). The real library keeps an
 * XMPP connection to a push server that sends commands to the phone; that is not rebuilt here. This
 * plain stand-in reads the push settings from res/raw/androidpn (a properties file), keeps them and
 * the notification icon in the client_preferences file, and starts or stops NotificationService.
 */
package org.androidpn.client;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.InputStream;
import java.util.Properties;

public class ServiceManager {

	public static final String SHARED_PREFERENCE_NAME = "client_preferences";

	private Context context;

	private SharedPreferences sharedPrefs;

	public ServiceManager(Context context) {
		this.context = context;
		sharedPrefs = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		Properties props = new Properties();
		int id = context.getResources().getIdentifier("androidpn", "raw", context.getPackageName());
		try {
			InputStream in = context.getResources().openRawResource(id);
			props.load(in);
			in.close();
		} catch (Exception e) {
			// no settings file: the service runs with empty settings
		}
		sharedPrefs.edit()
				.putString("API_KEY", props.getProperty("apiKey", ""))
				.putString("XMPP_HOST", props.getProperty("xmppHost", ""))
				.putInt("XMPP_PORT", Integer.parseInt(props.getProperty("xmppPort", "5222")))
				.commit();
	}

	public void setNotificationIcon(int iconId) {
		sharedPrefs.edit().putInt("NOTIFICATION_ICON", iconId).commit();
	}

	public void startService() {
		context.startService(new Intent(context, NotificationService.class));
	}

	public void stopService() {
		context.stopService(new Intent(context, NotificationService.class));
	}
}
