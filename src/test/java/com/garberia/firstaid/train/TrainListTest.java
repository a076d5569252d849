package com.garberia.firstaid.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garberia.firstaid.AppHost;
import com.garberia.firstaid.R;
import com.garberia.firstaid.assis.Steps;
import com.garberia.firstaid.train.dao.TrainDao;
import com.garberia.firstaid.train.entity.TrainChild;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** H1, H2: the trainings list from More, paged, refreshed offline from the local table, and the search dialog. */
@RunWith(RobolectricTestRunner.class)
public class TrainListTest {
	private TrainList list;
	private ListView rows;

	@Before
	public void openTrainings() throws Exception {
		Steps.start();
		list = Steps.fromMore(1, TrainList.class);
		Steps.run(600);
		rows = list.getListView();
	}

	private TrainChild row(int i) {
		return ((ShowTrainAdapter) list.getListAdapter()).getList().get(i);
	}

	@Test
	public void pagesFromServerThenRefreshesOfflineFromLocalTable() throws Exception {
		int all = Steps.server("firstaid_train/searchByConditionOnPhone?rows=100").getJSONArray("trainList").length();
		int pages = Steps.server("firstaid_train/searchByConditionOnPhone").getInt("total");
		assertEquals("参加救援培训", ((TextView) list.findViewById(R.id.titleText)).getText().toString());
		assertEquals(10, Steps.rows(rows));
		assertEquals("1/" + pages, Steps.pageHint().getText().toString());
		Steps.loadMore(rows);
		assertEquals(all, Steps.rows(rows));
		assertEquals(0, rows.getFooterViewsCount());

		// the rows are kept in the local table; without a network a pull shows its first page
		AppHost.waitFor(() -> Steps.local("train") == all);
		JSONArray newest = Steps.server("firstaid_train/searchByConditionOnPhone?rows=2").getJSONArray("trainList");
		TrainDao dao = new TrainDao(list);
		dao.deleteTrain("train", newest.getJSONObject(0).getInt("id"));
		dao.close();
		shadowOf((ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		View pull = list.findViewById(R.id.pull_container);
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 100 },
				{ MotionEvent.ACTION_MOVE, 600 }, { MotionEvent.ACTION_UP, 600 } }) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
		}
		Steps.run(2100);
		assertEquals(10, Steps.rows(rows));
		assertEquals(newest.getJSONObject(1).getString("title"), row(0).getTitle());
		assertTrue(((TextView) list.findViewById(R.id.refresh_time)).getText().toString().startsWith("最后更新"));
	}

	@Test
	public void searchDialogFiltersByAgencyAndRegion() throws Exception {
		long t = SystemClock.uptimeMillis();
		list.findViewById(R.id.rightBtn).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) search.findViewById(R.id.search_agencyName)).setText("急救");
		pick(search, R.id.province_spinner, "广东省");
		pick(search, R.id.city_spinner, "广州市");
		pick(search, R.id.county_spinner, "越秀区");
		search.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Steps.run(600);
		assertTrue(((TextView) list.findViewById(R.id.titleText)).getText().toString().contains("急救 广东 广州市 越秀区"));
		assertEquals(1, Steps.rows(rows));
		assertEquals("广州市急救指挥中心", row(0).getAgencyName());
	}

	/** Chooses the row named so in a region spinner of the dialog. */
	static void pick(android.app.Dialog dialog, int id, String name) {
		Spinner spinner = (Spinner) dialog.findViewById(id);
		for (int i = 0; i < spinner.getCount(); i++) {
			android.database.Cursor row = (android.database.Cursor) spinner.getItemAtPosition(i);
			if (name.equals(row.getString(row.getColumnIndexOrThrow("Name")))) {
				spinner.setSelection(i);
				Steps.run(0);
				return;
			}
		}
		throw new AssertionError("no " + name);
	}
}
