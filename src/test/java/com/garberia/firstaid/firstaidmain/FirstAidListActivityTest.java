/*
 * Walks the encyclopedia reached from the header row of the More tab: its 14 categories, the rows
 * of one category, the search box and the entries. It then checks the favourites toggled from an
 * entry's right button. openEntry reaches an entry by clicking row 0 to enter the first category
 * and then the wanted row, both in the same list view. rows joins an adapter's items with
 * semicolons so a whole list is compared in one string. deleteRow calls the list's long-click
 * listener directly and then confirm.
 */
package com.garberia.firstaid.firstaidmain;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.garberia.firstaid.AppHost;
import com.garberia.firstaid.R;
import com.garberia.firstaid.Toolbar;
import com.garberia.firstaid.more.MoreActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The encyclopedia from the More tab's header row; the favourites of its entries. */
public class FirstAidListActivityTest extends AppHost {
	private static FirstAidListActivity openEncyclopedia() {
		MoreActivity more = tab(R.id.menu_5);
		click(more.findViewById(R.id.baike_more));
		return open(FirstAidListActivity.class);
	}

	/** An entry of the encyclopedia's first category, opened from its row. */
	private static ShowContent openEntry(int row) {
		FirstAidListActivity list = openEncyclopedia();
		clickRow(list.getListView(), 0);
		clickRow(list.getListView(), row);
		return open(ShowContent.class);
	}

	private static String rows(ListAdapter a) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < a.getCount(); i++) {
			// Each item's string form is appended with a ';', so even the last row ends in one and
			// an empty adapter gives an empty string.
			s.append(a.getItem(i)).append(';');
		}
		return s.toString();
	}

	private static void deleteRow(ListActivity favorites, int row) {
		ListView list = favorites.getListView();
		// Only the position and id are passed, both the row; the view argument is null.
		list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
		confirm();
	}

	@Test
	public void browseSearchAndOpenEntries() throws Exception {
		FirstAidListActivity list = openEncyclopedia();
		// The top level lists 14 categories.
		assertEquals(14, list.getListAdapter().getCount());
		clickRow(list.getListView(), 1);
		assertEquals("生命迹象与急救措施", Toolbar.titleText.getText().toString());
		// Clicking category row 1 swaps the same list's adapter to its three entries and sets the
		// toolbar title.
		assertEquals("心肺复苏;气道异物梗阻;复苏体位;", rows(list.getListAdapter()));

		clickRow(list.getListView(), 0);
		Intent intent = next(ShowContent.class);
		assertEquals("0201", intent.getStringExtra("Code"));
		ShowContent entry = Robolectric.buildActivity(ShowContent.class, intent).setup().get();
		// The entry page's getContent returns the content extra it was started with.
		assertEquals(intent.getStringExtra("content"), page(entry, "firstAid", "getContent"));
		// the entry's link to "复苏体位" ends in that entry's Code
		link(entry, "file:///android_asset/firstaid/0203");
		assertEquals("复苏体位", next(ShowContent.class).getStringExtra("title"));

		// After finish, the list shows the 14 categories again, and the search below runs on that
		// list.
		list.finish();
		assertEquals(14, list.getListAdapter().getCount());
		((EditText) list.findViewById(R.id.search_edit)).setText("烫");
		// Typing one character narrows the rows to matching entry titles; here one entry matches.
		assertEquals("烧烫伤;", rows(list.getListAdapter()));
		clickRow(list.getListView(), 0);
		assertEquals("0502", next(ShowContent.class).getStringExtra("Code"));
	}

	@Test
	public void favouriteToggleListOpenAndDelete() {
		ShowContent entry = openEntry(1);
		// The right button toggles the favourite: the first tap adds, the second removes, the
		// third adds it back, so one favourite remains.
		click(entry.findViewById(R.id.rightBtn));
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		click(entry.findViewById(R.id.rightBtn));
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
		click(entry.findViewById(R.id.rightBtn));

		// Menu item 1 of the entry opens the favourites list.
		shadowOf(entry).clickMenuItem(1);
		FirstAidCollectionList favorites = open(FirstAidCollectionList.class);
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
		// Rows 0 and 1 are added in that order; row 1 of the favourites is the second one added,
		// so the list keeps the order of adding.
		click(openEntry(0).findViewById(R.id.rightBtn));
		click(openEntry(1).findViewById(R.id.rightBtn));
		// ShowFavoriteList is built directly, without an intent.
		ShowFavoriteList favorites = Robolectric.buildActivity(ShowFavoriteList.class).setup().get();
		assertEquals(2, favorites.getListAdapter().getCount());
		clickRow(favorites.getListView(), 1);
		assertEquals("拨打急救电话", next(ShowContent.class).getStringExtra("title"));
		deleteRow(favorites, 0);
		assertEquals(1, favorites.getListAdapter().getCount());
		assertEquals("拨打急救电话", favorites.getListAdapter().getItem(0));
	}
}
