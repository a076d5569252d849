/*
 * Shows the image named by the imgSrc extra and lets zoom buttons scale it. The image is first
 * decoded as a local file. If that fails, it is fetched through HttpUtil.getHttpBitmap in the
 * Runnable given to MyThread.startNewThread, and the result is posted back with runOnUiThread.
 * Each button press multiplies or divides the view's scale by 1.25, kept within 0.25 to 4.
 */
package com.garberia.firstaid.util.myview.imageshow;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ZoomControls;

import com.garberia.firstaid.R;
import com.garberia.firstaid.Toolbar;
import com.garberia.firstaid.util.HttpUtil;
import com.garberia.firstaid.util.MyThread;
import com.garberia.firstaid.util.myactivity.MyActivity;

/**
 * 显示大图(extra "imgSrc"：图片的本地路径或网址)，可放大缩小
 */
public class ImageShowActivity extends MyActivity {
	private ImageView showImage;
	private float scale = 1f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("查看图片");
		// Window features must be requested before setContentView adds content, otherwise Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myimageview);
		Toolbar.init(this);
		showImage = (ImageView) findViewById(R.id.show_image);
		final String imgSrc = getIntent().getStringExtra("imgSrc");
		Bitmap bitmap = BitmapFactory.decodeFile(imgSrc);
		if (bitmap != null) {
			showImage.setImageBitmap(bitmap);
		} else {
			// not a local file: fetched by its web address (the load-fail image if that fails too)
			MyThread.startNewThread(new Runnable() {
				public void run() {
					final Bitmap web = HttpUtil.getHttpBitmap(ImageShowActivity.this, imgSrc);
					// The bitmap is set from the UI thread, since views may only be changed there.
					runOnUiThread(new Runnable() {
						public void run() {
							showImage.setImageBitmap(web);
						}
					});
				}
			});
		}
		ZoomControls zoom = (ZoomControls) findViewById(R.id.zoomcontrol);
		zoom.setOnZoomInClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zoom(scale * 1.25f);
			}
		});
		zoom.setOnZoomOutClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zoom(scale / 1.25f);
			}
		});
	}

	private void zoom(float newScale) {
		// The scale is clamped to 0.25..4 and applied about the view's pivot. For example, from 1
		// seven zoom-ins give 1.25^7 ≈ 4.77, which is kept at 4.
		scale = Math.max(0.25f, Math.min(4f, newScale));
		showImage.setScaleX(scale);
		showImage.setScaleY(scale);
	}
}
