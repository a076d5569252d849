package com.garberia.firstaid.forum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.garberia.firstaid.AppHost;
import com.garberia.firstaid.R;
import com.garberia.firstaid.forum.entity.ForumChild;
import com.garberia.firstaid.personal.entity.UmengUser;
import com.garberia.firstaid.util.config.Config;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyForumQuestionListTest {
	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Before
	public void database() {
		Steps.localDatabase();
	}

	/** Fills the question dialog that is showing and submits it. */
	static void submitQuestion(String title, String content) {
		Dialog form = ShadowDialog.getLatestDialog();
		((EditText) form.findViewById(R.id.title)).setText(title);
		((EditText) form.findViewById(R.id.content)).setText(content);
		form.findViewById(R.id.positiveButton).performClick();
	}

	static List<String> titles(MyForumQuestionList mine) {
		List<String> titles = new ArrayList<String>();
		for (ForumChild row : ((ShowForumAdapter) mine.getListAdapter()).getList()) {
			titles.add(row.getForumTitle());
		}
		return titles;
	}

	static void tick(MyForumQuestionList mine, int position) {
		ListView lv = mine.getListView();
		lv.performItemClick(mine.getListAdapter().getView(position, null, lv), position, position);
	}

	/** I4: a logged-in user posts questions from the forum menu; they show in the forum and in My questions, where
	 *  they are searched, one is edited, and they are deleted through inverse and select all. */
	@Test
	public void postsSearchesEditsAndDeletesOwnQuestions() throws Exception {
		UmengUser user = new UmengUser();
		user.setUserId(77);
		user.setUserName("tester77");
		user.setMediname("测试用户");
		((Config) RuntimeEnvironment.getApplication()).setUmengUser(user);
		ForumList forum = Steps.fromMore(3, ForumList.class);
		Steps.pass(600);
		for (String title : new String[] { "骨折怎么固定&止血？", "烫伤要涂牙膏吗？" }) {
			shadowOf(forum).clickMenuItem(0);
			submitQuestion(title, "请问正确的做法");
			Steps.until(() -> title.equals(ForumListTest.row(forum, 0).getForumTitle()));
		}

		shadowOf(forum).clickMenuItem(1);
		MyForumQuestionList mine = Steps.open(AppHost.next(MyForumQuestionList.class));
		Steps.pass(600);
		assertEquals(List.of("烫伤要涂牙膏吗？", "骨折怎么固定&止血？"), titles(mine));
		mine.findViewById(R.id.search).performClick();
		((EditText) mine.findViewById(R.id.search_word)).setText("骨折");
		mine.findViewById(R.id.search_submit).performClick();
		Steps.pass(600);
		assertEquals(List.of("骨折怎么固定&止血？"), titles(mine));
		mine.findViewById(R.id.clear).performClick();
		Steps.pass(600);

		mine.findViewById(R.id.modified).performClick();
		tick(mine, 0);
		mine.findViewById(R.id.submit).performClick();
		submitQuestion("烫伤后要涂牙膏吗？", "请问正确的做法");
		Steps.until(() -> titles(mine).contains("烫伤后要涂牙膏吗？"));

		mine.findViewById(R.id.delete).performClick();
		tick(mine, 0);
		mine.findViewById(R.id.inverseselect).performClick();
		mine.findViewById(R.id.submit).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
		Steps.pass(600);
		assertEquals(List.of("烫伤后要涂牙膏吗？"), titles(mine));

		ShadowToast.reset();
		mine.findViewById(R.id.delete).performClick();
		mine.findViewById(R.id.selectall).performClick();
		mine.findViewById(R.id.submit).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
		Steps.pass(600);
		assertEquals(0, titles(mine).size());
	}
}
