package com.garberia.firstaid.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garberia.firstaid.AppHost;
import com.garberia.firstaid.R;
import com.garberia.firstaid.assis.AssisList;
import com.garberia.firstaid.firstaidmain.FirstAidListActivity;
import com.garberia.firstaid.forum.ForumList;
import com.garberia.firstaid.personal.PersonalMainActivity;
import com.garberia.firstaid.taobao.TaobaoListActivity;
import com.garberia.firstaid.train.TrainList;
import com.garberia.firstaid.video.VideoList;
import com.garberia.firstaid.yuanmeng.YuanMengActivity;
import com.umeng.fb.ui.SendFeedback;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** F1: tab 5, its sections, header rows and Settings, About, Feedback, Check update. */
@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {
	private MoreActivity more;

	@BeforeClass
	public static void startServer() {
		server.StubServer.start();
	}

	@Before
	public void openTab5() {
		more = AppHost.tab(AppHost.tabHost(), R.id.menu_5);
	}

	private void click(int list, int row) {
		shadowOf((ListView) more.findViewById(list)).performItemClick(row);
	}

	@Test
	public void sectionsAndHeaderRowsOpenTheirScreens() {
		ListView sections = (ListView) more.findViewById(R.id.listView1);
		String[] names = more.getResources().getStringArray(R.array.firstaid_classify);
		Class<?>[] opened = { YuanMengActivity.class, TrainList.class, TaobaoListActivity.class, ForumList.class,
				AssisList.class, VideoList.class };
		assertEquals(6, sections.getAdapter().getCount());
		for (int i = 0; i < opened.length; i++) {
			View row = sections.getAdapter().getView(i, null, sections);
			assertEquals(names[i], ((TextView) row.findViewById(R.id.item_tv)).getText().toString());
			click(R.id.listView1, i);
			AppHost.next(opened[i]);
		}
		more.findViewById(R.id.baike_more).performClick();
		AppHost.next(FirstAidListActivity.class);
		more.findViewById(R.id.personal_more).performClick();
		AppHost.next(PersonalMainActivity.class);
		click(R.id.listView2, 3);
		assertEquals("Setting", AppHost.next(Setting.class).getAction());
	}

	@Test
	public void aboutShowsInfoPage() {
		click(R.id.listView2, 0);
		WebAbout about = Robolectric.buildActivity(WebAbout.class, AppHost.next(WebAbout.class)).setup().get();
		WebView page = (WebView) about.findViewById(R.id.wbabout);
		assertEquals("file:///android_asset/info.htm", shadowOf(page).getLastLoadedUrl());
		about.findViewById(R.id.leftBtn).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void feedbackIsSentToTheServer() throws Exception {
		click(R.id.listView2, 1);
		final SendFeedback feedback = Robolectric.buildActivity(SendFeedback.class, AppHost.next(SendFeedback.class))
				.setup().get();
		((EditText) feedback.findViewById(android.R.id.input)).setText("希望增加更多急救视频");
		feedback.findViewById(android.R.id.button1).performClick();
		AppHost.waitFor(() -> feedback.isFinishing());
		assertEquals("反馈已发送，谢谢", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void checkUpdateShowsNewerVersion() throws Exception {
		click(R.id.listView2, 2);
		AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本 1.1", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		Intent download = shadowOf(more.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
	}
}
