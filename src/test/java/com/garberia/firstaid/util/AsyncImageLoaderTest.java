/*
 * Tests AsyncImageLoader through a callback that records each call's kind, bitmap and icon and
 * asserts that it runs on the main looper. A resource load first misses and returns null, then
 * calls back once with a bitmap that is cached under the resource id as a string. A second load
 * returns that bitmap at once with no new callback. A corner load from an unreachable port calls
 * back with null and caches nothing. waitForCallback is the shared step that pumps the main looper
 * until a call is recorded.
 */
package com.garberia.firstaid.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import com.garberia.firstaid.R;
import com.garberia.firstaid.util.imageloader.AsyncImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AsyncImageLoaderTest {
	/**
	 * Each entry is {kind, bitmap, icon} in call order; the tests read index 0 for the kind, 1 for
	 * the bitmap and 2 for the icon.
	 */
	private final List<Object[]> calls = new ArrayList<Object[]>();

	private final AsyncImageLoader.ImageCallback callback = new AsyncImageLoader.ImageCallback() {
		public void ImageLoaded(Bitmap bitmap) {
			record("loaded", bitmap, 0);
		}

		public void ImageBackgroundLoaded(Bitmap bitmap, int defaultIcon) {
			record("background", bitmap, defaultIcon);
		}

		public void CornerImageLoaded(Bitmap bitmap) {
			record("corner", bitmap, 0);
		}

		private void record(String kind, Bitmap bitmap, int icon) {
			// Fails the test if a callback arrives off the UI thread.
			assertSame(Looper.getMainLooper(), Looper.myLooper());
			calls.add(new Object[] { kind, bitmap, icon });
		}
	};

	private void waitForCallback() throws InterruptedException {
		// Polls at most 100 times, 50 ms apart (about 5 seconds), idling the main looper each time
		// so posted callbacks run; afterwards exactly one call must have arrived.
		for (int i = 0; i < 100 && calls.isEmpty(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, calls.size());
	}

	/** The home grid's way: a miss returns null and calls back on the UI thread; the next load hits the cache. */
	@Test
	public void resourceLoadCallsBackOnceThenComesFromTheCache() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AsyncImageLoader loader = new AsyncImageLoader();
		assertNull(loader.loadBitmapBackgroundByRes(app, R.drawable.homepage1, callback));
		waitForCallback();
		assertEquals("background", calls.get(0)[0]);
		assertEquals(R.drawable.homepage1, calls.get(0)[2]);
		Bitmap bitmap = (Bitmap) calls.get(0)[1];
		assertNotNull(bitmap);

		assertSame(bitmap, loader.loadBitmapBackgroundByRes(app, R.drawable.homepage1, callback));
		// The cache key is String.valueOf of the resource id, and the cached holder's get()
		// returns the same bitmap.
		assertSame(bitmap, loader.getImageCache().get(String.valueOf(R.drawable.homepage1)).get());
		// Idling after the cache hit shows that no late callback was posted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, calls.size());
	}

	/** A picture that cannot be fetched is reported as null (CallbackImpl then shows its fallback), and not cached. */
	@Test
	public void failedDownloadCallsBackWithNull() throws Exception {
		AsyncImageLoader loader = new AsyncImageLoader();
		// Port 1 on the loopback address gives a download that cannot succeed.
		String url = "http://127.0.0.1:1/pic/none.jpg";
		assertNull(loader.loadCornerBitmapBackground(url, callback));
		waitForCallback();
		assertEquals("corner", calls.get(0)[0]);
		assertNull(calls.get(0)[1]);
		assertNull(loader.getImageCache().get(url));
	}
}
