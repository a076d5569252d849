package com.garberia.firstaid.firstaidmain;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.widget.ListView;

import com.garberia.firstaid.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** B7 and M1: the favourite toggle of an entry, the favourites list and its copy ShowFavoriteList. */
public class FavoritesTest extends ContentTestBase {
	/** An entry of the encyclopedia's first category, opened from its row. */
	private ShowContent openEntry(int row) {
		FirstAidListActivity list = openEncyclopedia();
		clickRow(list.getListView(), 0);
		clickRow(list.getListView(), row);
		return start(ShowContent.class, next(ShowContent.class));
	}

	private void deleteRow(ListActivity favorites, int row) {
		ListView list = favorites.getListView();
		list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void toggleListOpenAndDelete() {
		ShowContent entry = openEntry(1);
		click(entry.findViewById(R.id.rightBtn));
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		click(entry.findViewById(R.id.rightBtn));
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
		click(entry.findViewById(R.id.rightBtn));

		shadowOf(entry).clickMenuItem(1);
		FirstAidCollectionList favorites = start(FirstAidCollectionList.class, next(FirstAidCollectionList.class));
		assertEquals(1, favorites.getListAdapter().getCount());
		assertEquals("拨打急救电话", favorites.getListAdapter().getItem(0));
		clickRow(favorites.getListView(), 0);
		assertEquals("0102", next(ShowContent.class).getStringExtra("Code"));

		deleteRow(favorites, 0);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, favorites.getListAdapter().getCount());
	}

	@Test
	public void showFavoriteListWorksWhenStarted() {
		click(openEntry(0).findViewById(R.id.rightBtn));
		click(openEntry(1).findViewById(R.id.rightBtn));
		ShowFavoriteList favorites = start(ShowFavoriteList.class, null);
		assertEquals(2, favorites.getListAdapter().getCount());
		clickRow(favorites.getListView(), 1);
		assertEquals("拨打急救电话", next(ShowContent.class).getStringExtra("title"));
		deleteRow(favorites, 0);
		assertEquals(1, favorites.getListAdapter().getCount());
		assertEquals("拨打急救电话", favorites.getListAdapter().getItem(0));
	}
}
