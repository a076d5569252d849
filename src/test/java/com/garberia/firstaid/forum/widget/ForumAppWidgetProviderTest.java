package com.garberia.firstaid.forum.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.garberia.firstaid.AppHost;
import com.garberia.firstaid.R;
import com.garberia.firstaid.forum.ForumContent;
import com.garberia.firstaid.forum.ForumList;
import com.garberia.firstaid.forum.Steps;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ForumAppWidgetProviderTest.Home.class)
public class ForumAppWidgetProviderTest {
	/** The home screen: an update for the provider reaches each of its widgets, as the launcher's host does. */
	@Implements(AppWidgetManager.class)
	public static class Home extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Before
	public void database() {
		Steps.localDatabase();
	}

	static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	static void broadcast(String action) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.garberia.firstaid.forum.widget." + action));
	}

	/** I6: a placed widget fetches the posts and shows four a page; next, previous and refresh come from its own
	 *  broadcasts; its title opens the forum and a post opens the question. */
	@Test
	public void showsFourPostsAPageAndPages() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(app));
		int id = home.createWidget(ForumAppWidgetProvider.class, R.layout.forum_appwidget);
		View widget = home.getViewFor(id);
		Steps.until(() -> text(widget, R.id.widget_page).equals("1/4"));
		String first = text(widget, R.id.title), fourth = text(widget, R.id.title3);
		assertNotEquals("", fourth);

		broadcast("NEXT_ACTION");
		Steps.until(() -> text(widget, R.id.widget_page).equals("2/4"));
		assertNotEquals(fourth, text(widget, R.id.title));
		assertEquals(View.VISIBLE, widget.findViewById(R.id.widget_previous).getVisibility());
		broadcast("PREVIOUS_ACTION");
		Steps.until(() -> text(widget, R.id.widget_page).equals("1/4"));
		assertEquals(first, text(widget, R.id.title));
		broadcast("REFRESH_ACTION");
		Steps.pass(100);
		assertEquals("数据已经更新", ShadowToast.getTextOfLatestToast());

		widget.findViewById(R.id.widget_goToForumList1).performClick();
		AppHost.next(ForumList.class);
		widget.findViewById(R.id.widget_item).performClick();
		assertNotEquals(0, AppHost.next(ForumContent.class).getIntExtra("forumId", 0));
	}
}
