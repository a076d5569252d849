package com.garberia.firstaid.assis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garberia.firstaid.AppHost;
import com.garberia.firstaid.R;
import com.garberia.firstaid.personal.dao.FavoritesDao;
import com.garberia.firstaid.util.SettingUtil;
import com.garberia.firstaid.util.myview.imageshow.ImageShowActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** G3, G5: a story opened from the list, its page, comments, share and favourite, and the favourites list. */
@RunWith(RobolectricTestRunner.class)
public class AssisContentTest {
	private JSONObject story;
	private AssisContent content;

	@Before
	public void openNewestStory() throws Exception {
		Steps.start();
		AssisList list = Steps.fromMore(4, AssisList.class);
		Steps.run(600);
		story = Steps.server("firstaid_assis/searchByConditionOnPhone?rows=1").getJSONArray("assisList").getJSONObject(0);
		final int views = story.getInt("statistical");
		Steps.tapRow(list.getListView(), 0);
		content = Steps.open(AssisContent.class);
		Steps.run(600);
		AppHost.waitFor(() -> {
			try {
				return Steps.server("firstaid_assis/getAssisById?id=" + story.getInt("id")).getJSONObject("assis")
						.getInt("statistical") == views + 1;
			} catch (Exception e) {
				return false;
			}
		});
	}

	@Test
	public void pageCommentsShareAndFavourite() throws Exception {
		assertEquals("file:///android_asset/assis/assis_content.htm",
				shadowOf((WebView) content.findViewById(R.id.wbabout)).getLastLoadedUrl());
		JSONObject shown = (JSONObject) Steps.page(content, "assis", "showContent");
		assertEquals(story.getString("content"), shown.getString("content"));
		Steps.run(0);
		assertEquals(story.getString("title"), ((TextView) content.findViewById(R.id.titleTv)).getText().toString());

		// first comments, then all of them
		Steps.page(content, "assis", "listChild");
		Steps.run(0);
		ListView comments = content.getListView();
		int all = Steps.server("firstaid_assis/getAssisChilds?rows=100&id=" + story.getInt("id"))
				.getJSONArray("assisChildList").length();
		assertEquals(Math.min(3, all), comments.getAdapter().getCount());
		assertEquals(all > 0 ? View.VISIBLE : View.GONE, content.findViewById(R.id.more_comment).getVisibility());

		// pictures, one shown full size
		int pics = Steps.server("upload/listCategoryPictures?condition.category=18&condition.categoryId="
				+ story.getInt("id")).getJSONArray("pictureList").length();
		JSONArray pictures = (JSONArray) Steps.page(content, "assis", "getPicUrl");
		assertEquals(pics, pictures == null ? 0 : pictures.length());
		if (pics > 0) {
			Steps.page(content, "assis", "showImg", pictures.getString(0));
			assertEquals(pictures.getString(0), AppHost.next(ImageShowActivity.class).getStringExtra("imgSrc"));
		}

		// a comment
		content.findViewById(R.id.contentBtn1).performClick();
		Steps.run(0);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.contentEdit))
				.setText("按压要用力");
		Steps.tapDialog(R.id.positiveButton);
		assertEquals(content.getString(R.string.add_success), ShadowToast.getTextOfLatestToast());
		Steps.run(0);
		assertEquals(Math.min(3, all + 1), comments.getAdapter().getCount());
		int row = SettingUtil.ROW;
		SettingUtil.ROW = 2; // two comments a page
		content.findViewById(R.id.more_comment).performClick();
		ListView every = Steps.open(Assis_CommentList.class).getListView();
		SettingUtil.ROW = row;
		assertEquals(2, Steps.rows(every));
		Steps.loadMore(every);
		assertEquals(4, Steps.rows(every));
		assertEquals(all + 1 > 4 ? 1 : 0, every.getFooterViewsCount());

		// share
		content.findViewById(R.id.contentBtn3).performClick();
		Steps.run(0);
		Intent share = shadowOf(content.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("[" + story.getString("title") + "]"));

		// favourite on, then off
		View save = content.findViewById(R.id.rightBtn);
		save.performClick();
		assertEquals(1, favourites());
		save.performClick();
		assertEquals(0, favourites());
	}

	private int favourites() {
		FavoritesDao dao = new FavoritesDao(content);
		int n = dao.find("assis_favorites", new String[] { "_id", "id", "title" }).getCount();
		dao.close();
		return n;
	}

	@Test
	public void favouritesListOpensAndDeletes() throws Exception {
		Steps.page(content, "assis", "showContent");
		content.findViewById(R.id.rightBtn).performClick();
		shadowOf(content).clickMenuItem(0);
		AssisCollectionList saved = Steps.open(AssisCollectionList.class);
		ListView rows = saved.getListView();
		assertEquals(1, rows.getAdapter().getCount());
		Steps.tapRow(rows, 0);
		assertEquals(story.getInt("id"), AppHost.next(AssisContent.class).getIntExtra("id", 0));

		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Steps.run(0);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows.getAdapter().getCount());
	}
}
