/*
 * Before each test, marks the first run done, starts the push service and opens Settings from row
 * 3 of tab 5's second list. tap finds the row whose adapter item is the same Preference object
 * that findPreference returns, clicks it, then idles. installed reads the last broadcast as a
 * shortcut install request, checks its name and returns the shortcut's own intent. dialled builds
 * TelShortCut from that intent and returns the number it called. reopen builds a fresh Setting, so
 * what it shows comes from stored values.
 */
package com.garberia.firstaid.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import com.garberia.firstaid.hotline.LocationShortCut;
import com.garberia.firstaid.hotline.TelShortCut;
import com.garberia.firstaid.util.SettingUtil;
import com.garberia.firstaid.util.Shortcut;

import java.util.List;

import org.androidpn.client.NotificationService;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen opened from tab 5; the hotline and SOS shortcuts: the home-screen shortcuts made there. */
public class SettingTest extends AppHost {
	/**
	 * The screen under test, opened anew before each test.
	 */
	private Setting setting;

	@Before
	public void openSetting() {
		SettingUtil.setFirstRun(app(), false);
		SettingUtil.startService(app());
		setting = fromMore(R.id.listView2, 3, Setting.class);
	}

	private static Setting reopen() {
		return Robolectric.buildActivity(Setting.class, new Intent("Setting")).setup().get();
	}

	/** A tap on the preference's row. */
	private void tap(String key) {
		ListView list = setting.getListView();
		ListAdapter rows = list.getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			// Rows are matched by identity with the Preference object; a key with no row clicks
			// nothing and only idles.
			if (rows.getItem(i) == setting.findPreference(key)) list.performItemClick(null, i, i);
		}
		// idle runs what the click posts, such as a dialog or a stored change, before the caller
		// checks it.
		idle();
	}

	/** The shortcut the launcher was last asked to install, checked to bear the name. */
	private static Intent installed(String name) {
		List<Intent> sent = shadowOf(app()).getBroadcastIntents();
		// The last broadcast is taken; an empty list throws here, since the index would be -1.
		Intent install = sent.get(sent.size() - 1);
		assertEquals(Shortcut.ACTION_INSTALL_SHORTCUT, install.getAction());
		assertEquals(name, install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		return install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
	}

	/** The shortcut opened from the home screen: it dials and closes. */
	private static String dialled(Intent shortcut) {
		TelShortCut tel = Robolectric.buildActivity(TelShortCut.class, shortcut).setup().get();
		// The shortcut activity starts the call and finishes during setup, so it is already
		// finishing.
		assertTrue(tel.isFinishing());
		Intent call = started();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		return call.getDataString();
	}

	@Test
	public void pushOnOffStartsAndStopsPushService() {
		assertTrue(((CheckBoxPreference) setting.findPreference("ispropelling")).isChecked());
		// Clearing the started services lets getNextStartedService below see only the restart.
		shadowOf(app()).clearStartedServices();
		tap("ispropelling");
		assertFalse(app().getSharedPreferences("client_preferences", 0).getBoolean("SETTINGS_NOTIFICATION_ENABLED", true));
		assertEquals(NotificationService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
		// With push off, the switches that depend on it are disabled; turning push on enables them
		// again.
		assertFalse(setting.findPreference("propelling_is_shake").isEnabled());
		tap("ispropelling");
		assertEquals(NotificationService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		assertTrue(setting.findPreference("propelling_is_music").isEnabled());
	}

	@Test
	public void switchesAreStoredAndShownAgain() {
		tap("propelling_is_shake");
		tap("propelling_is_music");
		tap("autoCheckUpdate");
		assertTrue(SettingUtil.isVibrate(app()) && SettingUtil.isAlarm(app()));
		assertFalse(SettingUtil.isAutoCheckUpdate(app()));
		// reopen builds a new screen, so the unchecked box comes from the stored value, not from
		// the screen that was tapped.
		assertFalse(((CheckBoxPreference) reopen().findPreference("autoCheckUpdate")).isChecked());
	}

	@Test
	public void rowsPerPageIsUsedAndKeptAfterRestart() throws Exception {
		tap("rows");
		// Item 3 of the dialog is 20, and the static SettingUtil.ROW takes it at once.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		idle();
		assertEquals(20, SettingUtil.ROW);
		assertEquals("20", ((ListPreference) reopen().findPreference("rows")).getValue());

		SettingUtil.ROW = 10; // a new process, without the update check (StartTest)
		SettingUtil.setAutoCheckUpdate(app(), false);
		// Clearing queued activities lets the wait below see only what this splash starts.
		shadowOf(app()).clearNextStartedActivities();
		Robolectric.buildActivity(FirsrtLoad.class).setup();
		waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
		// The splash reads the stored 20 back into ROW, which was set to 10 just before.
		assertEquals(20, SettingUtil.ROW);
	}

	@Test
	public void networkSettingsOpen() {
		tap("wifi");
		// wifi and gprs open system settings screens named by explicit component.
		assertEquals("com.android.settings.WirelessSettings", started().getComponent().getClassName());
		tap("gprs");
		assertEquals("com.android.settings.SecuritySettings", started().getComponent().getClassName());
	}

	@Test
	public void hotlineAndOwnShortcutsDialTheirNumbers() {
		tap("telshortcut");
		// The started screen's className extra names Hotline; open builds it, and whichActivity
		// shows the hotline runs in its title-bar mode.
		assertEquals("Hotline", shadowOf(app()).peekNextStartedActivity().getStringExtra("className"));
		Hotline hotline = open(Hotline.class);
		assertEquals(Hotline.ISTITLEBAR, Hotline.whichActivity);
		clickRow((ListView) hotline.findViewById(R.id.telListView), 2);
		confirm();
		assertEquals("tel://119", dialled(installed("火警")));
		assertEquals(R.id.menu_5, app().getMenu_id());

		tap("myshortcut");
		Dialog form = ShadowDialog.getLatestDialog();
		((EditText) form.findViewById(R.id.shortCutName)).setText("家人");
		((EditText) form.findViewById(R.id.shortCutNum)).setText("13800000000");
		// The form's name and number become the shortcut's name and dialled number.
		confirm();
		assertEquals("tel://13800000000", dialled(installed("家人")));

		tap("send_position");
		Intent send = installed("坐标发送");
		assertEquals(LocationShortCut.class.getName(), send.getComponent().getClassName());
		// The position shortcut's intent names LocationShortCut and carries no extras.
		assertNull(send.getExtras());
	}
}
