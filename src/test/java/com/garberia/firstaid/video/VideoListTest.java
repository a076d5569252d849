/*
 * Exercises the video list reached from row 5 of the More screen. It checks paging and then search
 * by name. Clicking a playable row must open its link with ACTION_VIEW and raise its hit count on
 * the server by one. Clicking an unplayable row shows a toast.
 */
package com.garberia.firstaid.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.garberia.firstaid.AppHost;
import com.garberia.firstaid.R;
import com.garberia.firstaid.video.entity.VideoDTO;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class VideoListTest extends AppHost {
	/**
	 * The rows the adapter currently holds, read straight from MyVideoAdapter.
	 */
	private static List<VideoDTO> rows(VideoList list) {
		return ((MyVideoAdapter) list.getListAdapter()).getAllResoult();
	}

	/**
	 * Scans the first 100 videos of the server's picture listing for the id and returns its hits,
	 * or -1 when the id is not among them.
	 */
	private static int hits(int id) {
		JSONArray all = server("firstaid_video/searchByHas_pic_url?rows=100").optJSONArray("videoList");
		for (int i = 0; i < all.length(); i++) {
			if (all.optJSONObject(i).optInt("id") == id) return all.optJSONObject(i).optInt("hits");
		}
		return -1;
	}

	/** More row 5 lists the videos page by page, searches them by name; a playable row counts a play and
	 *  opens its link, an unplayable one says so. */
	@Test
	public void listsSearchesAndPlays() throws Exception {
		VideoList list = fromMore(5, VideoList.class);
		ListView lv = list.getListView();
		assertEquals(10, rows(list).size());
		// The first page shows 10 rows out of two pages.
		assertEquals("1/2", pageHint());
		loadMore(lv);
		assertTrue(rows(list).size() > 10);
		// After the last page loads, the footer is removed.
		assertEquals(0, lv.getFooterViewsCount());

		click(list.findViewById(R.id.rightBtn));
		((TextView) list.findViewById(R.id.search_word)).setText("心肺复苏");
		click(list.findViewById(R.id.search_submit));
		assertEquals(2, rows(list).size());
		VideoDTO video = rows(list).get(0);
		// Hit count before the click, so the increase can be checked.
		int played = hits(video.getId());
		lv.performItemClick(null, 0, 0);
		Intent open = started();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(video.getUrl(), open.getDataString());
		// The count is raised asynchronously, so the test polls until it is exactly one more.
		waitFor(() -> hits(video.getId()) == played + 1);

		click(list.findViewById(R.id.search_clean));
		// Clearing the search reloads only the first page, not the rows loaded earlier.
		assertEquals(10, rows(list).size());
		assertEquals("家庭急救讲座", rows(list).get(0).getName());
		lv.performItemClick(null, 0, 0);
		assertEquals("该视频链接不可用", ShadowToast.getTextOfLatestToast());
	}
}
