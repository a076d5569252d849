/*
 * Shows icon bitmaps in ImageViews, first by decoding a cached file on the calling thread and
 * otherwise through a background task that decodes the cached file or downloads the icon URL over
 * HTTP into a new cache file. Cache files are found and created through FileUtil using mContext.
 * Only the most recently started task is kept in bitmapLoaderTask, so cancelTask can stop only
 * that one. Since load may start an AsyncTask, it is meant to be called on the UI thread.
 */
package com.nd.dianjin.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageLoader
{
	private static final String TAG = "ImageLoader";
	
	private static final int BUFFER_SIZE = 8192;

	private Context mContext;

	public static final int DENSITY_LOW = 120;
	public static final int DENSITY_MEDIUM = 160;
	public static final int DENSITY_HIGH = 240;

	/**
	 * Wraps a stream so that skip keeps going until n bytes are skipped or the stream ends,
	 * instead of stopping when the wrapped stream skips nothing.
	 */
	private static class FlushedInputStream extends FilterInputStream
	{
		public FlushedInputStream(InputStream inputStream)
		{
			super(inputStream);
		}

		@Override
		public long skip(long n) throws IOException
		{
			long totalBytesSkipped = 0L;

			while (totalBytesSkipped < n)
			{
				long bytesSkipped = in.skip(n - totalBytesSkipped);
				// A zero skip does not prove end of stream, so one byte is read to tell the cases
				// apart: for n = 100 where in.skip gives 40 and then 0, one byte is read, making
				// 41, and the loop continues.
				if (bytesSkipped == 0L)
				{
					int b = read();
					if (b < 0)
					{
						break;
					}
					else
					{
						bytesSkipped = 1;
					}
				}
				totalBytesSkipped += bytesSkipped;
			}
			return totalBytesSkipped;
		}
	}

	private BitmapLoaderTask bitmapLoaderTask;
	private class BitmapLoaderTask extends AsyncTask<String, Void, Bitmap>
	{
		private String iconUrl;
		private String filename;
		/**
		 * Held weakly so that a pending task does not keep a discarded view alive.
		 */
		private final WeakReference<ImageView> imageViewReference;

		public BitmapLoaderTask(ImageView imageView, String iconUrl)
		{
			this.imageViewReference = new WeakReference<ImageView>(imageView);
			this.iconUrl = iconUrl;
		}

		@Override
		protected Bitmap doInBackground(String... params)
		{
			Bitmap bitmap = null;
			if (!isCancelled())
			{
				filename = params[0];
				bitmap = loadBitmap(filename,iconUrl);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap)
		{
			// A cancelled task shows nothing even if a bitmap was produced.
			if (isCancelled())
				bitmap = null;

			ImageView imageView = imageViewReference.get();
			if (imageView != null)
			{
				if (imageView != null && bitmap != null)
				{
					imageView.setImageBitmap(bitmap);
				}
			}
		}

	}

	public ImageLoader(Context context)
	{
		mContext = context;
	}

	public void load(String filename, ImageView imageView,String iconUrl)
	{
		LogUtil.d(TAG, "iconUrl--->"+iconUrl);
		// This decode runs on the calling thread; the task is used only when no cached file could
		// be decoded.
		Bitmap bitmap = getBitmapFromCache(filename);

		if (bitmap == null)
		{
			forceLoad(filename, imageView,iconUrl);
		}
		else
		{
			imageView.setImageBitmap(bitmap);
		}
	}

	public void cancelTask()
	{
		// Only a running task is cancelled; a task still pending, or any task replaced in the
		// field by a later forceLoad, is left alone.
		if(bitmapLoaderTask != null && bitmapLoaderTask.getStatus() == AsyncTask.Status.RUNNING)
		{
		    bitmapLoaderTask.cancel(true);
		}
	}

	public static BitmapFactory.Options getImageSizeFromFile(String filename)
	{
		BitmapFactory.Options o = new BitmapFactory.Options();
		// Only the bounds are decoded, so the returned options carry outWidth and outHeight
		// without allocating pixels; null means the file could not be read.
		o.inJustDecodeBounds = true;

		try
		{
			BufferedInputStream bufStream = new BufferedInputStream(
					new FileInputStream(filename), BUFFER_SIZE);

			BitmapFactory.decodeStream(bufStream, null, o);
			bufStream.close();
		}
		catch (FileNotFoundException e)
		{
			o = null;
			LogUtil.e(TAG, e.toString());
		}
		catch (IOException e)
		{
			o = null;
			LogUtil.e(TAG, e.toString());
		}
		catch (OutOfMemoryError e)
		{
			o = null;
			LogUtil.e(TAG, e.toString());
		}
		return o;
	}

	private Bitmap downloadBitmap(String url, File cacheFile)
	{
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet getRequest = null;
		try
		{
			getRequest = new HttpGet(url);

			HttpResponse response = httpClient.execute(getRequest);
			int statusCode = response.getStatusLine().getStatusCode();
			// Any status other than 200 gives null and nothing is written to the cache.
			if (statusCode != HttpStatus.SC_OK)
			{
				LogUtil.w(TAG,"Error " + statusCode + " while retrieving bitmap from " + url);
				return null;
			}

			HttpEntity entity = response.getEntity();
			if (entity != null)
			{
				InputStream inputStream = null;
				try
				{
					inputStream = entity.getContent();
					FlushedInputStream fis = new FlushedInputStream(inputStream);

					// The body is saved only into a cache file that already exists, as created by
					// addFileToCache; otherwise the method falls through and returns null.
					if (cacheFile != null && cacheFile.exists())
					{
						FileOutputStream fosout = new FileOutputStream(cacheFile);
						int bytedata;
						// Copies one byte per read call, then decodes the saved file rather than
						// the network stream.
						while ((bytedata = fis.read()) != -1)
						{
							fosout.write(bytedata);
						}
						fosout.close();
						LogUtil.i("Bug1", "cacheFile.getAbsolutePath() " + cacheFile.getAbsolutePath());
						Bitmap mybitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
						return mybitmap;
					}
				}
				finally
				{
					if (inputStream != null)
					{
						inputStream.close();
					}
					LogUtil.i(TAG, " while retrieving bitmap from " + url);
					// Runs on every path out of the body block, so the response is always closed
					// and consumed.
					entity.consumeContent();
				}
			}
		}
		catch (IOException e)
		{
			getRequest.abort();
			LogUtil.e(TAG, "I/O error while retrieving bitmap from " + url, e);
		}
		catch (IllegalStateException e)
		{
			getRequest.abort();
			LogUtil.e(TAG, "Incorrect URL: " + url);
		}
		catch (Exception e)
		{
			if (getRequest != null)
			{
				getRequest.abort();
			}
			LogUtil.e(TAG, "Error while retrieving bitmap from " + url, e);
		}

		return null;
	}

	private void forceLoad(String filename, ImageView imageView,String iconUrl)
	{
		if (filename == null)
		{
			imageView.setImageDrawable(null);
		}
		else
		{
			// Replaces the stored task reference, so earlier tasks can no longer be reached by
			// cancelTask.
			bitmapLoaderTask = new BitmapLoaderTask(imageView,iconUrl);
			bitmapLoaderTask.execute(filename);
		}
	}

	/**
	 * Runs on the background thread, called by this class's task and by ImageViewLoaderTask.
	 */
	Bitmap loadBitmap(String filename, String iconUrl)
	{
		Bitmap bitmap = null;
		File cacheFile = FileUtil.getFileFromCache(mContext,filename);
		if (cacheFile == null || !cacheFile.exists())
		{
			cacheFile = FileUtil.addFileToCache(mContext,filename);
			bitmap = downloadBitmap(iconUrl, cacheFile);//文件下载下来
			// Deleting the empty or partial file after a failed download makes the next call
			// download again instead of treating the file as cached.
			if (bitmap == null && cacheFile != null)
			{
				cacheFile.delete();
			}
		}
		else
		{
			// Cached files are decoded with a 64 pixel limit on the longer side.
			bitmap = loadImageFromFile(cacheFile.getPath(), 64, true);
		}
		return bitmap;
	}

	private Bitmap getBitmapFromCache(String filename)
	{
		LogUtil.d(TAG, "filename--->"+filename);
		File cacheFile = FileUtil.getFileFromCache(mContext,filename);

		if (cacheFile != null && cacheFile.exists())
		{
			try
			{
				FileInputStream inputStream = new FileInputStream(cacheFile);
				Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
				return bitmap;
			}
			catch (Exception ex)
			{
				LogUtil.e(TAG, "Error reading file: " + ex.toString());
				return null;
			}
		}
		else
		{
			return null;
		}
	}

	private static Bitmap loadImageFromFile(String filename, int maxSize, boolean resize)
	{
		Bitmap bitmap = null;

		if (filename == null || filename.length() == 0)
		{
			return null;
		}

		// With resize set, a full-size decode is tried first; the sampled decode below runs only
		// when that yields null or runs out of memory.
		if (resize)
		{
			try
			{
				BufferedInputStream bufStream = new BufferedInputStream(
						new FileInputStream(filename), BUFFER_SIZE);
				bitmap = BitmapFactory.decodeStream(bufStream);
				bufStream.close();
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
				return null;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				return null;
			}
			catch (OutOfMemoryError e)
			{
				bitmap = null;
			}
			if (bitmap != null)
			{
				return bitmap;
			}
		}

		BitmapFactory.Options o = getImageSizeFromFile(filename);

		if (o == null)
		{
			return null;
		}

		int imgSize = Math.max(o.outWidth, o.outHeight);
		int scale = 1;

		// The sample size is the ratio of the longer side to maxSize, rounded: 200 against 64
		// gives 3.125 and a scale of 3, while 90 gives 1.41, rounded to 1, so no downsampling.
		if (imgSize > maxSize)
		{
			float factor = ((float) imgSize) / maxSize;
			scale = Math.round(factor);
		}

		o.inJustDecodeBounds = false;

		o.inSampleSize = scale;

		try
		{
			BufferedInputStream bufStream = new BufferedInputStream(
					new FileInputStream(filename), BUFFER_SIZE);

			bitmap = BitmapFactory.decodeStream(bufStream, null, o);

			bufStream.close();
		}
		catch (FileNotFoundException e)
		{
			bitmap = null;
			LogUtil.e(TAG, e.toString());
		}
		catch (IOException e)
		{
			bitmap = null;
			LogUtil.e(TAG, e.toString());
		}
		catch (OutOfMemoryError e)
		{
			bitmap = null;
			LogUtil.e(TAG, e.toString());
		}

		return bitmap;
	}

}
