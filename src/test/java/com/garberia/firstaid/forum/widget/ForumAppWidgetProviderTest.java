/*
 * Places a forum widget on a shadowed home screen and drives it through its own broadcasts,
 * reading the texts of the inflated view after each update. The Home shadow routes an update by
 * provider to every widget id of that provider, so the view from getViewFor picks up the
 * provider's later updates. The test pages forward from 1/4 to 4/4 and back, checking that each
 * new page starts with a post other than the last of the page before. It then checks the refresh
 * toast and that the title and a post start the forum screens.
 */
package com.garberia.firstaid.forum.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.garberia.firstaid.AppHost;
import com.garberia.firstaid.R;
import com.garberia.firstaid.forum.ForumContent;
import com.garberia.firstaid.forum.ForumList;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Installs Home in place of the default AppWidgetManager shadow for this test class.
 */
@Config(shadows = ForumAppWidgetProviderTest.Home.class)
public class ForumAppWidgetProviderTest extends AppHost {
	/** The home screen: an update for the provider reaches each of its widgets, as the launcher's host does. */
	@Implements(AppWidgetManager.class)
	public static class Home extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// getAppWidgetIds gives every id created for the provider, and the int[] overload
			// updates each of their views.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	private static void broadcast(String action) {
		// Each action is prefixed with the widget package, so callers pass only the action's last
		// part.
		app().sendBroadcast(new Intent("com.garberia.firstaid.forum.widget." + action));
	}

	/** A placed widget fetches the posts and shows four a page; next, previous and refresh come from its own
	 *  broadcasts; its title opens the forum and a post opens the question. */
	@Test
	public void showsFourPostsAPageAndPages() throws Exception {
		ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(app()));
		View widget = home.getViewFor(home.createWidget(ForumAppWidgetProvider.class, R.layout.forum_appwidget));
		// The posts load in the background, so the page label is polled until the first of four
		// pages is shown.
		waitFor(() -> text(widget, R.id.widget_page).equals("1/4"));
		String first = text(widget, R.id.title);
		for (int page = 2; page <= 4; page++) {
			// title3 is the fourth post slot; it must be filled, and after NEXT the first slot
			// must differ from it.
			String fourth = text(widget, R.id.title3), label = page + "/4";
			assertNotEquals("", fourth);
			broadcast("NEXT_ACTION");
			waitFor(() -> text(widget, R.id.widget_page).equals(label));
			assertNotEquals(fourth, text(widget, R.id.title));
		}
		assertNotEquals("", text(widget, R.id.title3)); // four full pages
		assertEquals(View.VISIBLE, widget.findViewById(R.id.widget_previous).getVisibility());
		for (int page = 3; page >= 1; page--) {
			broadcast("PREVIOUS_ACTION");
			String label = page + "/4";
			waitFor(() -> text(widget, R.id.widget_page).equals(label));
		}
		assertEquals(first, text(widget, R.id.title));
		broadcast("REFRESH_ACTION");
		// 100 ms of clock let the refresh post its toast.
		run(100);
		assertEquals("数据已经更新", ShadowToast.getTextOfLatestToast());

		widget.findViewById(R.id.widget_goToForumList1).performClick();
		next(ForumList.class);
		widget.findViewById(R.id.widget_item).performClick();
		// A non-zero forumId shows the post click passes the post's id to the question screen.
		assertNotEquals(0, next(ForumContent.class).getIntExtra("forumId", 0));
	}
}
