/*
 * Checks DataCheckUtil's string helpers under Robolectric. One test feeds three kinds of request
 * URL through stringFormat and lets HttpPost parse the result. Its decoded query must match the
 * input, and a second pass must change nothing. Another test runs the null, trim, line-break and
 * input-format checks on edge values. A last one shows a toast from a worker thread and reads it
 * once the main looper has run.
 */
package com.garberia.firstaid.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.URI;
import java.net.URLEncoder;

import org.apache.http.client.methods.HttpPost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DataCheckUtilTest {
	/**
	 * Loopback base for the built URLs; nothing connects to it, since HttpPost only parses the
	 * string into a URI.
	 */
	private static final String BASE = "http://127.0.0.1:8765/";

	/** URLs built as TrainConfig (raw), ForumConfig (encoded values plus raw [急灾]) and user text with % build them. */
	@Test
	public void stringFormatMakesEveryBuiltUrlPostableWithoutEncodingTwice() throws Exception {
		String train = BASE + "firstaid_train/searchByConditionOnPhone?condition.title=心肺 复苏&condition.city=null&page=1&rows=10";
		// URLEncoder turns the space into "+" and the Chinese into UTF-8 %XX escapes, so this
		// title is already escaped before stringFormat sees it.
		String encoded = URLEncoder.encode("烧伤 处理", "UTF-8");
		String forum = BASE + "forum/searchByConditionOnPhone?condition.forumTitle=" + encoded
				+ "&condition.mainDiseases=[急灾]&page=1&rows=10";
		String content = BASE + "forum/addForumParent?forum.forumContent=<p>有效率100% \"好\"</p>&forum.forumUser=网友";

		// HttpPost(String) goes through URI.create, which rejects raw spaces, quotes, angle and
		// square brackets. Building it at all shows that stringFormat escaped those, and getQuery
		// decoding back to the input shows the escaping is reversible.
		URI t = new HttpPost(DataCheckUtil.stringFormat(train)).getURI();
		assertEquals("condition.title=心肺 复苏&condition.city=null&page=1&rows=10", t.getQuery());
		assertEquals("/firstaid_train/searchByConditionOnPhone", t.getPath());

		URI f = new HttpPost(DataCheckUtil.stringFormat(forum)).getURI();
		// The raw query must still hold the URLEncoder escapes unchanged, so existing %XX
		// sequences are kept, not turned into %25XX.
		assertTrue(f.getRawQuery(), f.getRawQuery().startsWith("condition.forumTitle=" + encoded + "&"));
		assertTrue(f.getQuery().contains("&condition.mainDiseases=[急灾]&page=1"));

		URI c = new HttpPost(DataCheckUtil.stringFormat(content)).getURI();
		// "100% " has a bare percent sign not followed by two hex digits; it must be escaped on
		// the way in and come back as written.
		assertEquals("forum.forumContent=<p>有效率100% \"好\"</p>&forum.forumUser=网友", c.getQuery());

		// Running stringFormat on its own output must return it unchanged, for each of the three
		// URLs.
		for (String url : new String[] { train, forum, content }) {
			String once = DataCheckUtil.stringFormat(url);
			assertEquals(once, DataCheckUtil.stringFormat(once));
		}
	}

	@Test
	public void checks() {
		// isNull treats null, the empty string and the literal text "null" alike.
		assertTrue(DataCheckUtil.isNull(null));
		assertTrue(DataCheckUtil.isNull(""));
		assertTrue(DataCheckUtil.isNull("null"));
		assertFalse(DataCheckUtil.isNull("急救"));
		assertEquals("", DataCheckUtil.isNullRePlace("null"));
		assertEquals("急救", DataCheckUtil.isNullRePlace("急救"));
		// replaceNull trims surrounding spaces.
		assertEquals("标题", DataCheckUtil.replaceNull(" 标题 "));
		// A CRLF pair becomes a single <BR>.
		assertEquals("第一行<BR>第二行", DataCheckUtil.consertTo("第一行\r\n第二行"));

		assertTrue(DataCheckUtil.checkData("user.name@mail.example.com"));
		// Without a dot after the @, the address is rejected, and so is one with a space.
		assertFalse(DataCheckUtil.checkData("user@mail"));
		assertFalse(DataCheckUtil.checkData("user mail@example.com"));

		// Length bounds 6 and 16 are inclusive: 6 characters pass, 5 and 17 fail, and an
		// underscore fails even within range.
		assertTrue(DataCheckUtil.checkMainData("abc123", 6, 16));
		assertFalse(DataCheckUtil.checkMainData("abc12", 6, 16));
		assertFalse(DataCheckUtil.checkMainData("abcdefghij1234567", 6, 16));
		assertFalse(DataCheckUtil.checkMainData("abc_123", 6, 16));
		assertTrue(DataCheckUtil.checkMainData2("firstaid2012"));
		assertFalse(DataCheckUtil.checkMainData2("急救用户"));

		// Both http and rtsp schemes pass; "null" and a scheme with no host fail.
		assertTrue(DataCheckUtil.checkUri("http://127.0.0.1:8765/video/cpr.mp4"));
		assertTrue(DataCheckUtil.checkUri("rtsp://media.example/cpr.3gp"));
		assertFalse(DataCheckUtil.checkUri("null"));
		assertFalse(DataCheckUtil.checkUri("http://"));
	}

	/** DownloadDatabase shows toasts from its worker thread: they reach the main looper. */
	@Test
	public void showToastFromWorkerThread() throws Exception {
		Thread worker = new Thread(new Runnable() {
			public void run() {
				DataCheckUtil.showToast("下载完成", RuntimeEnvironment.getApplication());
			}
		});
		worker.start();
		// join makes sure showToast has returned before the looper runs, so whatever it posted is
		// queued.
		worker.join();
		// The toast is only shown once the main looper runs the queued work, so the looper must
		// idle before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
	}
}
