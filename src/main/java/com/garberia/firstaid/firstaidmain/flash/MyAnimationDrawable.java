package com.garberia.firstaid.firstaidmain.flash;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;

/**
 * A copy of a frame animation that calls onAnimationEnd once the last frame's time has passed
 * after each start, while bool is true; subclasses restart it there to loop.
 */
public abstract class MyAnimationDrawable extends AnimationDrawable {
	/** Cleared by the screen's finish so that no end callback fires any more. */
	boolean bool = true;
	/** Sum of the frame durations: one cycle. */
	private int totalDuration;
	/**
	 * Bound to the main looper, so onAnimationEnd runs on the UI thread wherever the drawable is
	 * built.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private Runnable endTask = new Runnable() {
		public void run() {
			if (bool) {
				onAnimationEnd();
			}
		}
	};

	public MyAnimationDrawable(AnimationDrawable src) {
		for (int i = 0; i < src.getNumberOfFrames(); i++) {
			addFrame(src.getFrame(i), src.getDuration(i));
			// One cycle's length: three frames of 100 ms give 300 ms.
			totalDuration += src.getDuration(i);
		}
		setOneShot(src.isOneShot());
	}

	@Override
	public void start() {
		super.start();
		// Clearing first leaves only one pending end callback when start is called again before a
		// cycle ends.
		handler.removeCallbacks(endTask);
		handler.postDelayed(endTask, totalDuration);
	}

	@Override
	public void stop() {
		// A stopped animation never reports an end.
		handler.removeCallbacks(endTask);
		super.stop();
	}

	/** Called on the main thread when a cycle has ended. */
	abstract void onAnimationEnd();
}
