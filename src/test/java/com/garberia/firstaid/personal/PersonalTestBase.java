package com.garberia.firstaid.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.alipay.android.app.AlipayPay;
import com.garberia.firstaid.MyTabActivity;
import com.garberia.firstaid.R;
import com.garberia.firstaid.firstaidmain.dao.DBHelper;
import com.garberia.firstaid.personal.entity.UmengUser;
import com.garberia.firstaid.util.SettingUtil;
import com.garberia.firstaid.util.config.Config;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** Shared steps of the personal-tab tests: users on the stand-in server, login, waiting for worker threads. */
@RunWith(RobolectricTestRunner.class)
public abstract class PersonalTestBase {
	static final String PW = "abc123";
	private static int count;
	Config app;

	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	@Before
	public void resetFlags() {
		app = (Config) RuntimeEnvironment.getApplication();
		UmengUserConvertUtil.whichActivity = 0;
		AlipayPay.setPaid(false);
	}

	/** A new user registered on the stand-in server through the app's register call. */
	static String newUser() {
		String name = "tester" + (System.currentTimeMillis() % 1000000000L) + (count++);
		JSONObject reply = UmengUserConvertUtil.testRegistDotNetWS(name, PW, name + "@example.com", "127.0.0.1");
		assertEquals("0", reply.optString("err_code"));
		return name;
	}

	/** Logs the user in as Login's callback does: user in Config, name, password, id and key saved. */
	UmengUser login(String name) throws Exception {
		UmengUser user = UmengUserConvertUtil.getUserFromDotNetWS(UmengUserConvertUtil.testLoginDotNetWS(name, PW, null), app);
		app.setUmengUser(user);
		SettingUtil.setUserName(app, name);
		SettingUtil.setPassWord(app, PW);
		return user;
	}

	/** The user page: the tab host opened on tab 4, as after a login. */
	UserActivity openUserPage() {
		app.setMenu_id(R.id.menu_4);
		MyTabActivity tab = Robolectric.buildActivity(MyTabActivity.class).setup().get();
		assertEquals("menu_4", tab.getTabHost().getCurrentTabTag());
		return (UserActivity) tab.getTabHost().getCurrentView().findViewById(R.id.listViewUp).getContext();
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/** The next activity started, checked to be of the class. */
	Intent next(Class<?> cls) {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** A finger lifted from the view (the screens act on ACTION_UP in their touch listeners). */
	static void touchUp(View v) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void clickRow(ListView list, int position) {
		shadowOf(list).performItemClick(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	int pendingOrders() {
		DBHelper db = new DBHelper(app);
		db.createSimpleTable("person_order", new String[] { "orderId" });
		Cursor c = db.find("person_order", new String[] { "_id", "orderId" });
		int n = c.getCount();
		c.close();
		db.close();
		return n;
	}
}
