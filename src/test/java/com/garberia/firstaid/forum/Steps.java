package com.garberia.firstaid.forum;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.garberia.firstaid.AppHost;
import com.garberia.firstaid.R;
import com.garberia.firstaid.forum.dao.ForumDao;
import com.garberia.firstaid.more.MoreActivity;
import com.garberia.firstaid.util.SettingUtil;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the forum, video, YuanMeng and Taobao tests. */
public class Steps {
	/** Taps row ROW of More's first list (tab 5) and returns the activity it starts, checked to be CLS. */
	public static <T extends Activity> T fromMore(int row, Class<T> cls) {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		((ListView) more.findViewById(R.id.listView1)).performItemClick(null, row, row);
		return open(AppHost.next(cls));
	}

	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) {
		return (T) Robolectric.buildActivity(AppHost.activityClass(intent), intent).setup().get();
	}

	/** Lets MS of time pass on the main looper, running what is due meanwhile. */
	public static void pass(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Lets time pass on the main looper until done holds (worker threads meanwhile), at most 10 s. */
	public static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			pass(100);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/** The local FirstAidFromWeb.db as the start (FirsrtLoad) places it without an SD card: in the phone's databases folder. */
	public static void localDatabase() {
		File dir = RuntimeEnvironment.getApplication().getDatabasePath("FirstAidFromWeb.db").getParentFile();
		dir.mkdirs();
		SettingUtil.setDB_SAVE_PATH(RuntimeEnvironment.getApplication(), dir.getPath() + "/");
		new ForumDao(RuntimeEnvironment.getApplication()).close();
	}
}
