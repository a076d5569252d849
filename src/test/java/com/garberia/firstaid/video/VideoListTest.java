package com.garberia.firstaid.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.garberia.firstaid.R;
import com.garberia.firstaid.forum.Steps;
import com.garberia.firstaid.util.HttpUtil;
import com.garberia.firstaid.video.entity.VideoDTO;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {
	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	static List<VideoDTO> rows(VideoList list) {
		return ((MyVideoAdapter) list.getListAdapter()).getAllResoult();
	}

	static int hits(int id) throws Exception {
		JSONArray all = new JSONObject(HttpUtil.queryStringForPost("http://127.0.0.1:" + StubServer.PORT
				+ "/firstaid_video/searchByHas_pic_url?rows=100")).getJSONArray("videoList");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getInt("id") == id) return all.getJSONObject(i).getInt("hits");
		}
		return -1;
	}

	/** J1: More row 5 lists the videos page by page, searches them by name; a playable row counts a play and
	 *  opens its link, an unplayable one says so. */
	@Test
	public void listsSearchesAndPlays() throws Exception {
		VideoList list = Steps.fromMore(5, VideoList.class);
		Steps.pass(600);
		ListView lv = list.getListView();
		assertEquals(10, rows(list).size());
		lv.getAdapter().getView(10, null, lv).findViewById(R.id.loadMoreButton).performClick();
		Steps.pass(2100);
		int all = rows(list).size();
		assertTrue(all > 10);
		assertEquals(0, lv.getFooterViewsCount());
		shadowOf(lv).getOnScrollListener().onScroll(lv, 8, 5, all);
		assertEquals("2/2", ((TextView) ReflectionHelpers.getField(list, "txtOverlay")).getText().toString());

		list.findViewById(R.id.rightBtn).performClick();
		((TextView) list.findViewById(R.id.search_word)).setText("心肺复苏");
		list.findViewById(R.id.search_submit).performClick();
		assertEquals(2, rows(list).size());
		VideoDTO video = rows(list).get(0);
		int played = hits(video.getId());
		lv.performItemClick(null, 0, 0);
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(video.getUrl(), open.getDataString());
		Steps.until(() -> {
			try {
				return hits(video.getId()) == played + 1;
			} catch (Exception e) {
				return false;
			}
		});

		list.findViewById(R.id.search_clean).performClick();
		assertEquals(10, rows(list).size());
		assertEquals("家庭急救讲座", rows(list).get(0).getName());
		lv.performItemClick(null, 0, 0);
		assertEquals("该视频链接不可用", ShadowToast.getTextOfLatestToast());
	}
}
