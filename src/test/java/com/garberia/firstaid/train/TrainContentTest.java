package com.garberia.firstaid.train;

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
import com.garberia.firstaid.assis.Steps;
import com.garberia.firstaid.personal.dao.FavoritesDao;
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

/** H3, H5: a training opened from the list, its page, comments, share and favourite, and the favourites list. */
@RunWith(RobolectricTestRunner.class)
public class TrainContentTest {
	private JSONObject training;
	private TrainContent content;

	@Before
	public void openNewestTraining() throws Exception {
		Steps.start();
		TrainList list = Steps.fromMore(1, TrainList.class);
		Steps.run(600);
		training = Steps.server("firstaid_train/searchByConditionOnPhone?rows=1").getJSONArray("trainList").getJSONObject(0);
		final int views = training.getInt("statistical");
		Steps.tapRow(list.getListView(), 0);
		content = Steps.open(TrainContent.class);
		Steps.run(600);
		AppHost.waitFor(() -> {
			try {
				return Steps.server("firstaid_train/getTrainById?id=" + training.getInt("id")).getJSONObject("train")
						.getInt("statistical") == views + 1;
			} catch (Exception e) {
				return false;
			}
		});
	}

	@Test
	public void pageCommentsShareAndFavourite() throws Exception {
		assertEquals("file:///android_asset/train/train_content.htm",
				shadowOf((WebView) content.findViewById(R.id.wbabout)).getLastLoadedUrl());
		JSONObject shown = (JSONObject) Steps.page(content, "train", "showContent");
		assertEquals(training.getString("content"), shown.getString("content"));
		Steps.run(0);
		assertEquals(training.getString("title"), ((TextView) content.findViewById(R.id.titleTv)).getText().toString());

		// first comments, then all of them
		Steps.page(content, "train", "listChild");
		Steps.run(0);
		ListView comments = content.getListView();
		int all = Steps.server("firstaid_train/getTrainChilds?rows=100&id=" + training.getInt("id"))
				.getJSONArray("trainChildList").length();
		assertEquals(Math.min(3, all), comments.getAdapter().getCount());
		assertEquals(all > 0 ? View.VISIBLE : View.GONE, content.findViewById(R.id.more_comment).getVisibility());

		// pictures, one shown full size
		int pics = Steps.server("upload/listCategoryPictures?condition.category=24&condition.categoryId="
				+ training.getInt("id")).getJSONArray("pictureList").length();
		JSONArray pictures = (JSONArray) Steps.page(content, "train", "getPicUrl");
		assertEquals(pics, pictures == null ? 0 : pictures.length());
		if (pics > 0) {
			Steps.page(content, "train", "showImg", pictures.getString(0));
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
		content.findViewById(R.id.more_comment).performClick();
		Train_CommentList everyComment = Steps.open(Train_CommentList.class);
		assertEquals(Math.min(10, all + 1), Steps.rows(everyComment.getListView()));

		// share
		content.findViewById(R.id.contentBtn3).performClick();
		Steps.run(0);
		Intent share = shadowOf(content.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("[" + training.getString("title") + "]"));

		// favourite on, then off
		View save = content.findViewById(R.id.rightBtn);
		save.performClick();
		assertEquals(1, favourites());
		save.performClick();
		assertEquals(0, favourites());
	}

	private int favourites() {
		FavoritesDao dao = new FavoritesDao(content);
		int n = dao.find("train_favorites", new String[] { "_id", "id", "title" }).getCount();
		dao.close();
		return n;
	}

	@Test
	public void favouritesListOpensAndDeletes() throws Exception {
		Steps.page(content, "train", "showContent");
		content.findViewById(R.id.rightBtn).performClick();
		shadowOf(content).clickMenuItem(0);
		TrainCollectionList saved = Steps.open(TrainCollectionList.class);
		ListView rows = saved.getListView();
		assertEquals(1, rows.getAdapter().getCount());
		Steps.tapRow(rows, 0);
		assertEquals(training.getInt("id"), AppHost.next(TrainContent.class).getIntExtra("id", 0));

		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Steps.run(0);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows.getAdapter().getCount());
	}
}
