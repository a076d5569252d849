package com.garberia.firstaid.taobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.garberia.firstaid.AppHost;
import com.garberia.firstaid.R;
import com.taobao.api.domain.TaobaokeItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import server.StubServer;

public class TaobaoTest extends AppHost {
	/** More row 2 shows the two categories; a category lists the shop's items whose title holds it, page by
	 *  page, the footer gone after the last; an item opens its link. */
	@Test
	public void categoryListsItemsByPageAndOpensOne() throws Exception {
		ListView categories = fromMore(2, TaobaoListActivity.class).getListView();
		assertEquals(2, categories.getAdapter().getCount());
		assertEquals("急救包", text(categories, 0, R.id.item_tv));
		clickRow(categories, 0);
		ListView list;
		synchronized (shop()) { // the shop answers after the screen has opened
			list = open(TaobaoSearchResoult.class).getListView();
		}
		waitFor(() -> rows(list) == 10);
		run(600);
		assertEquals(11, list.getAdapter().getCount());
		assertEquals("1/2", pageHint()); // 12 items, 10 a page
		for (int i = 0; i < 10; i++) {
			assertTrue(text(list, i, R.id.title).contains("急救包"));
		}
		assertTrue(text(list, 0, R.id.price).matches("价格:\\d+\\.\\d\\d元"));
		assertTrue(text(list, 0, R.id.volume).matches("已售:\\d+"));
		clickRow(list, 10); // the footer row itself opens nothing
		assertNull(started());
		synchronized (shop()) { // and after load more has been tapped
			loadMore(list);
		}
		waitFor(() -> rows(list) == 12);
		assertEquals(0, list.getFooterViewsCount()); // the last page

		clickRow(list, 11);
		TaobaoItemContent item = open(TaobaoItemContent.class);
		String link = shadowOf((WebView) item.findViewById(R.id.wbabout)).getLastLoadedUrl();
		assertTrue(link, link.startsWith("http://127.0.0.1:" + StubServer.PORT + "/shop/item?num_iid="));
	}

	/** The stand-in shop's items: while a test holds them, the shop's answers wait. */
	private static Object shop() throws Exception {
		return serverTable("taobaoke_items", "num_iid");
	}

	/** A row reused for another item before its picture has come shows the picture of the item it now shows. */
	@Test
	public void aReusedRowShowsItsOwnItemsPicture() throws Exception {
		String kit = app().getString(R.string.url) + "pic/shop/kit.png";
		String box = app().getString(R.string.url) + "pic/shop/box.png";
		List<TaobaokeItem> items = new ArrayList<TaobaokeItem>();
		for (String picture : new String[] { kit, box }) {
			TaobaokeItem item = new TaobaokeItem();
			item.setPicUrl(picture);
			items.add(item);
		}
		TaobaoSearchResoultAdapter adapter = new TaobaoSearchResoultAdapter(items, app());
		ListView parent = new ListView(app());
		adapter.getView(1, null, parent);
		waitFor(() -> app().loader.getImageCache().get(box) != null);
		View row = adapter.getView(0, null, parent); // the kit's picture is on its way
		adapter.getView(1, row, parent); // the box's comes from the cache
		waitFor(() -> app().loader.getImageCache().get(kit) != null);
		Thread.sleep(100);
		idle();
		Bitmap shown = ((BitmapDrawable) row.findViewById(R.id.pic_url).getBackground()).getBitmap();
		assertSame(app().loader.getImageCache().get(box).get(), shown);
	}
}
