package com.garberia.firstaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.ViewFlipper;

import com.garberia.firstaid.assis.AssisCollectionList;
import com.garberia.firstaid.assis.AssisContent;
import com.garberia.firstaid.assis.AssisList;
import com.garberia.firstaid.assis.Assis_CommentList;
import com.garberia.firstaid.assis.MyAssisQuestionList;
import com.garberia.firstaid.forum.ForumCollectionList;
import com.garberia.firstaid.forum.ForumContent;
import com.garberia.firstaid.forum.ForumList;
import com.garberia.firstaid.forum.Forum_CommentList;
import com.garberia.firstaid.forum.MyForumQuestionList;
import com.garberia.firstaid.personal.Login;
import com.garberia.firstaid.train.MyTrainQuestionList;
import com.garberia.firstaid.train.TrainCollectionList;
import com.garberia.firstaid.train.TrainContent;
import com.garberia.firstaid.train.TrainList;
import com.garberia.firstaid.train.Train_CommentList;
import com.garberia.firstaid.util.SettingUtil;
import com.garberia.firstaid.util.myview.imageshow.ImageShowActivity;

import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The three kinds of posts, rescue stories (assis), trainings (train) and forum questions (forum),
 * each opened from its More row and run by its own classes against the stand-in server.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes and compares real pictures
public class PostsTest extends AppHost {
	@Parameters(name = "{0}")
	public static List<Object[]> kinds() {
		return Arrays.asList(new Object[][] {
				{ "assis", 4, AssisList.class, AssisContent.class, Assis_CommentList.class, AssisCollectionList.class,
						MyAssisQuestionList.class, "溺水", "暑假河边溺水，救起后先清理口鼻" },
				{ "train", 1, TrainList.class, TrainContent.class, Train_CommentList.class, TrainCollectionList.class,
						MyTrainQuestionList.class, "急救", "海姆立克急救法公开课" },
				{ "forum", 3, ForumList.class, ForumContent.class, Forum_CommentList.class, ForumCollectionList.class,
						MyForumQuestionList.class, "鼻血", "流鼻血应该仰头吗？" } });
	}

	/** A post's text as typed, with characters that a query string changes when they are not encoded. */
	private static final String TEXT = "先看意识+呼吸 & 不要急着扶起";
	private final String kind, name, path, id, title, body, filter;
	private final int moreRow;
	private final Class<? extends ListActivity> list, content, comments, favourites, mine;
	private final String word, found;

	public PostsTest(String kind, int moreRow, Class<? extends ListActivity> list, Class<? extends ListActivity> content,
			Class<? extends ListActivity> comments, Class<? extends ListActivity> favourites,
			Class<? extends ListActivity> mine, String word, String found) {
		this.kind = kind;
		this.moreRow = moreRow;
		this.list = list;
		this.content = content;
		this.comments = comments;
		this.favourites = favourites;
		this.mine = mine;
		this.word = word;
		this.found = found;
		name = Character.toUpperCase(kind.charAt(0)) + kind.substring(1);
		boolean forum = kind.equals("forum");
		path = forum ? "forum/" : "firstaid_" + kind + "/";
		id = forum ? "forumId" : "id";
		title = forum ? "forumTitle" : "title";
		body = forum ? "forumContent" : "content";
		filter = forum ? "condition.mainDiseases=[急灾]&" : ""; // the forum shows first aid and disasters only
	}

	/** The server's list call with the query (and the app's filter), its rows. */
	private JSONArray onServer(String call, String query) {
		return server(path + call + "?" + filter + query).optJSONArray(kind + "List");
	}

	/** The server's post with this title, or null. */
	private JSONObject onServer(String title) {
		JSONArray rows = onServer("searchByConditionOnPhone", "rows=100");
		for (int i = 0; i < rows.length(); i++) {
			if (rows.optJSONObject(i).optString(this.title).equals(title)) return rows.optJSONObject(i);
		}
		return null;
	}

	private static String title(ListView list, int row) {
		return text(list, row, R.id.title);
	}

	private ListActivity openList() {
		return fromMore(moreRow, list);
	}

	/** The newest post, opened from the list's first row; it counts the view. */
	private ListActivity openNewest(JSONObject newest) throws Exception {
		int views = newest.getInt("statistical");
		clickRow(openList().getListView(), 0);
		ListActivity page = open(content);
		run(600);
		String byId = path + "get" + name + "ById?id=" + newest.getInt(id);
		waitFor(() -> server(byId).optJSONObject(kind).optInt("statistical") == views + 1);
		return page;
	}

	/** The pull-to-refresh header dragged past its height and let go; the list reloads 2 s later. */
	private static void pull(Activity screen) {
		View pull = screen.findViewById(R.id.pull_container);
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 100 },
				{ MotionEvent.ACTION_MOVE, 600 } }) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
		}
		assertEquals(screen.getString(R.string.note_pull_refresh), text(screen, R.id.pull_note));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 600, 0));
		run(2100);
	}

	/** Chooses province, city and county in the region spinners of the dialog. */
	private static void region(Dialog dialog, String... names) {
		int[] spinners = { R.id.province_spinner, R.id.city_spinner, R.id.county_spinner };
		for (int s = 0; s < spinners.length; s++) {
			Spinner spinner = (Spinner) dialog.findViewById(spinners[s]);
			for (int i = 0; i < spinner.getCount(); i++) {
				Cursor row = (Cursor) spinner.getItemAtPosition(i);
				if (names[s].equals(row.getString(row.getColumnIndexOrThrow("Name")))) spinner.setSelection(i);
			}
			idle();
		}
	}

	/** Fills the post form on screen (a training's also has agency and region; the text is kept where the form
	 *  shows one) and submits it. */
	private static void fill(String title, String agency) {
		Dialog form = ShadowDialog.getLatestDialog();
		((EditText) form.findViewById(R.id.title)).setText(title);
		EditText content = (EditText) form.findViewById(R.id.content);
		if (content.length() == 0) content.setText(TEXT);
		if (form.findViewById(R.id.agencyName) != null) {
			((EditText) form.findViewById(R.id.agencyName)).setText(agency);
			region(form, "浙江省", "杭州市", "西湖区");
		}
		confirm();
	}

	/** Sends the post form on screen and waits until the list shows the post first. */
	private void post(String title, ListView list) throws Exception {
		fill(title, "西湖区红十字会");
		waitFor(() -> onServer(title) != null);
		waitFor(() -> title.equals(title(list, 0)));
	}

	/** The list from the server, ten a page, "load more", the page hint; the rows are kept in the local table,
	 *  from which a pull without a network shows the first page. */
	@Test
	public void listPagesLoadsMoreAndReadsTheLocalTableOffline() throws Exception {
		ListActivity screen = openList();
		ListView rows = screen.getListView();
		int all = onServer("searchByConditionOnPhone", "rows=100").length();
		assertEquals(10, rows(rows));
		assertEquals(1, rows.getFooterViewsCount());
		assertEquals("1/" + server(path + "searchByConditionOnPhone?" + filter).getInt("total"), pageHint());
		clickRow(rows, 10); // the footer row itself opens nothing
		assertNull(started());
		loadMore(rows);
		assertEquals(all, rows(rows));
		assertEquals(0, rows.getFooterViewsCount());

		waitFor(() -> local(kind) == all);
		JSONArray newest = onServer("searchByConditionOnPhone", "rows=2");
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath("FirstAidFromWeb.db").getPath(), null, 0);
		db.delete(kind, id + "=?", new String[] { newest.getJSONObject(0).getString(id) });
		db.close();
		offline();
		pull(screen);
		assertEquals(10, rows(rows));
		assertEquals(newest.getJSONObject(1).getString(title), title(rows, 0));
		assertTrue(text(screen, R.id.refresh_time).startsWith("最后更新"));
	}

	/** The search (stories and forum: the title bar's, with clean; trainings: a dialog with agency and region). */
	@Test
	public void searchListsTheMatchingPosts() throws Exception {
		ListActivity screen = openList();
		ListView rows = screen.getListView();
		String first = title(rows, 0);
		if (screen instanceof TrainList) {
			touch(screen.findViewById(R.id.rightBtn));
			Dialog search = ShadowDialog.getLatestDialog();
			((EditText) search.findViewById(R.id.search_agencyName)).setText(word);
			region(search, "广东省", "广州市", "越秀区");
			confirm();
			run(600);
			assertTrue(text(screen, R.id.titleText).contains("急救 广东 广州市 越秀区"));
		} else {
			ViewFlipper bar = (ViewFlipper) screen.findViewById(R.id.viewFlipper);
			click(screen.findViewById(R.id.rightBtn));
			assertEquals(1, bar.getDisplayedChild());
			((EditText) screen.findViewById(R.id.search_word)).setText(word);
			click(screen.findViewById(R.id.search_submit));
			run(600);
			assertEquals(1, rows(rows));
			assertEquals(found, title(rows, 0));
			click(screen.findViewById(R.id.search_clean));
			run(600);
			assertEquals(0, bar.getDisplayedChild());
			assertEquals(10, rows(rows));
			assertEquals(first, title(rows, 0));
			return;
		}
		assertEquals(1, rows(rows));
		assertEquals(found, title(rows, 0));
	}

	/** The page of the newest post with its text, pictures, first comments and all comments; a comment is added,
	 *  the post shared and kept as a favourite and let go. */
	@Test
	public void pageCommentsShareAndFavourite() throws Exception {
		JSONObject newest = onServer("searchByConditionOnPhone", "rows=1").getJSONObject(0);
		ListActivity page = openNewest(newest);
		assertEquals("file:///android_asset/" + kind + "/" + kind + "_content.htm",
				shadowOf((WebView) page.findViewById(R.id.wbabout)).getLastLoadedUrl());
		assertEquals(newest.getString(title), ((JSONObject) page(page, kind, "showContent")).getString(title));
		idle();
		assertEquals(newest.getString(title), text(page, R.id.titleTv));
		JSONArray pictures = (JSONArray) page(page, kind, "getPicUrl");
		assertTrue(pictures.toString().contains(kind + newest.getInt(id) + "_1.png"));
		page(page, kind, "showImg", pictures.getString(0));
		ImageView shown = (ImageView) open(ImageShowActivity.class).findViewById(R.id.show_image);
		Options quarter = new Options();
		quarter.inSampleSize = 4; // as HttpUtil decodes a picture without an SD card
		Bitmap served = BitmapFactory.decodeStream(new URL(pictures.getString(0)).openStream(), null, quarter);
		waitFor(() -> shown.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) shown.getDrawable()).getBitmap().sameAs(served));

		String childs = path + "get" + name + "Childs?rows=100&id=" + newest.getInt(id);
		int all = server(childs).getJSONArray(kind + "ChildList").length();
		// While the test holds the server's comments, its answers about them wait, and the screen stays free.
		Object held = serverTable(kind + "_child", "childId");
		Thread script = new Thread(() -> { // the page's script calls the bridge on the WebView's own thread
			try {
				page(page, kind, "listChild");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		synchronized (held) {
			script.start();
			script.join(300);
			run(100);
		}
		script.join();
		idle();
		assertEquals(Math.min(3, all), page.getListAdapter().getCount());

		click(page.findViewById(R.id.contentBtn1));
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.contentEdit)).setText("按压+吹气 30:2 & 不要停");
		synchronized (held) {
			confirm();
		}
		waitFor(() -> page.getString(R.string.add_success).equals(ShadowToast.getTextOfLatestToast())
				&& page.getListAdapter().getCount() == Math.min(3, all + 1));
		assertTrue(server(childs).toString().contains("按压+吹气 30:2 & 不要停"));
		SettingUtil.ROW = 2; // two comments a page
		ListView every;
		synchronized (held) {
			click(page.findViewById(R.id.more_comment));
			every = open(comments).getListView();
		}
		waitFor(() -> rows(every) == 2);
		synchronized (held) {
			loadMore(every);
		}
		waitFor(() -> rows(every) == Math.min(4, all + 1));
		assertEquals(all + 1 > 4 ? 1 : 0, every.getFooterViewsCount());

		click(page.findViewById(R.id.contentBtn3));
		Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("[" + newest.getString(title) + "]"));

		click(page.findViewById(R.id.rightBtn));
		assertEquals(1, local(kind + "_favorites"));
		click(page.findViewById(R.id.rightBtn));
		assertEquals(0, local(kind + "_favorites"));
	}

	/** The favourites list from the page's menu opens the post and deletes it. */
	@Test
	public void favouritesListOpensAndDeletes() throws Exception {
		JSONObject newest = onServer("searchByConditionOnPhone", "rows=1").getJSONObject(0);
		ListActivity page = openNewest(newest);
		click(page.findViewById(R.id.rightBtn)); // before the page's script has given the post, nothing is kept
		assertEquals(0, local(kind + "_favorites"));
		page(page, kind, "showContent");
		click(page.findViewById(R.id.rightBtn));
		assertEquals(page.getString(R.string.favorites_success), ShadowToast.getTextOfLatestToast());
		shadowOf(page).clickMenuItem(0);
		ListView rows = open(favourites).getListView();
		assertEquals(1, rows.getAdapter().getCount());
		clickRow(rows, 0);
		assertEquals(newest.getInt(id), next(content).getIntExtra(id, 0));

		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
		confirm();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows.getAdapter().getCount());
	}

	/** "My posts" and new posts need a login (trainings even to post); a post is checked, sent and listed; my
	 *  posts are searched, one is edited and the new ones are deleted (select all, cancel, tick, inverse). */
	@Test
	public void postsThenSearchesEditsAndDeletesOwn() throws Exception {
		ListActivity screen = openList();
		shadowOf(screen).clickMenuItem(1);
		next(Login.class);
		assertEquals(mine.getName(), app().getContinueIntent().getComponent().getClassName());
		if (screen instanceof TrainList) {
			shadowOf(screen).clickMenuItem(0);
			next(Login.class);
		}
		user(1, "jiuyuan01");
		shadowOf(screen).clickMenuItem(0);
		fill("", "");
		assertEquals(screen.getString(R.string.titleError), ShadowToast.getTextOfLatestToast());
		if (screen instanceof TrainList) {
			fill("楼道里老人摔倒", "");
			assertEquals("培训机构不能为空，请填写！", ShadowToast.getTextOfLatestToast());
		}
		post("楼道里老人摔倒", screen.getListView());
		shadowOf(screen).clickMenuItem(0);
		post("孩子误吞纽扣和磁铁", screen.getListView());
		JSONObject added = onServer("孩子误吞纽扣和磁铁");
		assertEquals(1, added.getInt("userId"));
		assertEquals(TEXT, added.getString(body));
		if (screen instanceof TrainList) {
			assertEquals("西湖区红十字会 浙江 杭州市 西湖区", added.getString("agencyName") + " " + added.getString("province")
					+ " " + added.getString("city") + " " + added.getString("county"));
		}

		shadowOf(screen).clickMenuItem(1);
		ListActivity my = open(mine);
		run(600);
		ListView rows = my.getListView();
		int count = onServer("searchByUserId", "userId=1&rows=100").length();
		assertEquals(count, rows(rows));
		click(my.findViewById(R.id.search));
		((EditText) my.findViewById(R.id.search_word)).setText("老人");
		click(my.findViewById(R.id.search_submit));
		run(600);
		assertEquals(1, rows(rows));
		assertEquals("楼道里老人摔倒", title(rows, 0));
		click(my.findViewById(R.id.clear));
		run(600);
		assertEquals(count, rows(rows));

		click(my.findViewById(R.id.modified));
		clickRow(rows, 0);
		click(my.findViewById(R.id.submit));
		post("孩子误吞电池和磁铁", rows);
		assertEquals(TEXT, onServer("孩子误吞电池和磁铁").getString(body)); // the text saved unchanged

		click(my.findViewById(R.id.delete));
		click(my.findViewById(R.id.selectall));
		click(my.findViewById(R.id.cancel));
		for (int i = 2; i < count; i++) {
			clickRow(rows, i);
		}
		click(my.findViewById(R.id.inverseselect));
		String kept = title(rows, 2);
		click(my.findViewById(R.id.submit));
		confirm();
		waitFor(() -> onServer("孩子误吞电池和磁铁") == null && onServer("楼道里老人摔倒") == null);
		waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
		run(600);
		assertEquals(count - 2, rows(rows));
		assertEquals(kept, title(rows, 0));
	}

	/** Rows that load more adds on my posts' delete page are ticked like the others; a list or my posts closed
	 *  before its first load has shown its page hint closes quietly. */
	@Test
	public void deletePageLoadsMoreAndListsCloseEarly() throws Exception {
		ListActivity screen = openList();
		user(1, "jiuyuan01");
		SettingUtil.ROW = 1; // one post a page
		shadowOf(screen).clickMenuItem(1);
		ListActivity my = open(mine);
		run(600);
		ListView rows = my.getListView();
		click(my.findViewById(R.id.delete));
		loadMore(rows);
		assertEquals(2, rows(rows));
		click(my.findViewById(R.id.selectall));
		click(my.findViewById(R.id.cancel));
		click(my.findViewById(R.id.inverseselect));
		assertTrue(((CheckBox) rows.getAdapter().getView(1, null, rows).findViewById(R.id.item_cb)).isChecked());

		shadowOf(screen).clickMenuItem(1);
		Robolectric.buildActivity(mine, next(mine)).setup().destroy();
		Robolectric.buildActivity(list).setup().destroy();
		run(600);
	}
}
