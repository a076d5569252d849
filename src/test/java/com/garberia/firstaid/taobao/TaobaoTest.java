package com.garberia.firstaid.taobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.garberia.firstaid.AppHost;
import com.garberia.firstaid.R;
import com.garberia.firstaid.forum.Steps;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TaobaoTest {
	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	static String cell(ListView lv, int row, int id) {
		return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(id)).getText().toString();
	}

	/** L1: More row 2 shows the two categories; a category lists the shop's items whose title holds it, page by
	 *  page; an item opens its link. */
	@Test
	public void categoryListsItemsByPageAndOpensOne() throws Exception {
		TaobaoListActivity categories = Steps.fromMore(2, TaobaoListActivity.class);
		ListView lv = categories.getListView();
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("急救包", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.item_tv)).getText().toString());
		lv.performItemClick(null, 0, 0);
		ActivityController<TaobaoSearchResoult> shown = Robolectric.buildActivity(TaobaoSearchResoult.class,
				AppHost.next(TaobaoSearchResoult.class)).setup();
		shown.pause().resume();
		Steps.pass(600);
		TaobaoSearchResoult items = shown.get();
		ListView list = items.getListView();
		assertEquals(11, list.getAdapter().getCount());
		for (int i = 0; i < 10; i++) {
			assertTrue(cell(list, i, R.id.title).contains("急救包"));
		}
		assertTrue(cell(list, 0, R.id.price).matches("价格:\\d+\\.\\d\\d元"));
		assertTrue(cell(list, 0, R.id.volume).matches("已售:\\d+"));
		list.getAdapter().getView(10, null, list).findViewById(R.id.loadMoreButton).performClick();
		Steps.pass(2100);
		assertEquals(12, list.getAdapter().getCount() - list.getFooterViewsCount());

		list.performItemClick(null, 11, 11);
		TaobaoItemContent item = Steps.open(AppHost.next(TaobaoItemContent.class));
		String link = shadowOf((WebView) item.findViewById(R.id.wbabout)).getLastLoadedUrl();
		assertTrue(link, link.startsWith("http://127.0.0.1:" + StubServer.PORT + "/shop/item?num_iid="));
	}
}
