package com.garberia.firstaid.assis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.garberia.firstaid.AppHost;
import com.garberia.firstaid.R;
import com.garberia.firstaid.assis.dao.AssisDao;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** G1, G2: the rescue stories list from More, paged, refreshed offline from the local table, and searched. */
@RunWith(RobolectricTestRunner.class)
public class AssisListTest {
	private AssisList list;
	private ListView rows;

	@Before
	public void openStories() throws Exception {
		Steps.start();
		list = Steps.fromMore(4, AssisList.class);
		Steps.run(600);
		rows = list.getListView();
	}

	private String title(int row) {
		return ((ShowAssisAdapter) list.getListAdapter()).getList().get(row).getTitle();
	}

	@Test
	public void pagesFromServerThenRefreshesOfflineFromLocalTable() throws Exception {
		int all = Steps.server("firstaid_assis/searchByConditionOnPhone?rows=100").getJSONArray("assisList").length();
		int pages = Steps.server("firstaid_assis/searchByConditionOnPhone").getInt("total");
		assertEquals("救援故事分享", ((TextView) list.findViewById(R.id.titleText)).getText().toString());
		assertEquals(10, Steps.rows(rows));
		assertEquals(1, rows.getFooterViewsCount());
		assertEquals("1/" + pages, Steps.pageHint().getText().toString());
		Steps.loadMore(rows);
		assertEquals(all, Steps.rows(rows));
		assertEquals(0, rows.getFooterViewsCount());

		// the rows are kept in the local table; without a network a pull shows its first page
		AppHost.waitFor(() -> Steps.local("assis") == all);
		JSONArray newest = Steps.server("firstaid_assis/searchByConditionOnPhone?rows=2").getJSONArray("assisList");
		AssisDao dao = new AssisDao(list);
		dao.deleteAssis("assis", newest.getJSONObject(0).getInt("id"));
		dao.close();
		shadowOf((ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		View pull = list.findViewById(R.id.pull_container);
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 100 },
				{ MotionEvent.ACTION_MOVE, 600 } }) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
		}
		assertEquals(list.getString(R.string.note_pull_refresh), ((TextView) list.findViewById(R.id.pull_note)).getText());
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 600, 0));
		Steps.run(2100);
		assertEquals(10, Steps.rows(rows));
		assertEquals(newest.getJSONObject(1).getString("title"), title(0));
		assertTrue(((TextView) list.findViewById(R.id.refresh_time)).getText().toString().startsWith("最后更新"));
	}

	@Test
	public void titleSearchAndCleanRestoresTheList() throws Exception {
		String first = title(0);
		list.findViewById(R.id.rightBtn).performClick();
		ViewFlipper bar = (ViewFlipper) list.findViewById(R.id.viewFlipper);
		assertEquals(1, bar.getDisplayedChild());
		((EditText) list.findViewById(R.id.search_word)).setText("溺水");
		list.findViewById(R.id.search_submit).performClick();
		Steps.run(600);
		assertEquals(1, Steps.rows(rows));
		assertTrue(title(0).contains("溺水"));

		list.findViewById(R.id.search_clean).performClick();
		assertEquals(0, bar.getDisplayedChild());
		assertEquals(10, Steps.rows(rows));
		assertEquals(first, title(0));
	}
}
