/*
 * Drives the launcher and the tab host inside Robolectric through the helpers inherited from
 * AppHost. The first test clears the stored database path and deletes the database so the splash
 * screen runs as on a fresh install. It then waits on each chore the splash starts, in turn:
 * settings defaults, the push service, the copied database and the update dialog. Only after that
 * does it build the tab host from the intent the splash started. The other tests build the tab
 * host directly and change the tab id stored on the application, then pause and resume the
 * controller so the host reads it again, or drive the options menu with onPrepareOptionsMenu and
 * clickMenuItem.
 */
package com.garberia.firstaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.view.Menu;
import android.widget.ProgressBar;

import com.garberia.firstaid.hotline.Hotline;
import com.garberia.firstaid.more.MoreActivity;
import com.garberia.firstaid.nearby.NearByFirst;
import com.garberia.firstaid.personal.Login;
import com.garberia.firstaid.personal.entity.UmengUser;
import com.garberia.firstaid.util.SettingUtil;
import com.garberia.firstaid.util.config.TopConfig;

import org.androidpn.client.NotificationService;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/** The launcher, the tab host and its menu key (leaving: OfferWallTest; tab 4: personal/LoginTest). */
public class StartTest extends AppHost {
	@Test
	public void launcherRunsSplashChoresThenTabHost() throws Exception {
		// Both the static path and the stored DB_SAVE_PATH are cleared, so the later wait for a
		// non-null path shows that this splash run set it.
		TopConfig.databasesPath = null;
		app().getSharedPreferences("FirstAid", Context.MODE_PRIVATE).edit().remove("DB_SAVE_PATH").commit();
		app().deleteDatabase("FirstAidFromWeb.db"); // a fresh install
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		FirsrtLoad splash = Robolectric.buildActivity(FirsrtLoad.class, launch).setup().get();
		ProgressBar bar = (ProgressBar) splash.findViewById(R.id.myProgressBar);
		// The splash hands over by starting the next activity, so the wait polls until one is
		// queued before the bar and finishing checks run.
		waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
		Intent tabs = next(MyTabActivity.class);
		assertEquals(100, bar.getProgress());
		assertTrue(splash.isFinishing());
		SharedPreferences prefs = app().getSharedPreferences("client_preferences", Context.MODE_PRIVATE);
		assertFalse(SettingUtil.isFirstRun(app()));
		assertTrue(SettingUtil.isAlarm(app()) && SettingUtil.isVibrate(app()) && SettingUtil.isAutoCheckUpdate(app()));
		assertTrue(prefs.getBoolean("SETTINGS_NOTIFICATION_ENABLED", false));
		// The notification switch is stored as on and NotificationService is queued to start;
		// getNextStartedService takes the first queued service.
		assertEquals(NotificationService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		assertEquals(R.drawable.notificationicon, prefs.getInt("NOTIFICATION_ICON", 0));
		// The database path is set off the main thread, so it is polled rather than read at once.
		waitFor(() -> TopConfig.databasesPath != null);
		assertEquals(SettingUtil.getDB_SAVE_PATH(app()), TopConfig.databasesPath);
		String local = TopConfig.databasesPath + "FirstAidFromWeb.db";
		// Polls until the copied database opens and holds the three tables; an SQLiteException
		// while the file is missing or incomplete counts as not ready. The query counts
		// sqlite_master rows named assis, train or forum, so 3 means each one exists.
		waitFor(() -> {
			try (SQLiteDatabase db = SQLiteDatabase.openDatabase(local, null, SQLiteDatabase.OPEN_READONLY)) {
				return DatabaseUtils.queryNumEntries(db, "sqlite_master", "name IN ('assis','train','forum')") == 3;
			} catch (SQLiteException e) {
				return false;
			}
		});
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null); // the update check, on by default
		assertEquals("发现新版本 1.1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		MyTabActivity host = Robolectric.buildActivity(MyTabActivity.class, tabs).setup().get();
		assertEquals(5, host.getTabHost().getTabWidget().getTabCount());
		// The tab tagged menu_1 hosts its activity in the local activity manager, and that
		// activity is the first-aid main list.
		assertTrue(host.getLocalActivityManager().getActivity("menu_1") instanceof FirstAidMain);
	}

	@Test
	public void barSwitchesTabsAndTheStoredTabComesBack() {
		// Built without an intent, so the host starts on its default tab, menu_1.
		ActivityController<MyTabActivity> controller = Robolectric.buildActivity(MyTabActivity.class).setup();
		MyTabActivity host = controller.get();
		assertEquals("menu_1", host.getTabHost().getCurrentTabTag());
		assertTrue(tab(host, R.id.menu_2) instanceof Hotline);
		assertTrue(tab(host, R.id.menu_3) instanceof NearByFirst);
		assertTrue(tab(host, R.id.menu_5) instanceof MoreActivity);

		// setMenu_id stores the wanted tab on the application; pause and resume make the host read
		// it again, and idle runs any switch it posts.
		app().setMenu_id(R.id.menu_2);
		controller.pause().resume();
		idle();
		assertEquals("menu_2", host.getTabHost().getCurrentTabTag());
	}

	@Test
	public void personalTabWithoutNetworkFallsBackToFirstTab() {
		ActivityController<MyTabActivity> controller = Robolectric.buildActivity(MyTabActivity.class).setup();
		// With a user set and menu_4 stored, only the network is missing, and offline makes the
		// host fall back to menu_1 on resume.
		app().setUmengUser(new UmengUser());
		app().setMenu_id(R.id.menu_4);
		offline();
		controller.pause().resume();
		assertEquals("menu_1", controller.get().getTabHost().getCurrentTabTag());
	}

	@Test
	public void menuKeyLogsInAndOut() {
		MyTabActivity host = tabHost();
		Menu menu = new RoboMenu(host);
		// onPrepareOptionsMenu fills the RoboMenu, and item 0's title depends on whether a user is
		// set; Menu.NONE is 0, the id clicked.
		host.onPrepareOptionsMenu(menu);
		assertEquals("登陆", menu.getItem(0).getTitle());
		shadowOf((Activity) host).clickMenuItem(Menu.NONE);
		next(Login.class);

		app().setUmengUser(new UmengUser());
		// Moving to tab 5 first shows that logging out brings the host back to menu_1 from another
		// tab.
		tab(host, R.id.menu_5);
		host.onPrepareOptionsMenu(menu);
		assertEquals("注销", menu.getItem(0).getTitle());
		shadowOf((Activity) host).clickMenuItem(Menu.NONE);
		assertNull(app().getUmengUser());
		assertEquals("menu_1", host.getTabHost().getCurrentTabTag());
	}
}
