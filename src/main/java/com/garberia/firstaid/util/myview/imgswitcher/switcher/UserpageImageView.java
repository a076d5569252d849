/*
 * Personal-page panel built like the home panel: it inflates R.layout.mypersonalpage, wires six
 * image views to click and touch handlers, and loads their backgrounds through the shared
 * AsyncImageLoader. A bitmap the loader returns at once is converted to grayscale with
 * BitmapUtil.getGrayBitmap before it is shown. Touch feedback runs opposite to HomepageImageView:
 * pressing shows the plain drawable, and releasing or cancelling shows the "_sel" one. Clicks open
 * the user's own lists, show a toast for img3 and do nothing for img1. The static context set by
 * the inflating constructor is used by every handler.
 */
package com.garberia.firstaid.util.myview.imgswitcher.switcher;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garberia.firstaid.R;
import com.garberia.firstaid.assis.MyAssisQuestionList;
import com.garberia.firstaid.forum.MyForumQuestionList;
import com.garberia.firstaid.personal.MyCollectionListActivity;
import com.garberia.firstaid.train.MyTrainQuestionList;
import com.garberia.firstaid.util.BitmapUtil;
import com.garberia.firstaid.util.DataCheckUtil;
import com.garberia.firstaid.util.config.Config;
import com.garberia.firstaid.util.imageloader.AsyncImageLoader;
import com.garberia.firstaid.util.imageloader.CallbackImpl;

public class UserpageImageView extends LinearLayout implements View.OnClickListener,
		View.OnTouchListener {
	/**
	 * Shared by all instances and written only by the two-argument constructor, so the last panel
	 * inflated decides the Context used for starting activities and toasts.
	 */
	private static Context context;
	private Bitmap orgBitmap = null;

	/**
	 * lodView must run before init, because init reads imgs[0], which only lodView fills. The
	 * static context must also be set first, since LoadPicAsync reads it.
	 */
	public UserpageImageView(Context context, AttributeSet attrs)
			throws Exception {
		super(context, attrs);
		UserpageImageView.context = context;
		LayoutInflater.from(context).inflate(R.layout.mypersonalpage, this,
				true);
		lodView();
		init();
	}

	/**
	 * Skips inflation, lodView and init, so imgs stays null and no image responds to input.
	 */
	public UserpageImageView(Context context) {
		super(context);
	}

	/**
	 * Sets img1 to the plain homepage1 drawable, which replaces any gray bitmap that LoadPicAsync
	 * set on it.
	 */
	private void init() {
		imgs[0].setBackgroundResource(R.drawable.homepage1);
	}

	/**
	 * 该方法用于加载homepage中的图片
	 */
	private ImageView[] imgs;// 图片组

	private void lodView() {
		ImageView img1 = (ImageView) findViewById(R.id.img1);
		ImageView img2 = (ImageView) findViewById(R.id.img2);
		ImageView img3 = (ImageView) findViewById(R.id.img3);
		ImageView img4 = (ImageView) findViewById(R.id.img4);
		ImageView img5 = (ImageView) findViewById(R.id.img5);
		ImageView img6 = (ImageView) findViewById(R.id.img6);

		img1.setOnClickListener(this);
		img2.setOnClickListener(this);
		img3.setOnClickListener(this);
		img4.setOnClickListener(this);
		img5.setOnClickListener(this);
		img6.setOnClickListener(this);

		img1.setOnTouchListener(this);
		img2.setOnTouchListener(this);
		img3.setOnTouchListener(this);
		img4.setOnTouchListener(this);
		img5.setOnTouchListener(this);
		img6.setOnTouchListener(this);

		// 以下代码用于在加载Activity时初始化对图片对象
		imgs = new ImageView[] { img1, img2, img3, img4, img5, img6 };
		// Index 0 uses the plain homepage1 drawable while the rest use "_sel" drawables. Index 5
		// uses homepage7_sel, which matches the homepage7 pair that onTouch uses for img6.
		Integer[] imgsIndexs = new Integer[] { R.drawable.homepage1,
				R.drawable.homepage2_sel, R.drawable.homepage3_sel,
				R.drawable.homepage4_sel, R.drawable.homepage5_sel,
				R.drawable.homepage7_sel };

		for (int i = 0; i < imgs.length; i++) {
			LoadPicAsync(imgs[i], imgsIndexs[i], i);
		}
		// Overrides whatever LoadPicAsync just set on img1 with the plain drawable, so img1 never
		// shows a grayed bitmap here.
		img1.setBackgroundResource(R.drawable.homepage1);

	}

	/**
	 * Same flow as the home panel's loader, except that a bitmap returned at once is passed
	 * through getGrayBitmap before it is wrapped. A null return leaves the view unchanged here,
	 * and anything delivered later goes through CallbackImpl instead.
	 */
	private void LoadPicAsync(final ImageView img, final int imgsIndexs,
			final int index) {

		AsyncImageLoader mAsyncImageLoader = ((Config) context
				.getApplicationContext()).loader;

		CallbackImpl callbackImpl = new CallbackImpl(img);

		Bitmap imagecache = mAsyncImageLoader.loadBitmapBackgroundByRes(context,
				imgsIndexs, callbackImpl);
		
		if (imagecache != null) {
			// 标记当前要显示的图片
			img.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.getGrayBitmap(imagecache)));
		}

	}

	/**
	 * img1 has no case, so clicking it gives only touch feedback. img3 shows the R.string.building
	 * toast instead of opening a screen.
	 */
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.img2:
			Intent intent2 = new Intent(context, MyTrainQuestionList.class);
			context.startActivity(intent2);
			break;
		case R.id.img3:
			DataCheckUtil.showToast(R.string.building, context);
			break;
		case R.id.img4:
			Intent intent4 = new Intent(context, MyForumQuestionList.class);
			context.startActivity(intent4);
			break;
		case R.id.img5:
			Intent intent5 = new Intent(context, MyAssisQuestionList.class);
			context.startActivity(intent5);
			break;
		case R.id.img6:
			Intent intent6 = new Intent(context, MyCollectionListActivity.class);
			context.startActivity(intent6);
			break;
		}

	}

	/**
	 * Returns false so the click path still runs after ACTION_UP. Example: pressing img2 shows
	 * homepage2, and lifting the finger or cancelling shows homepage2_sel. This leaves each image
	 * on its "_sel" drawable once a touch ends, including img1, which started out plain.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.img1:
			if (event.getAction() == MotionEvent.ACTION_DOWN)// 按住时
			{
				v.setBackgroundResource(R.drawable.homepage1);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {

				v.setBackgroundResource(R.drawable.homepage1_sel);
			}
			if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				v.setBackgroundResource(R.drawable.homepage1_sel);
			}
			break;
		case R.id.img2:
			if (event.getAction() == MotionEvent.ACTION_DOWN)// 按住时
			{
				v.setBackgroundResource(R.drawable.homepage2);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(R.drawable.homepage2_sel);
			}
			if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				v.setBackgroundResource(R.drawable.homepage2_sel);
			}
			break;
		case R.id.img3:
			if (event.getAction() == MotionEvent.ACTION_DOWN)// 按住时
			{
				v.setBackgroundResource(R.drawable.homepage3);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(R.drawable.homepage3_sel);
			}
			if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				v.setBackgroundResource(R.drawable.homepage3_sel);
			}
			break;
		case R.id.img4:
			if (event.getAction() == MotionEvent.ACTION_DOWN)// 按住时
			{
				v.setBackgroundResource(R.drawable.homepage4);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(R.drawable.homepage4_sel);
			}
			if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				v.setBackgroundResource(R.drawable.homepage4_sel);
			}
			break;
		case R.id.img5:
			if (event.getAction() == MotionEvent.ACTION_DOWN)// 按住时
			{
				v.setBackgroundResource(R.drawable.homepage5);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(R.drawable.homepage5_sel);
			}
			if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				v.setBackgroundResource(R.drawable.homepage5_sel);
			}
			break;
		case R.id.img6:
			if (event.getAction() == MotionEvent.ACTION_DOWN)// 按住时
			{
				// img6 uses the homepage7 pair, matching the homepage7_sel drawable loaded for it
				// in lodView.
				v.setBackgroundResource(R.drawable.homepage7);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(R.drawable.homepage7_sel);
			}
			if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				v.setBackgroundResource(R.drawable.homepage7_sel);
			}
			break;
		}
		return false;
	}

}
