package com.garberia.firstaid.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.garberia.firstaid.AppHost;
import com.garberia.firstaid.FirsrtLoad;
import com.garberia.firstaid.R;
import com.garberia.firstaid.hotline.Hotline;
import com.garberia.firstaid.util.SettingUtil;
import com.garberia.firstaid.util.Shortcut;

import java.util.List;

import org.androidpn.client.NotificationService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** F2: the settings screen opened from tab 5. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	private Application app;
	private Setting setting;

	@Before
	public void openSetting() {
		app = RuntimeEnvironment.getApplication();
		SettingUtil.setFirstRun(app, false);
		SettingUtil.startService(app);
		MoreActivity more = AppHost.tab(AppHost.tabHost(), R.id.menu_5);
		shadowOf((ListView) more.findViewById(R.id.listView2)).performItemClick(3);
		setting = open(AppHost.next(Setting.class));
	}

	@After
	public void restoreRows() {
		SettingUtil.ROW = 10; // the rows chosen here must not reach the other tests' lists
	}

	private static Setting open(Intent intent) {
		return Robolectric.buildActivity(Setting.class, intent).setup().get();
	}

	/** A tap on the preference's row. */
	private void tap(String key) {
		ListView list = setting.getListView();
		ListAdapter rows = list.getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			if (rows.getItem(i) == setting.findPreference(key)) list.performItemClick(null, i, i);
		}
		AppHost.idle();
	}

	private Intent lastBroadcast() {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		return sent.get(sent.size() - 1);
	}

	@Test
	public void pushOnOffStartsAndStopsPushService() {
		assertTrue(((CheckBoxPreference) setting.findPreference("ispropelling")).isChecked());
		shadowOf(app).clearStartedServices();
		tap("ispropelling");
		assertFalse(app.getSharedPreferences("client_preferences", 0).getBoolean("SETTINGS_NOTIFICATION_ENABLED", true));
		assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertFalse(setting.findPreference("propelling_is_shake").isEnabled());
		tap("ispropelling");
		assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(setting.findPreference("propelling_is_music").isEnabled());
	}

	@Test
	public void switchesAreStoredAndShownAgain() {
		tap("propelling_is_shake");
		tap("propelling_is_music");
		tap("autoCheckUpdate");
		assertTrue(SettingUtil.isVibrate(app) && SettingUtil.isAlarm(app));
		assertFalse(SettingUtil.isAutoCheckUpdate(app));
		setting = open(new Intent("Setting"));
		assertFalse(((CheckBoxPreference) setting.findPreference("autoCheckUpdate")).isChecked());
	}

	@Test
	public void rowsPerPageIsUsedAndKeptAfterRestart() throws Exception {
		tap("rows");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		AppHost.idle();
		assertEquals(20, SettingUtil.ROW);
		setting = open(new Intent("Setting"));
		assertEquals("20", ((ListPreference) setting.findPreference("rows")).getValue());

		SettingUtil.ROW = 10; // a new process
		shadowOf(app).clearNextStartedActivities();
		Robolectric.buildActivity(FirsrtLoad.class).setup();
		AppHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(20, SettingUtil.ROW);
	}

	@Test
	public void networkLinksAndShortcuts() {
		tap("wifi");
		assertEquals("com.android.settings.WirelessSettings", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		tap("gprs");
		assertEquals("com.android.settings.SecuritySettings", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		tap("telshortcut");
		assertEquals("Hotline", AppHost.next(Hotline.class).getStringExtra("className"));
		assertEquals(Hotline.ISTITLEBAR, Hotline.whichActivity);

		tap("myshortcut");
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.shortCutName)).setText("家人");
		((EditText) dialog.findViewById(R.id.shortCutNum)).setText("13800000000");
		dialog.findViewById(R.id.positiveButton).performClick();
		Intent shortcut = lastBroadcast();
		assertEquals(Shortcut.ACTION_INSTALL_SHORTCUT, shortcut.getAction());
		assertEquals("家人", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertEquals("13800000000", ((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getStringExtra("shortCutNum"));

		tap("send_position");
		assertEquals("坐标发送", lastBroadcast().getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
	}
}
