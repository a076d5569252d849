package com.garberia.firstaid.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garberia.firstaid.AppHost;
import com.garberia.firstaid.R;
import com.garberia.firstaid.util.HttpUtil;
import com.garberia.firstaid.util.myview.imageshow.ImageShowActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ForumContentTest {
	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Before
	public void database() {
		Steps.localDatabase();
	}

	static int views(int forumId) {
		try {
			String reply = HttpUtil.queryStringForPost("http://127.0.0.1:" + StubServer.PORT + "/forum/getForumById?id=" + forumId);
			return new JSONObject(reply).getJSONObject("forum").getInt("statistical");
		} catch (Exception e) {
			return -1;
		}
	}

	/** Opens the newest question (13) from the forum list, as a tap on its row does. */
	static ForumContent openNewest() {
		ForumList list = Steps.fromMore(3, ForumList.class);
		Steps.pass(600);
		list.getListView().performItemClick(null, 0, 0);
		ForumContent content = Steps.open(AppHost.next(ForumContent.class));
		Steps.pass(600);
		return content;
	}

	/** Calls the page's bridge "forum" as forum_content.htm does. */
	static Object page(ForumContent content, String call, String... args) {
		Object forum = shadowOf((WebView) content.findViewById(R.id.wbabout)).getJavascriptInterface("forum");
		ClassParameter<?>[] params = new ClassParameter<?>[args.length];
		for (int i = 0; i < args.length; i++) {
			params[i] = ClassParameter.from(String.class, args[i]);
		}
		return ReflectionHelpers.callInstanceMethod(forum, call, params);
	}

	/** I3: the page fills from the "forum" bridge with the question, its picture and three comments; all comments open;
	 *  a comment is added; the question is shared; opening it counts a view. */
	@Test
	public void showsQuestionAndCommentsTakesACommentAndShares() throws Exception {
		int viewed = views(13);
		ForumContent content = openNewest();
		Steps.until(() -> views(13) == viewed + 1);
		assertEquals("file:///android_asset/forum/forum_content.htm",
				shadowOf((WebView) content.findViewById(R.id.wbabout)).getLastLoadedUrl());
		JSONObject forum = (JSONObject) page(content, "showContent");
		assertEquals(13, forum.getInt("forumId"));
		JSONArray pics = (JSONArray) page(content, "getPicUrl");
		assertTrue(pics.getString(0).endsWith("forum13_1.png"));
		page(content, "showImg", pics.getString(0));
		assertEquals(pics.getString(0), AppHost.next(ImageShowActivity.class).getStringExtra("imgSrc"));
		page(content, "listChild");
		Steps.pass(100);
		assertEquals(forum.getString("forumTitle"), ((TextView) content.findViewById(R.id.titleTv)).getText().toString());
		assertEquals(3, content.getListAdapter().getCount());

		content.findViewById(R.id.more_comment).performClick();
		// Not laid out: util.Utility gives the list's footer plain ViewGroup.LayoutParams, which ListView's layout rejects.
		Forum_CommentList all = Robolectric.buildActivity(Forum_CommentList.class, AppHost.next(Forum_CommentList.class))
				.create().start().resume().get();
		ListView lv = all.getListView();
		assertEquals(10, lv.getAdapter().getCount() - lv.getFooterViewsCount());

		content.findViewById(R.id.contentBtn1).performClick();
		Steps.pass(100);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.contentEdit)).setText("先让伤者保持不动 & 别喂水+吃药");
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		Steps.pass(100);
		assertEquals(content.getString(R.string.add_success), ShadowToast.getTextOfLatestToast());
		assertEquals("先让伤者保持不动 & 别喂水+吃药", ((ShowForumAdapter) content.getListAdapter()).getList().get(0).getForumChildContent());

		content.findViewById(R.id.contentBtn3).performClick();
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("[" + forum.getString("forumTitle") + "]"));
	}

	/** I5: the title-bar star keeps the question in the favourites; the favourites list opens it and deletes it. */
	@Test
	public void favouritesListOpensAndDeletes() throws Exception {
		ForumContent content = openNewest();
		JSONObject forum = (JSONObject) page(content, "showContent");
		content.findViewById(R.id.rightBtn).performClick();
		assertEquals(content.getString(R.string.favorites_success), ShadowToast.getTextOfLatestToast());

		shadowOf(content).clickMenuItem(0);
		ForumCollectionList favourites = Steps.open(AppHost.next(ForumCollectionList.class));
		ListView lv = favourites.getListView();
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals(forum.getString("forumTitle"),
				((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.item_tv)).getText().toString());
		lv.performItemClick(null, 0, 0);
		assertEquals(13, AppHost.next(ForumContent.class).getIntExtra("forumId", 0));

		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		Steps.pass(100);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, lv.getAdapter().getCount());
	}
}
