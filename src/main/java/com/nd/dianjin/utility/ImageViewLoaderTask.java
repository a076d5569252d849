package com.nd.dianjin.utility;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Background task that loads a bitmap through an ImageLoader and shows it in an ImageView
 */
final class ImageViewLoaderTask extends AsyncTask<String, Void, Bitmap>
{
	private ImageLoader loader;
	private String iconUrl;
	private String filename;
	/**
	 * Weak so a pending load does not keep the view alive. The view may be collected before
	 * onPostExecute runs.
	 */
	private final WeakReference imageViewReference;

	public ImageViewLoaderTask(ImageLoader imgLoader, ImageView imageView, String icnUrl)
	{
		loader = imgLoader;
		this.imageViewReference = new WeakReference(imageView);
		iconUrl = icnUrl;
	}

	/**
	 * Loads the bitmap for the given file name in the background
	 */
	@Override
	protected final Bitmap doInBackground(String... params)
	{
		Bitmap bitmap = null;
		if (!isCancelled())
		{
			filename = params[0];
			// Runs off the UI thread. It may do file and network I/O.
			bitmap = loader.loadBitmap(filename, iconUrl);
		}
		return bitmap;
	}

	@Override
	protected final void onPostExecute(Bitmap bitmap)
	{
		// A cancelled task never touches the view.
		if (isCancelled())
			bitmap = null;

		ImageView imageView = (ImageView)imageViewReference.get();
		if (imageView != null)
		{
			if (imageView != null && bitmap != null)
			{
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}
