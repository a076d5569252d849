/*
 * Home-screen panel that inflates R.layout.myhomepage into itself, wires six image views to click
 * and touch handlers, and starts loading each view's background through the application's shared
 * AsyncImageLoader. A click opens the activity tied to that image. A touch swaps in the "_sel"
 * drawable on press and restores the plain one on release or cancel. The inflating constructor
 * stores its Context in a static field, which every handler uses to start activities and to reach
 * the Config application object; the last panel built this way sets that Context for all
 * instances.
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
import com.garberia.firstaid.assis.AssisList;
import com.garberia.firstaid.forum.ForumList;
import com.garberia.firstaid.taobao.TaobaoListActivity;
import com.garberia.firstaid.train.TrainList;
import com.garberia.firstaid.util.config.Config;
import com.garberia.firstaid.util.imageloader.AsyncImageLoader;
import com.garberia.firstaid.util.imageloader.CallbackImpl;
import com.garberia.firstaid.video.VideoList;
import com.garberia.firstaid.yuanmeng.YuanMengActivity;

/**
 * 首页入口图片
 */
public class HomepageImageView extends LinearLayout implements
		View.OnClickListener,View.OnTouchListener {
	
	/**
	 * Shared by all instances and written only by the two-argument constructor. A panel made with
	 * the one-argument constructor therefore sees whatever an earlier instance stored.
	 */
	private static Context context;
	private Bitmap orgBitmap = null;
	
	/**
	 * Inflates with attachToRoot true, so the layout's views become children of this LinearLayout
	 * and lodView's findViewById calls can reach img1 to img6. The static context must be assigned
	 * before lodView runs, because LoadPicAsync reads it.
	 */
	public HomepageImageView(Context context, AttributeSet attrs) throws Exception {
		super(context, attrs);
		HomepageImageView.context = context;
		LayoutInflater.from(context).inflate(R.layout.myhomepage, this,true);
		lodView();
	}

	/**
	 * Skips inflation and listener wiring, so imgs stays null and no image responds to input.
	 */
	public HomepageImageView(Context context) {
		super(context);
	}

	public void init(){
		
	}
	/**
	 * 该方法用于加载homepage中的图片
	 */
	private ImageView[] imgs;//图片组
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
		
		//以下代码用于在加载Activity时初始化对图片对象
		imgs = new ImageView[] { img1, img2, img3, img4, img5, img6 };
		Integer[] imgsIndexs = new Integer[] { R.drawable.homepage1,R.drawable.homepage2,
				R.drawable.homepage3, R.drawable.homepage4,R.drawable.homepage5,
				R.drawable.homepage6 };
		
		for (int i = 0; i < imgs.length; i++) {
			LoadPicAsync(imgs[i], imgsIndexs[i]);
		}
		
	}
	
	
	/**
	 * The application object must be Config, because its loader field is read through a cast. The
	 * loader receives a CallbackImpl that wraps the target view. A non-null return is treated as a
	 * bitmap that is ready now and is set at once; a null return leaves the view untouched here.
	 */
	private void LoadPicAsync(final ImageView img,
			final int imgsIndexs) {

		AsyncImageLoader mAsyncImageLoader = ((Config)context.getApplicationContext()).loader;
		
		CallbackImpl callbackImpl = new CallbackImpl(img);
		
		Bitmap imagecache = mAsyncImageLoader.loadBitmapBackgroundByRes(
				context, imgsIndexs, callbackImpl);
		
		if (imagecache != null) {
			// 标记当前要显示的图片
			img.setBackgroundDrawable(new BitmapDrawable(imagecache));
		}

	}

	/**
	 * Maps each image id to an activity. Ids other than img1 to img6 match no case and do nothing.
	 */
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.img1:
			Intent intent1 = new Intent(context, YuanMengActivity.class);
			// The static flag is set to HOMEPAGEIMAGEVIEW before startActivity, so it is already
			// in place when YuanMengActivity is launched.
			YuanMengActivity.whichActivity = YuanMengActivity.HOMEPAGEIMAGEVIEW;
			context.startActivity(intent1);
			break;
		case R.id.img2:
			Intent intent2 = new Intent(context, TrainList.class);
			context.startActivity(intent2);
			break;
		case R.id.img3:
			Intent intent3 = new Intent(context, TaobaoListActivity.class);
			context.startActivity(intent3);
			break;
		case R.id.img4:
			Intent intent4 = new Intent(context, ForumList.class);
			context.startActivity(intent4);
			break;
		case R.id.img5:
			Intent intent5 = new Intent(context, AssisList.class);
			context.startActivity(intent5);
			break;
		case R.id.img6:
			Intent intent6 = new Intent(context, VideoList.class);
			context.startActivity(intent6);
			break;
		}
		
	}

	/**
	 * Returns false so the event is not consumed and the view still runs its own touch handling,
	 * which is what lets onClick fire after ACTION_UP. The resource set here replaces any bitmap
	 * that LoadPicAsync put on the view.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.img1:
			// Actions are compared without masking, and moves or other actions leave the
			// background unchanged. Example: pressing img1 shows homepage1_sel, and lifting the
			// finger or cancelling shows homepage1 again.
			if (event.getAction() == MotionEvent.ACTION_DOWN)//按住时
			{
				v.setBackgroundResource(R.drawable.homepage1_sel);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(R.drawable.homepage1);
			}
			if(event.getAction() == MotionEvent.ACTION_CANCEL){
				v.setBackgroundResource(R.drawable.homepage1);
			}
		break;
		case R.id.img2:
			if (event.getAction() == MotionEvent.ACTION_DOWN)//按住时
			{
				v.setBackgroundResource(R.drawable.homepage2_sel);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(R.drawable.homepage2);
			}
			if(event.getAction() == MotionEvent.ACTION_CANCEL){
				v.setBackgroundResource(R.drawable.homepage2);
			}
			break;
		case R.id.img3:
			if (event.getAction() == MotionEvent.ACTION_DOWN)//按住时
			{
				v.setBackgroundResource(R.drawable.homepage3_sel);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(R.drawable.homepage3);
			}
			if(event.getAction() == MotionEvent.ACTION_CANCEL){
				v.setBackgroundResource(R.drawable.homepage3);
			}
			break;
		case R.id.img4:
			if (event.getAction() == MotionEvent.ACTION_DOWN)//按住时
			{
				v.setBackgroundResource(R.drawable.homepage4_sel);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(R.drawable.homepage4);
			}
			if(event.getAction() == MotionEvent.ACTION_CANCEL){
				v.setBackgroundResource(R.drawable.homepage4);
			}
			break;
		case R.id.img5:
			if (event.getAction() == MotionEvent.ACTION_DOWN)//按住时
			{
				v.setBackgroundResource(R.drawable.homepage5_sel);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(R.drawable.homepage5);
			}
			if(event.getAction() == MotionEvent.ACTION_CANCEL){
				v.setBackgroundResource(R.drawable.homepage5);
			}
			break;
		case R.id.img6:
			if (event.getAction() == MotionEvent.ACTION_DOWN)//按住时
			{
				v.setBackgroundResource(R.drawable.homepage6_sel);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(R.drawable.homepage6);
			}
			if(event.getAction() == MotionEvent.ACTION_CANCEL){
				v.setBackgroundResource(R.drawable.homepage6);
			}
			break;
		}
		return false;
	}
	
}
