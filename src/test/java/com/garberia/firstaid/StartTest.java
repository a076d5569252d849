package com.garberia.firstaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garberia.firstaid.hotline.Hotline;
import com.garberia.firstaid.more.MoreActivity;
import com.garberia.firstaid.nearby.NearByFirst;
import com.garberia.firstaid.personal.Login;
import com.garberia.firstaid.personal.UmengUserConvertUtil;
import com.garberia.firstaid.personal.entity.UmengUser;
import com.garberia.firstaid.util.SettingUtil;
import com.garberia.firstaid.util.config.Config;
import com.garberia.firstaid.util.config.TopConfig;
import com.nd.dianjin.activity.OfferAppActivity;

import org.androidpn.client.NotificationService;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A1-A4: the launcher, the tab host, its menu key and the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private Config config;

	@BeforeClass
	public static void startServer() {
		server.StubServer.start();
	}

	@Before
	public void setUp() {
		config = (Config) RuntimeEnvironment.getApplication();
		UmengUserConvertUtil.whichActivity = 0;
	}

	@Test
	public void launcherRunsSplashChoresThenTabHost() throws Exception {
		Intent launch = config.getPackageManager().getLaunchIntentForPackage(config.getPackageName());
		FirsrtLoad splash = Robolectric.buildActivity(FirsrtLoad.class, launch).setup().get();
		ProgressBar bar = (ProgressBar) splash.findViewById(R.id.myProgressBar);
		AppHost.waitFor(() -> shadowOf(config).peekNextStartedActivity() != null);
		Intent tabs = AppHost.next(MyTabActivity.class);
		assertEquals(100, bar.getProgress());
		assertTrue(splash.isFinishing());
		SharedPreferences prefs = config.getSharedPreferences("client_preferences", Context.MODE_PRIVATE);
		assertFalse(SettingUtil.isFirstRun(config));
		assertTrue(SettingUtil.isAlarm(config) && SettingUtil.isVibrate(config) && SettingUtil.isAutoCheckUpdate(config));
		assertTrue(prefs.getBoolean("SETTINGS_NOTIFICATION_ENABLED", false));
		assertEquals(NotificationService.class.getName(), shadowOf(config).getNextStartedService().getComponent().getClassName());
		assertEquals(R.drawable.notificationicon, prefs.getInt("NOTIFICATION_ICON", 0));
		AppHost.waitFor(() -> TopConfig.databasesPath != null);
		assertEquals(SettingUtil.getDB_SAVE_PATH(config), TopConfig.databasesPath);

		MyTabActivity host = Robolectric.buildActivity(MyTabActivity.class, tabs).setup().get();
		assertEquals(5, host.getTabHost().getTabWidget().getTabCount());
		assertTrue(host.getLocalActivityManager().getActivity("menu_1") instanceof FirstAidMain);
	}

	@Test
	public void barSwitchesTabsAndPersonalTabNeedsLogin() {
		ActivityController<MyTabActivity> controller = Robolectric.buildActivity(MyTabActivity.class).setup();
		MyTabActivity host = controller.get();
		assertEquals("menu_1", host.getTabHost().getCurrentTabTag());
		assertTrue(AppHost.tab(host, R.id.menu_2) instanceof Hotline);
		assertTrue(AppHost.tab(host, R.id.menu_3) instanceof NearByFirst);
		assertTrue(AppHost.tab(host, R.id.menu_5) instanceof MoreActivity);

		// the stored tab comes back on resume and in a new tab host
		config.setMenu_id(R.id.menu_2);
		controller.pause().resume();
		AppHost.idle();
		assertEquals("menu_2", host.getTabHost().getCurrentTabTag());
		assertEquals("menu_2", AppHost.tabHost().getTabHost().getCurrentTabTag());

		// no user: Login opens; the tab host to come back to, on the personal tab, is kept (personal/LoginTest)
		AppHost.tab(host, R.id.menu_4);
		AppHost.next(Login.class);
		assertEquals("请登录,才能看到个人信息", ShadowToast.getTextOfLatestToast());
		assertEquals("menu_2", host.getTabHost().getCurrentTabTag());
		assertEquals(MyTabActivity.class.getName(), config.getContinueIntent().getComponent().getClassName());
		assertEquals(1, UmengUserConvertUtil.whichActivity);
	}

	@Test
	public void personalTabWithoutNetworkFallsBackToFirstTab() {
		ActivityController<MyTabActivity> controller = Robolectric.buildActivity(MyTabActivity.class).setup();
		config.setUmengUser(new UmengUser());
		config.setMenu_id(R.id.menu_4);
		shadowOf((ConnectivityManager) config.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		controller.pause().resume();
		assertEquals("menu_1", controller.get().getTabHost().getCurrentTabTag());
	}

	@Test
	public void menuKeyLogsInAndOut() {
		MyTabActivity host = AppHost.tabHost();
		Menu menu = new RoboMenu(host);
		host.onPrepareOptionsMenu(menu);
		assertEquals("登陆", menu.getItem(0).getTitle());
		shadowOf((Activity) host).clickMenuItem(Menu.NONE);
		AppHost.next(Login.class);

		config.setUmengUser(new UmengUser());
		AppHost.tab(host, R.id.menu_5);
		host.onPrepareOptionsMenu(menu);
		assertEquals("注销", menu.getItem(0).getTitle());
		shadowOf((Activity) host).clickMenuItem(Menu.NONE);
		assertNull(config.getUmengUser());
		assertEquals("menu_1", host.getTabHost().getCurrentTabTag());
	}

	@Test
	public void backShowsExitDialogWhoseConfirmOpensOfferWall() {
		MyTabActivity host = AppHost.tabHost();
		host.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertFalse(host.isFinishing());
		assertEquals(host.getString(R.string.dianjin_text1), ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		dialog.findViewById(R.id.positiveButton).performClick();
		assertFalse(dialog.isShowing());
		AppHost.next(OfferAppActivity.class);
	}
}
