/*
 * Tab 5 holds two list views: listView1 with the six sections, and listView2, whose rows 0 to 3
 * open About, Feedback, Check update and Settings. fromMore opens a screen from a row of a list on
 * tab 5 and returns it. The tests check the section titles against a string array, the asset page
 * loaded by About and the toast after feedback is sent. They also check the update dialog and the
 * view intent started when it is confirmed.
 */
package com.garberia.firstaid.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.garberia.firstaid.AppHost;
import com.garberia.firstaid.R;
import com.garberia.firstaid.yuanmeng.YuanMengActivity;
import com.umeng.fb.ui.SendFeedback;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Tab 5, its sections, About, Feedback and Check update. Its other rows open the screens of their own tests:
 * the sections' lists (assis, train, forum, video, taobao), the header rows (firstaidmain/FirstAidListActivityTest,
 * personal/PersonalMainActivityTest) and Settings (SettingTest).
 */
public class MoreActivityTest extends AppHost {
	@Test
	public void sixSectionsTheFirstOpensYuanMeng() {
		MoreActivity more = tab(R.id.menu_5);
		ListView sections = (ListView) more.findViewById(R.id.listView1);
		String[] names = more.getResources().getStringArray(R.array.firstaid_classify);
		assertEquals(6, sections.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			// text reads the item_tv of row i, so each name of the array must appear in the same
			// order.
			assertEquals(names[i], text(sections, i, R.id.item_tv));
		}
		clickRow(sections, 0);
		next(YuanMengActivity.class);
	}

	@Test
	public void aboutShowsInfoPage() {
		WebAbout about = fromMore(R.id.listView2, 0, WebAbout.class);
		assertEquals("file:///android_asset/info.htm", shadowOf((WebView) about.findViewById(R.id.wbabout)).getLastLoadedUrl());
		// The left toolbar button closes the page.
		about.findViewById(R.id.leftBtn).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void feedbackIsSentToTheServer() throws Exception {
		SendFeedback feedback = fromMore(R.id.listView2, 1, SendFeedback.class);
		((EditText) feedback.findViewById(android.R.id.input)).setText("希望增加更多急救视频");
		// Sending runs off the main thread, so the test waits for the screen to finish before
		// reading the toast.
		feedback.findViewById(android.R.id.button1).performClick();
		waitFor(feedback::isFinishing);
		assertEquals("反馈已发送，谢谢", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void checkUpdateShowsNewerVersion() throws Exception {
		MoreActivity more = tab(R.id.menu_5);
		clickRow((ListView) more.findViewById(R.id.listView2), 2);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本 1.1", shadowOf(dialog).getTitle().toString());
		// Confirming the dialog starts an ACTION_VIEW intent.
		confirm();
		assertEquals(Intent.ACTION_VIEW, started().getAction());
	}
}
