package com.garberia.firstaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.alipay.android.app.AlipayPay;
import com.garberia.firstaid.firstaidmain.dao.DBHelper;
import com.garberia.firstaid.forum.dao.ForumDao;
import com.garberia.firstaid.more.MoreActivity;
import com.garberia.firstaid.personal.UmengUserConvertUtil;
import com.garberia.firstaid.personal.UserActivity;
import com.garberia.firstaid.personal.entity.UmengUser;
import com.garberia.firstaid.util.HttpUtil;
import com.garberia.firstaid.util.SettingUtil;
import com.garberia.firstaid.util.config.Config;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

/**
 * The app's host under Robolectric, and the base of the tests with the steps they share. Robolectric's own TabHost
 * only records its tabs; with these shadows (set for every test in robolectric.properties) the tab host is Android's
 * own and a tab's activity is created, resumed and shown in the tab content, as LocalActivityManager does on a
 * device; getLocalActivityManager().getActivity(tag) finds it. Before each test the stand-in server runs, the local
 * FirstAidFromWeb.db is in place and the static state that tests change is back at the app's values.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {
	private static final Map<LocalActivityManager, Map<String, Activity>> tabs = new WeakHashMap<>();
	/** The password of the users that tests register. */
	protected static final String PW = "abc123";
	private static int users;

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(TabActivity.class)
	public static class Tabs extends ShadowActivity {
	}

	@Implements(LocalActivityManager.class)
	public static class Manager {
		@RealObject LocalActivityManager real;

		@Implementation
		protected Activity getActivity(String id) {
			return tabs.containsKey(real) ? tabs.get(real).get(id) : null;
		}
	}

	@Implements(className = "android.widget.TabHost$IntentContentStrategy")
	public static class Content {
		@RealObject Object real;
		private View view;

		@Implementation
		protected View getContentView() {
			if (view == null) {
				Intent intent = ReflectionHelpers.getField(real, "mIntent");
				Activity activity = Robolectric.buildActivity(activityClass(intent), intent).create().start()
						.postCreate(null).resume().get();
				LocalActivityManager manager = ReflectionHelpers.getField(ReflectionHelpers.getField(real, "this$0"),
						"mLocalActivityManager");
				tabs.computeIfAbsent(manager, m -> new HashMap<>()).put(ReflectionHelpers.getField(real, "mTag"), activity);
				view = activity.getWindow().getDecorView();
			}
			view.setVisibility(View.VISIBLE);
			return view;
		}

		@Implementation
		protected void tabClosed() {
			if (view != null) view.setVisibility(View.GONE);
		}
	}

	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	@Before
	public void resetState() {
		SettingUtil.ROW = 10;
		UmengUserConvertUtil.whichActivity = 0;
		AlipayPay.setPaid(false);
		database();
	}

	public static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	protected static Config app() {
		return (Config) RuntimeEnvironment.getApplication();
	}

	/** The tab host as the splash screen starts it. */
	public static MyTabActivity tabHost() {
		return Robolectric.buildActivity(MyTabActivity.class).setup().get();
	}

	/** Taps the bottom-bar button and returns the activity of the tab then shown. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T tab(MyTabActivity host, int menuId) {
		((RadioButton) host.findViewById(menuId)).performClick();
		idle();
		return (T) host.getLocalActivityManager().getActivity(host.getTabHost().getCurrentTabTag());
	}

	/** The tab of the bottom-bar button in a new tab host. */
	protected static <T extends Activity> T tab(int menuId) {
		return tab(tabHost(), menuId);
	}

	/** Taps a row of the More tab's sections and opens the screen it starts (the lists load 500 ms after). */
	protected static <T extends Activity> T fromMore(int row, Class<T> cls) {
		return fromMore(R.id.listView1, row, cls);
	}

	/** Taps a row of a More tab's list and opens the screen it starts. */
	protected static <T extends Activity> T fromMore(int list, int row, Class<T> cls) {
		MoreActivity more = tab(R.id.menu_5);
		clickRow((ListView) more.findViewById(list), row);
		T screen = open(cls);
		run(600);
		return screen;
	}

	/** Builds and shows the activity that the app has just started, checked to be of the class. */
	protected static <T extends Activity> T open(Class<T> cls) {
		return Robolectric.buildActivity(cls, next(cls)).setup().get();
	}

	/** The next activity started by the app, checked to be of the class. */
	public static Intent next(Class<?> cls) {
		Intent intent = started();
		assertEquals(cls.getName(), intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName());
		return intent;
	}

	/** The next intent the app started (a call, a share, a link), or null. */
	protected static Intent started() {
		idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets ms of time pass on the main looper, running what falls due meanwhile. */
	protected static void run(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Lets time pass (worker threads, timers) until done holds, at most about 10 s. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		boolean ok = done.getAsBoolean();
		for (int i = 0; i < 400 && !ok; i++) {
			Thread.sleep(20);
			run(50);
			ok = done.getAsBoolean();
		}
		assertTrue("timed out", ok);
	}

	protected static void click(View v) {
		v.performClick();
		idle();
	}

	/** A finger put down on the view and lifted (screens that act in their touch listeners). */
	protected static void touch(View v) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
	}

	/** Taps a list row, with the row's view as the adapter makes it. */
	protected static void clickRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
		idle();
	}

	/** Rows of the list, without its "load more" footer. */
	protected static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** The text of a view in a row of the list. */
	protected static String text(ListView list, int row, int id) {
		return text(list.getAdapter().getView(row, null, list), id);
	}

	/** Taps the footer's "查看更多..." and lets the 2 s delay pass. */
	protected static void loadMore(ListView list) {
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.loadMoreButton)
				.performClick();
		run(2100);
	}

	/** The floating "page/pages" hint that a list adds to the window, or null. */
	protected static String pageHint() {
		List<View> views = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
		for (View v : views) {
			if (v instanceof TextView && ((TextView) v).getText().toString().matches("\\d+/\\d+")) {
				return ((TextView) v).getText().toString();
			}
		}
		return null;
	}

	/** Taps the positive button of the dialog on screen (the app's CustomDialog or an AlertDialog). */
	protected static Dialog confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View button = dialog.findViewById(R.id.positiveButton);
		click(button != null ? button : dialog.findViewById(android.R.id.button1));
		return dialog;
	}

	/** Calls a method of the page's JavaScript bridge, as the page's script does (no script runs here). */
	protected static Object page(Activity screen, String bridge, String method, Object... args) throws Exception {
		Object js = shadowOf((WebView) screen.findViewById(R.id.wbabout)).getJavascriptInterface(bridge);
		for (Method m : js.getClass().getMethods()) {
			if (m.getName().equals(method) && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				return m.invoke(js, args);
			}
		}
		throw new NoSuchMethodException(method);
	}

	/** A link followed in the page. */
	protected static void link(Activity screen, String url) {
		WebView web = (WebView) screen.findViewById(R.id.wbabout);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
		idle();
	}

	protected static void offline() {
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/**
	 * A table of the running stand-in server, which another test class may have started in its own class loader.
	 * While a test holds the table, the server's answers that read it wait: a slow server.
	 */
	protected static Object serverTable(String name, String idKey) throws Exception {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().equals("HTTP-Dispatcher")) {
				return t.getContextClassLoader().loadClass("server.StubServer")
						.getMethod("table", String.class, String.class).invoke(null, name, idKey);
			}
		}
		throw new IllegalStateException("the stand-in server is not running");
	}

	/** The stand-in server's JSON answer to a path. */
	protected static JSONObject server(String path) {
		try {
			return new JSONObject(HttpUtil.queryStringForPost(app().getString(R.string.url) + path));
		} catch (Exception e) {
			throw new IllegalStateException(path, e);
		}
	}

	/**
	 * The local FirstAidFromWeb.db as the start (FirsrtLoad) places it without an SD card: the path stored, and the
	 * bundled database copied there by the DAOs on first use.
	 */
	protected static void database() {
		File dir = app().getDatabasePath("FirstAidFromWeb.db").getParentFile();
		dir.mkdirs();
		SettingUtil.setDB_SAVE_PATH(app(), dir.getPath() + "/");
		new ForumDao(app()).close();
	}

	/** Rows in a table of the local FirstAidFromWeb.db. */
	protected static long local(String table) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath("FirstAidFromWeb.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		try {
			return DatabaseUtils.queryNumEntries(db, table);
		} finally {
			db.close();
		}
	}

	/** A user as Login leaves it in Config (the server is not asked). */
	protected static void user(int id, String name) {
		UmengUser user = new UmengUser();
		user.setUserId(id);
		user.setUserName(name);
		user.setMediname(name);
		app().setUmengUser(user);
	}

	/** A new user registered on the stand-in server through the app's register call. */
	protected static String newUser() {
		String name = "tester" + (System.currentTimeMillis() % 1000000000L) + (users++);
		JSONObject reply = UmengUserConvertUtil.testRegistDotNetWS(name, PW, name + "@example.com", "127.0.0.1");
		assertEquals("0", reply.optString("err_code"));
		return name;
	}

	/** Logs the user in on the server as Login's callback does: user in Config, name, password, id and key saved. */
	protected static UmengUser login(String name) throws Exception {
		UmengUser user = UmengUserConvertUtil.getUserFromDotNetWS(UmengUserConvertUtil.testLoginDotNetWS(name, PW, null), app());
		app().setUmengUser(user);
		SettingUtil.setUserName(app(), name);
		SettingUtil.setPassWord(app(), PW);
		return user;
	}

	/** The user page: the tab host opened on tab 4, as after a login. */
	protected static UserActivity openUserPage() {
		UmengUserConvertUtil.whichActivity = 1;
		MyTabActivity host = tabHost();
		assertEquals("menu_4", host.getTabHost().getCurrentTabTag());
		return (UserActivity) host.getLocalActivityManager().getActivity("menu_4");
	}

	/** Paid orders kept on the phone that are still to be reported. */
	protected static int pendingOrders() {
		DBHelper db = new DBHelper(app());
		db.createSimpleTable("person_order", new String[] { "orderId" });
		Cursor c = db.find("person_order", new String[] { "_id", "orderId" });
		int n = c.getCount();
		c.close();
		db.close();
		return n;
	}
}
