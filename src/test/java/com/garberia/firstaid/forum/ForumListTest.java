package com.garberia.firstaid.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.garberia.firstaid.R;
import com.garberia.firstaid.forum.dao.ForumDao;
import com.garberia.firstaid.forum.entity.ForumChild;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ForumListTest {
	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Before
	public void database() {
		Steps.localDatabase();
	}

	static ForumChild row(ForumList list, int i) {
		return ((ShowForumAdapter) list.getListAdapter()).getList().get(i);
	}

	static int localRows() {
		ForumDao dao = new ForumDao(RuntimeEnvironment.getApplication());
		try {
			return dao.find("forum", new String[] { "_id" }).getCount();
		} finally {
			dao.close();
		}
	}

	/** I1: More row 3 opens the list page by page from the server; pull to refresh starts again at page 1; offline it reads the rows kept locally. */
	@Test
	public void listsPagesRefreshesAndReadsLocalRowsOffline() throws Exception {
		ForumList list = Steps.fromMore(3, ForumList.class);
		Steps.pass(600);
		ListView lv = list.getListView();
		assertEquals(10, list.getListAdapter().getCount());
		String newest = row(list, 0).getForumTitle();
		assertEquals(1, lv.getFooterViewsCount());
		lv.getAdapter().getView(10, null, lv).findViewById(R.id.loadMoreButton).performClick();
		Steps.pass(2100);
		int all = list.getListAdapter().getCount();
		assertNotEquals(10, all);
		assertEquals(0, lv.getFooterViewsCount());
		shadowOf(lv).getOnScrollListener().onScroll(lv, 8, 5, all);
		assertEquals("2/2", ((TextView) ReflectionHelpers.getField(list, "txtOverlay")).getText().toString());

		list.onSnapToTop();
		Steps.pass(2100);
		assertEquals(10, list.getListAdapter().getCount());
		assertEquals(newest, row(list, 0).getForumTitle());

		Steps.until(() -> localRows() >= all);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		ForumList offline = Steps.fromMore(3, ForumList.class);
		Steps.pass(600);
		assertEquals(10, offline.getListAdapter().getCount());
		assertEquals(newest, row(offline, 0).getForumTitle());
	}

	/** I2: the title-bar search lists the questions whose title holds the word; clean brings the list back. */
	@Test
	public void searchesByTitleAndCleanRestoresTheList() throws Exception {
		ForumList list = Steps.fromMore(3, ForumList.class);
		Steps.pass(600);
		ViewFlipper flipper = (ViewFlipper) list.findViewById(R.id.viewFlipper);
		list.findViewById(R.id.rightBtn).performClick();
		assertEquals(1, flipper.getDisplayedChild());
		((TextView) list.findViewById(R.id.search_word)).setText("鼻血");
		list.findViewById(R.id.search_submit).performClick();
		Steps.pass(600);
		assertEquals(1, list.getListAdapter().getCount());
		assertEquals("流鼻血应该仰头吗？", row(list, 0).getForumTitle());

		list.findViewById(R.id.search_clean).performClick();
		Steps.pass(600);
		assertEquals(0, flipper.getDisplayedChild());
		assertEquals(10, list.getListAdapter().getCount());
	}
}
