package com.garberia.firstaid.firstaidmain;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.garberia.firstaid.AppHost;
import com.garberia.firstaid.FirstAidMain;
import com.garberia.firstaid.R;
import com.garberia.firstaid.firstaidmain.firstaid123.FirstAid123Content;
import com.garberia.firstaid.more.MoreActivity;
import com.garberia.firstaid.util.config.Config;

import java.lang.reflect.Method;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Steps shared by the first-aid content and hotline tests: the tabs, rows, started screens and page bridges. */
@RunWith(RobolectricTestRunner.class)
public abstract class ContentTestBase {
	protected Config app() {
		return (Config) RuntimeEnvironment.getApplication();
	}

	/** The tab host as the app starts it, with the tab of the bottom-bar button shown. */
	protected Activity tab(int menuId) {
		return AppHost.tab(AppHost.tabHost(), menuId);
	}

	/** The steps page of the first-aid tab's first list, row position. */
	protected FirstAid123Content openStepsPage(int position) {
		FirstAidMain main = (FirstAidMain) tab(R.id.menu_1);
		clickRow((ListView) main.findViewById(R.id.list1), position);
		return start(FirstAid123Content.class, next(FirstAid123Content.class));
	}

	/** The encyclopedia, from the More tab's header row. */
	protected FirstAidListActivity openEncyclopedia() {
		MoreActivity more = (MoreActivity) tab(R.id.menu_5);
		click(more.findViewById(R.id.baike_more));
		return start(FirstAidListActivity.class, next(FirstAidListActivity.class));
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static void idle() {
		AppHost.idle();
	}

	/** The next activity started. */
	protected Intent next() {
		idle();
		return shadowOf(app()).getNextStartedActivity();
	}

	/** The next activity started, checked to be of the class. */
	protected Intent next(Class<?> cls) {
		return AppHost.next(cls);
	}

	protected static void clickRow(ListView list, int position) {
		shadowOf(list).performItemClick(position);
		idle();
	}

	protected static void click(View v) {
		v.performClick();
		idle();
	}

	/** A method of a page bridge, called as the page's script calls it. */
	protected static Object js(Activity a, String bridge, String method, Object... args) throws Exception {
		Object o = shadowOf((WebView) a.findViewById(R.id.wbabout)).getJavascriptInterface(bridge);
		for (Method m : o.getClass().getMethods()) {
			if (m.getName().equals(method) && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				return m.invoke(o, args);
			}
		}
		throw new NoSuchMethodException(method);
	}

	/** A link followed in the page. */
	protected static void link(Activity a, String url) {
		WebView web = (WebView) a.findViewById(R.id.wbabout);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
		idle();
	}
}
