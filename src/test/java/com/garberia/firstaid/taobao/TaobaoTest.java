package com.garberia.firstaid.taobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import com.garberia.firstaid.AppHost;
import com.garberia.firstaid.R;

import org.junit.Test;

import server.StubServer;

public class TaobaoTest extends AppHost {
	/** More row 2 shows the two categories; a category lists the shop's items whose title holds it, page by
	 *  page, the footer gone after the last; an item opens its link. */
	@Test
	public void categoryListsItemsByPageAndOpensOne() throws Exception {
		// More row 2 opens the shop categories.
		ListView categories = fromMore(2, TaobaoListActivity.class).getListView();
		assertEquals(2, categories.getAdapter().getCount());
		assertEquals("急救包", text(categories, 0, R.id.item_tv));
		clickRow(categories, 0);
		ListView list = open(TaobaoSearchResoult.class).getListView();
		run(600);
		// 11 = the first 10 items plus the footer row. 12 matching items give two pages.
		assertEquals(11, list.getAdapter().getCount());
		assertEquals("1/2", pageHint()); // 12 items, 10 a page
		for (int i = 0; i < 10; i++) {
			assertTrue(text(list, i, R.id.title).contains("急救包"));
		}
		assertTrue(text(list, 0, R.id.price).matches("价格:\\d+\\.\\d\\d元"));
		assertTrue(text(list, 0, R.id.volume).matches("已售:\\d+"));
		// Position 10 is the footer, not an item.
		clickRow(list, 10); // the footer row itself opens nothing
		assertNull(started());
		// The second page adds the last 2 items, and the footer is removed after the last page.
		loadMore(list);
		assertEquals(12, rows(list));
		assertEquals(0, list.getFooterViewsCount()); // the last page

		clickRow(list, 11);
		TaobaoItemContent item = open(TaobaoItemContent.class);
		String link = shadowOf((WebView) item.findViewById(R.id.wbabout)).getLastLoadedUrl();
		// The item page loads the shop's item link from the test server.
		assertTrue(link, link.startsWith("http://127.0.0.1:" + StubServer.PORT + "/shop/item?num_iid="));
	}
}
