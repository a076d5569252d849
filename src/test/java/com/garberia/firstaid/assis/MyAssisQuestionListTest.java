package com.garberia.firstaid.assis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.garberia.firstaid.AppHost;
import com.garberia.firstaid.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** G4: a new story from the list's menu, then "my stories": search, edit one, delete several. */
@RunWith(RobolectricTestRunner.class)
public class MyAssisQuestionListTest {
	/** Whether the server has a story with this title. */
	private static boolean onServer(String title) {
		try {
			JSONArray rows = Steps.server("firstaid_assis/searchByConditionOnPhone?rows=100").getJSONArray("assisList");
			for (int i = 0; i < rows.length(); i++) {
				if (rows.getJSONObject(i).getString("title").equals(title)) return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	private static void fill(String title, String content) {
		Dialog form = ShadowDialog.getLatestDialog();
		((EditText) form.findViewById(R.id.title)).setText(title);
		((EditText) form.findViewById(R.id.content)).setText(content);
		Steps.tapDialog(R.id.positiveButton);
	}

	private static String title(MyAssisQuestionList mine, int row) {
		return ((ShowAssisAdapter) mine.getListAdapter()).getList().get(row).getTitle();
	}

	@Test
	public void submitThenSearchEditAndDeleteMine() throws Exception {
		Steps.start();
		Steps.login();
		AssisList list = Steps.fromMore(4, AssisList.class);
		Steps.run(600);
		shadowOf(list).clickMenuItem(0);
		fill("", "内容");
		assertEquals(list.getString(R.string.titleError), ShadowToast.getTextOfLatestToast());
		fill("楼道里老人摔倒", "先看意识和呼吸，不要急着扶起。");
		AppHost.waitFor(() -> onServer("楼道里老人摔倒"));
		Steps.run(600);
		shadowOf(list).clickMenuItem(0);
		fill("孩子误吞纽扣电池", "立即就医，不要催吐。");
		AppHost.waitFor(() -> onServer("孩子误吞纽扣电池"));
		Steps.run(600);
		assertEquals("孩子误吞纽扣电池", ((ShowAssisAdapter) list.getListAdapter()).getList().get(0).getTitle());

		shadowOf(list).clickMenuItem(1);
		MyAssisQuestionList mine = Steps.open(MyAssisQuestionList.class);
		Steps.run(600);
		ListView rows = mine.getListView();
		int count = Steps.server("firstaid_assis/searchByUserId?userId=1&rows=100").getJSONArray("assisList").length();
		assertEquals(count, Steps.rows(rows));

		// search, then clear
		mine.findViewById(R.id.search).performClick();
		((EditText) mine.findViewById(R.id.search_word)).setText("老人");
		mine.findViewById(R.id.search_submit).performClick();
		Steps.run(600);
		assertEquals(1, Steps.rows(rows));
		assertEquals("楼道里老人摔倒", title(mine, 0));
		mine.findViewById(R.id.clear).performClick();
		Steps.run(600);
		assertEquals(count, Steps.rows(rows));

		// edit the newest
		mine.findViewById(R.id.modified).performClick();
		Steps.tapRow(rows, 0);
		mine.findViewById(R.id.submit).performClick();
		fill("孩子误吞电池", "立即就医。");
		AppHost.waitFor(() -> onServer("孩子误吞电池"));
		Steps.run(600);
		assertEquals("孩子误吞电池", title(mine, 0));

		// delete the two new ones: select all, cancel, tick the others, inverse
		mine.findViewById(R.id.delete).performClick();
		mine.findViewById(R.id.selectall).performClick();
		mine.findViewById(R.id.cancel).performClick();
		for (int i = 2; i < count; i++) {
			Steps.tapRow(rows, i);
		}
		mine.findViewById(R.id.inverseselect).performClick();
		final String kept = title(mine, 2);
		mine.findViewById(R.id.submit).performClick();
		Steps.tapDialog(R.id.positiveButton);
		AppHost.waitFor(() -> !onServer("孩子误吞电池") && !onServer("楼道里老人摔倒"));
		AppHost.waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
		Steps.run(600);
		assertEquals(count - 2, Steps.rows(rows));
		assertEquals(kept, title(mine, 0));
	}
}
