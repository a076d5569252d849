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
import com.garberia.firstaid.util.myactivity.MyActivity;

/**
 * 显示大图(extra "imgSrc"：图片的本地路径)，可放大缩小
 */
public class ImageShowActivity extends MyActivity {
	private ImageView showImage;
	private float scale = 1f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("查看图片");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myimageview);
		Toolbar.init(this);
		showImage = (ImageView) findViewById(R.id.show_image);
		Bitmap bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("imgSrc"));
		if (bitmap != null) {
			showImage.setImageBitmap(bitmap);
		} else {
			showImage.setImageResource(R.drawable.picture_loading_fail);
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
		scale = Math.max(0.25f, Math.min(4f, newScale));
		showImage.setScaleX(scale);
		showImage.setScaleY(scale);
	}
}
