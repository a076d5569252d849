/*
 * Opens the offer wall by pressing back in the tab host and confirming the dialog. The wall
 * activity is then built from the intent that the confirm started. One test compares the first 10
 * rows with the server's dianjin_apps table and loads the rest through the footer. The other
 * downloads an app and fakes its install with a package and a launcher entry in the shadow package
 * manager. It sends PACKAGE_ADDED and expects that app's main activity to be launched. After the
 * wall is paused and resumed, row 0 offers sign-in, which gives one toast the first time and
 * another on the second click.
 */
package com.nd.dianjin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.garberia.firstaid.AppHost;
import com.garberia.firstaid.MyTabActivity;
import com.garberia.firstaid.R;
import com.nd.dianjin.activity.OfferAppActivity;
import com.nd.dianjin.service.PackageChangedService;
import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.utility.FileUtil;
import com.nd.dianjin.webservice.GetAppListRequest;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** Back in the tab host asks whether to leave; "确认" opens the offer wall of the stand-in ad server. */
public class OfferWallTest extends AppHost {
	/**
	 * Kept so a test can pause and resume the wall after leaving it.
	 */
	private ActivityController<OfferAppActivity> wall;
	/**
	 * The wall's ListView, found by position because the test looks it up without a resource id.
	 */
	private ListView list;

	/** Back asks first; "确认" opens the wall, which loads its first page. */
	private OfferAppActivity openWall() throws InterruptedException {
		MyTabActivity host = tabHost();
		// Back must not finish the host; it only shows the dialog checked below.
		host.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertFalse(host.isFinishing());
		assertEquals(host.getString(R.string.dianjin_text1), ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		confirm();
		assertFalse(dialog.isShowing());
		// next returns the intent the confirm started, so the wall is built exactly as the host
		// asked for it.
		wall = Robolectric.buildActivity(OfferAppActivity.class, next(OfferAppActivity.class)).setup();
		OfferAppActivity offers = wall.get();
		ViewGroup content = (ViewGroup) offers.findViewById(android.R.id.content);
		list = (ListView) ((ViewGroup) content.getChildAt(0)).getChildAt(1);
		// The first page arrives asynchronously; the test waits until the adapter holds at least
		// 10 rows.
		waitFor(() -> offers.mListAppAdapter.getCount() >= 10);
		return offers;
	}

	private View row(OfferAppActivity offers, int position) {
		// A null convertView and parent make the adapter build a fresh row, so each call reflects
		// its current state.
		return offers.mListAppAdapter.getView(position, null, null);
	}

	@Test
	public void wallListsTheServersAppsAndLoadsMore() throws Exception {
		OfferAppActivity offers = openWall();
		// All rows of the server table; the first 10 must appear in the same order, by the view id
		// 10001 that holds the name.
		List<JSONObject> apps = StubServer.table("dianjin_apps", "app_id").select(null);
		assertEquals(10, offers.mListAppAdapter.getCount());
		for (int i = 0; i < 10; i++) {
			assertEquals(apps.get(i).getString("app_name"), ((TextView) row(offers, i).findViewById(10001)).getText());
		}
		assertEquals("安装", ((Button) row(offers, 0).findViewById(10009)).getText());
		// the footer loads the rest
		ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertEquals("查看更多（10/" + apps.size() + "）", ((TextView) footer.getChildAt(0)).getText());
		footer.getChildAt(0).performClick();
		// After the footer click, rows load until the count equals the table size, and the footer
		// text is then hidden.
		waitFor(() -> offers.mListAppAdapter.getCount() == apps.size());
		assertEquals(View.GONE, footer.getChildAt(0).getVisibility());
	}

	@Test
	public void appInstalledFromTheWallSignsInOnceADay() throws Exception {
		OfferAppActivity offers = openWall();
		// The first entry of the static list backs row 0.
		AppInfo offered = GetAppListRequest.allAppInfoList.get(0);
		// install: the wall downloads the package and hands it to the installer
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(FileUtil.searchFile("/", app()), 10000, 10000, 10000);
		row(offers, 0).findViewById(10009).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A one-element array, since the lambda can only capture effectively final variables.
		final Intent[] installer = new Intent[1];
		waitFor(() -> (installer[0] = started()) != null);
		assertEquals("application/vnd.android.package-archive", installer[0].getType());

		// the package arrives; the platform's service reports the install and the activation
		Robolectric.buildService(PackageChangedService.class).create();
		// Package name and version copy the offered app, so the wall treats this package as the
		// one it offered.
		PackageInfo installed = new PackageInfo();
		installed.packageName = offered.getPackageName();
		installed.versionName = offered.getVersion();
		installed.applicationInfo = new ApplicationInfo();
		installed.applicationInfo.packageName = installed.packageName;
		shadowOf(app().getPackageManager()).installPackage(installed);
		// A launcher entry for the package lets the app be opened; its activity name is the
		// package plus ".Main".
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = installed.packageName;
		launcher.activityInfo.name = installed.packageName + ".Main";
		launcher.activityInfo.applicationInfo = installed.applicationInfo;
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
		app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + installed.packageName)));
		// Waits until the just-installed app's main activity is started, which shows the install
		// was taken as an activation.
		waitFor(() -> nextStartedIs(installed.packageName + ".Main"));

		// back on the wall the app can sign in, once a day
		wall.pause().resume();
		Button signIn = (Button) row(offers, 0).findViewById(10009);
		assertEquals("签到", signIn.getText());
		signIn.performClick();
		waitFor(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
		// A second click on the same day must give a different toast from the first.
		signIn.performClick();
		waitFor(() -> "今日已签到".equals(ShadowToast.getTextOfLatestToast()));
	}

	private static boolean nextStartedIs(String className) {
		// started() can return null, and an intent may have no component, so both are checked
		// before comparing the class name.
		Intent i = started();
		return i != null && i.getComponent() != null && i.getComponent().getClassName().equals(className);
	}
}
