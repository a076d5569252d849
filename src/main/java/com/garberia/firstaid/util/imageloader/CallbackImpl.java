/*
 * Applies bitmaps delivered by AsyncImageLoader to the one ImageView fixed at construction. It can
 * show them as the image, as the background, or with rounded corners. A null bitmap means the load
 * failed, and a fallback picture is shown instead.
 */
package com.garberia.firstaid.util.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.garberia.firstaid.R;
import com.garberia.firstaid.util.BitmapUtil;

public class CallbackImpl implements AsyncImageLoader.ImageCallback {
	private ImageView imageView;

	public CallbackImpl(ImageView imageView) {
		this.imageView = imageView;
	}

	public void ImageLoaded(Drawable imageDrawable) {
	}

	// 加载失败时显示默认图片
	@Override
	public void ImageLoaded(Bitmap imageBitmap) {
		if (imageBitmap != null) {
			imageView.setImageBitmap(imageBitmap);
		} else {
			imageView.setImageResource(R.drawable.picture_loading_fail);
		}
	}

	// 背景加载方式
	@Override
	public void ImageBackgroundLoaded(Bitmap imageBitmap, int default_icon) {
		if (imageBitmap != null) {
			imageView.setBackgroundDrawable(new BitmapDrawable(imageBitmap));
		} else {
			// For background loading the fallback is the resource the caller passes, not the fixed
			// failure picture.
			imageView.setBackgroundResource(default_icon);
		}
	}

	// 圆角方式加载
	@Override
	public void CornerImageLoaded(Bitmap imageBitmap) {
		if (imageBitmap != null) {
			// The bitmap is rounded by BitmapUtil.toRoundCorner with a radius argument of 30
			// before it is shown.
			imageView.setImageBitmap(BitmapUtil.toRoundCorner(imageBitmap, 30));
		} else {
			imageView.setImageResource(R.drawable.picture_loading_fail);
		}
	}
}
