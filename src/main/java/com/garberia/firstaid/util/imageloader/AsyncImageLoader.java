/*
 * Loads bitmaps from the network or from resources on background threads, sharing one cache of
 * soft references. Each public method goes through load, which returns a cached bitmap right away.
 * On a miss it returns null, starts a thread, and later passes the result to one ImageCallback
 * method on the main thread. Callers must treat null as pending and update the view in the
 * callback.
 */
package com.garberia.firstaid.util.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.garberia.firstaid.util.HttpUtil;
import com.garberia.firstaid.util.MyThread;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片异步加载：有缓存时立即返回图片；否则返回null，在后台加载后于主线程回调ImageCallback
 */
public class AsyncImageLoader {
	// 图片缓存，键为图片地址或资源id
	private Map<String, SoftReference<Bitmap>> imageCache = Collections
			.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	/**
	 * Bound to the main looper, so deliveries run on the UI thread whichever thread created the
	 * loader.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageCallback {
		void ImageLoaded(Bitmap imageBitmap);

		void ImageBackgroundLoaded(Bitmap imageBitmap, int default_icon);

		void CornerImageLoaded(Bitmap imageBitmap);
	}

	/**
	 * Returns the live synchronized map rather than a copy; iterating it requires synchronizing on
	 * the map.
	 */
	public Map<String, SoftReference<Bitmap>> getImageCache() {
		return imageCache;
	}

	/**
	 * 加载网络图片，回调ImageLoaded
	 */
	public Bitmap loadBitmap(final String imageUrl, final ImageCallback callback) {
		return load(imageUrl, null, 0, new Delivery() {
			public void deliver(Bitmap bitmap) {
				callback.ImageLoaded(bitmap);
			}
		});
	}

	/**
	 * 加载网络图片作背景，回调ImageBackgroundLoaded，失败时显示default_icon
	 */
	public Bitmap loadBitmapBackground(final String imageUrl, final ImageCallback callback,
			final int default_icon) {
		return load(imageUrl, null, 0, new Delivery() {
			public void deliver(Bitmap bitmap) {
				callback.ImageBackgroundLoaded(bitmap, default_icon);
			}
		});
	}

	/**
	 * 加载网络图片作圆角图片，回调CornerImageLoaded
	 */
	public Bitmap loadCornerBitmapBackground(final String imageUrl, final ImageCallback callback) {
		return load(imageUrl, null, 0, new Delivery() {
			public void deliver(Bitmap bitmap) {
				callback.CornerImageLoaded(bitmap);
			}
		});
	}

	/**
	 * 加载图片资源作背景，回调ImageBackgroundLoaded
	 */
	public Bitmap loadBitmapBackgroundByRes(Context context, final int resId,
			final ImageCallback callback) {
		// A resource is keyed by its id as text, so id 42 becomes "42" and shares the cache with
		// URL keys.
		return load(String.valueOf(resId), context.getApplicationContext(), resId, new Delivery() {
			public void deliver(Bitmap bitmap) {
				callback.ImageBackgroundLoaded(bitmap, resId);
			}
		});
	}

	private interface Delivery {
		void deliver(Bitmap bitmap);
	}

	private Bitmap load(final String key, final Context context, final int resId,
			final Delivery delivery) {
		// The GC may clear soft references under memory pressure; a cleared entry counts as a miss
		// and triggers a new load.
		SoftReference<Bitmap> ref = imageCache.get(key);
		if (ref != null && ref.get() != null) {
			return ref.get();
		}
		// Requests are not merged: two calls for the same key before the first finishes start two
		// threads and two loads.
		MyThread.startNewThread(new Runnable() {
			public void run() {
				// A non-null context selects the resource path; URL loads pass null.
				final Bitmap bitmap = context != null
						? BitmapFactory.decodeResource(context.getResources(), resId)
						: HttpUtil.getHttpBitmap(key);
				// Failed loads are not cached, so a later call retries; the callback still runs,
				// with null.
				if (bitmap != null) {
					imageCache.put(key, new SoftReference<Bitmap>(bitmap));
				}
				handler.post(new Runnable() {
					public void run() {
						delivery.deliver(bitmap);
					}
				});
			}
		});
		return null;
	}
}
