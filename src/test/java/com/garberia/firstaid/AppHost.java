package com.garberia.firstaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's host under Robolectric. Robolectric's own TabHost only records its tabs; with these shadows
 * (set for every test in robolectric.properties) the tab host is Android's own and a tab's activity is created, resumed and shown in
 * the tab content, as LocalActivityManager does on a device; getLocalActivityManager().getActivity(tag) finds it.
 */
public class AppHost {
	private static final Map<LocalActivityManager, Map<String, Activity>> tabs = new WeakHashMap<>();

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

	public static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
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

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until done holds (background threads, timers), at most 10 s. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/** The next activity started by the app, checked to be of the class. */
	public static Intent next(Class<?> cls) {
		idle();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cls.getName(), intent == null ? null : intent.getComponent().getClassName());
		return intent;
	}
}
