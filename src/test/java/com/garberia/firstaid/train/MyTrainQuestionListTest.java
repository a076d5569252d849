package com.garberia.firstaid.train;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.garberia.firstaid.AppHost;
import com.garberia.firstaid.R;
import com.garberia.firstaid.assis.Steps;
import com.garberia.firstaid.personal.Login;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** H4: a new training (login, agency and region), then "my trainings": search, edit one, delete several. */
@RunWith(RobolectricTestRunner.class)
public class MyTrainQuestionListTest {
	/** The server's training with this title, or null. */
	private static JSONObject onServer(String title) {
		try {
			JSONArray rows = Steps.server("firstaid_train/searchByConditionOnPhone?rows=100").getJSONArray("trainList");
			for (int i = 0; i < rows.length(); i++) {
				if (rows.getJSONObject(i).getString("title").equals(title)) return rows.getJSONObject(i);
			}
		} catch (Exception e) {
		}
		return null;
	}

	private static void fill(String title, String agency, String content) {
		Dialog form = ShadowDialog.getLatestDialog();
		((EditText) form.findViewById(R.id.title)).setText(title);
		((EditText) form.findViewById(R.id.agencyName)).setText(agency);
		((EditText) form.findViewById(R.id.content)).setText(content);
		Steps.tapDialog(R.id.positiveButton);
	}

	private static String title(MyTrainQuestionList mine, int row) {
		return ((ShowTrainAdapter) mine.getListAdapter()).getList().get(row).getTitle();
	}

	@Test
	public void submitNeedsLoginThenSearchEditAndDeleteMine() throws Exception {
		Steps.start();
		TrainList list = Steps.fromMore(1, TrainList.class);
		Steps.run(600);
		shadowOf(list).clickMenuItem(0);
		assertEquals(list.getString(R.string.login_prompt), ShadowToast.getTextOfLatestToast());
		AppHost.next(Login.class);

		Steps.login();
		shadowOf(list).clickMenuItem(0);
		fill("社区心肺复苏普及课", "", "每周六上午。");
		assertEquals("培训机构不能为空，请填写！", ShadowToast.getTextOfLatestToast());
		Dialog form = ShadowDialog.getLatestDialog();
		TrainListTest.pick(form, R.id.province_spinner, "浙江省");
		TrainListTest.pick(form, R.id.city_spinner, "杭州市");
		TrainListTest.pick(form, R.id.county_spinner, "西湖区");
		fill("社区心肺复苏普及课", "西湖区红十字会", "每周六上午。");
		AppHost.waitFor(() -> onServer("社区心肺复苏普及课") != null);
		JSONObject added = onServer("社区心肺复苏普及课");
		assertEquals("西湖区红十字会 浙江 杭州市 西湖区 1", added.getString("agencyName") + " " + added.getString("province")
				+ " " + added.getString("city") + " " + added.getString("county") + " " + added.getInt("userId"));
		Steps.run(600);
		assertEquals("社区心肺复苏普及课", ((ShowTrainAdapter) list.getListAdapter()).getList().get(0).getTitle());
		shadowOf(list).clickMenuItem(0);
		fill("企业急救员培训", "西湖区红十字会", "两天课程。");
		AppHost.waitFor(() -> onServer("企业急救员培训") != null);
		Steps.run(600);

		shadowOf(list).clickMenuItem(1);
		MyTrainQuestionList mine = Steps.open(MyTrainQuestionList.class);
		Steps.run(600);
		ListView rows = mine.getListView();
		int count = Steps.server("firstaid_train/searchByUserId?userId=1&rows=100").getJSONArray("trainList").length();
		assertEquals(count, Steps.rows(rows));

		// search, then clear
		mine.findViewById(R.id.search).performClick();
		((EditText) mine.findViewById(R.id.search_word)).setText("心肺复苏普及");
		mine.findViewById(R.id.search_submit).performClick();
		Steps.run(600);
		assertEquals(1, Steps.rows(rows));
		assertEquals("社区心肺复苏普及课", title(mine, 0));
		mine.findViewById(R.id.clear).performClick();
		Steps.run(600);
		assertEquals(count, Steps.rows(rows));

		// edit the newest
		mine.findViewById(R.id.modified).performClick();
		Steps.tapRow(rows, 0);
		mine.findViewById(R.id.submit).performClick();
		fill("企业急救员培训班", "西湖区红十字会", "两天课程。");
		AppHost.waitFor(() -> onServer("企业急救员培训班") != null);
		Steps.run(600);
		assertEquals("企业急救员培训班", title(mine, 0));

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
		ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		AppHost.waitFor(() -> onServer("企业急救员培训班") == null && onServer("社区心肺复苏普及课") == null);
		AppHost.waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
		Steps.run(600);
		assertEquals(count - 2, Steps.rows(rows));
		assertEquals(kept, title(mine, 0));
	}
}
