package com.garberia.firstaid.assis;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.garberia.firstaid.AppHost;
import com.garberia.firstaid.R;
import com.garberia.firstaid.more.MoreActivity;
import com.garberia.firstaid.personal.entity.UmengUser;
import com.garberia.firstaid.util.HttpUtil;
import com.garberia.firstaid.util.SettingUtil;
import com.garberia.firstaid.util.config.Config;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Steps shared by the story (assis) and training (train) tests. */
public class Steps {
	/**
	 * Starts the server, sets the default page size (10 rows) and puts the bundled FirstAidFromWeb.db where
	 * the DAOs' helper opens it on a device (/data/data/com.garberia.firstaid/databases/, here the test's
	 * database folder).
	 */
	public static void start() throws Exception {
		server.StubServer.start();
		SettingUtil.ROW = 10;
		File to = RuntimeEnvironment.getApplication().getDatabasePath("FirstAidFromWeb.db");
		to.getParentFile().mkdirs();
		try (InputStream in = Steps.class.getClassLoader().getResourceAsStream("FirstAidFromWeb.db")) {
			Files.copy(in, to.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/** The More tab's section row, opened as a tap does. */
	public static <T extends Activity> T fromMore(int row, Class<T> cls) {
		MoreActivity more = AppHost.tab(AppHost.tabHost(), R.id.menu_5);
		shadowOf((ListView) more.findViewById(R.id.listView1)).performItemClick(row);
		return open(cls);
	}

	/** Builds the activity that the app has just started. */
	public static <T extends Activity> T open(Class<T> cls) {
		return Robolectric.buildActivity(cls, AppHost.next(cls)).setup().get();
	}

	/** Lets the main looper's clock run on by ms (the screens load 500 ms or 2 s after a tap). */
	public static void run(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The stand-in server's JSON answer to a path. */
	public static JSONObject server(String path) throws Exception {
		return new JSONObject(HttpUtil.queryStringForPost(RuntimeEnvironment.getApplication().getString(R.string.url) + path));
	}

	/** Rows in a table of the local FirstAidFromWeb.db. */
	public static long local(String table) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
				.getDatabasePath("FirstAidFromWeb.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try {
			return DatabaseUtils.queryNumEntries(db, table);
		} finally {
			db.close();
		}
	}

	/** Taps a list row (with the row's own view, as the adapter made it). */
	public static void tapRow(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
	}

	/** Rows of the list, without the "load more" footer. */
	public static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	/** The floating "page/total" hint that a list adds to the window, or null. */
	public static TextView pageHint() {
		List<View> views = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
		for (View v : views) {
			if (v instanceof TextView && ((TextView) v).getText().toString().matches("\\d+/\\d+")) return (TextView) v;
		}
		return null;
	}

	/** Taps the footer's "查看更多..." and lets the 2 s delay pass. */
	public static void loadMore(ListView list) {
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.findViewById(R.id.loadMoreButton).performClick();
		run(2100);
	}

	/** Taps a button of the CustomDialog on screen. */
	public static Dialog tapDialog(int button) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(button).performClick();
		return dialog;
	}

	/** Calls a method of the page's JavaScript object, as the page script does (no script runs here). */
	public static Object page(Activity content, String bridge, String method, Object... args) throws Exception {
		Object js = shadowOf((WebView) content.findViewById(R.id.wbabout)).getJavascriptInterface(bridge);
		for (Method m : js.getClass().getMethods()) {
			if (m.getName().equals(method)) {
				m.setAccessible(true);
				return m.invoke(js, args);
			}
		}
		throw new NoSuchMethodException(method);
	}

	/** Logs in as the stand-in server's user 1 (jiuyuan01), as Login leaves it. */
	public static void login() {
		UmengUser user = new UmengUser();
		user.setUserId(1);
		user.setUserName("jiuyuan01");
		user.setMediname("急救志愿者");
		((Config) RuntimeEnvironment.getApplication()).setUmengUser(user);
	}
}
