/*
 * Plays a looping first-aid animation chosen by the launching intent and, for CPR, a timed click
 * sound, on a kept-awake screen with no title bar. onCreate wires up the image view, the sound
 * pool and three listeners, then startFlash waits 500 ms before building the animation. The CPR
 * path also starts a Timer that posts click playback to the UI thread. A ringing call, the screen
 * turning off, or any change under the SMS content URI calls finish, which clears pending handler
 * work and stops the animation, sound and timer task; onDestroy then removes the listeners.
 */
package com.garberia.firstaid.firstaidmain.flash;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.garberia.firstaid.R;

import dalvik.system.VMRuntime;

import java.util.Timer;
import java.util.TimerTask;

public class ShowFlashContent extends Activity {

	/**
	 * Only startRecoveryFlash sets this field; the CPR and choking paths use a local variable of
	 * the same name instead.
	 */
	private AnimationDrawable animationDrawable = null;
	private ImageView img;
	/**
	 * Wrapper currently shown as the background of img; finish stops it and clears its bool flag.
	 */
	private MyAnimationDrawable mad;
	private Timer timer;
	private TimerTask myTask;// 定时器任务对象
	private SoundPool soundPool;
	/**
	 * count tallies the clicks in the current timer run and goes back to 0 when it reaches 30;
	 * maxVolume is the alarm stream's maximum and is passed to play as the right-channel volume.
	 */
	private int soundID, maxVolume, count;
	private static final float TARGET_HEAP_UTILIZATION = 0.75f;
	private Handler handler = new Handler();
	private mPhoneCallListener phoneListener;
	private SmsContent smsContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 保留屏幕高亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Window features must be requested before setContentView, so this call has to stay ahead
		// of it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.showcpr);
		// img must be looked up before startFlash, because its delayed runnable sets the
		// background of img.
		loadView();
		init();
		startFlash();
		VMRuntime.getRuntime().setTargetHeapUtilization(TARGET_HEAP_UTILIZATION);
	}
	
	private void startFlash(){
		Bundle bundle=getIntent().getExtras();
		final String name=bundle.getString("name");
		final int tag=bundle.getInt("tag");
		// Runs 500 ms later on the main thread; finish removes it if the activity closes before
		// then.
		handler.postDelayed(new Runnable() {
			
			public void run() {
				if (name.equals("cpr")) {
					// The extra holds the list row position (0 to 2), so adding 1 gives the 1 to 3
					// tag that the start methods test: position 0 picks the adult animation and 2
					// the infant one.
					startCprFlash(tag + 1);
					initTimer();
					// The first click comes after 300 ms and then every 600 ms, so the 30 clicks
					// of one run span 300 + 29 × 600 = 17,700 ms.
					timer.schedule(myTask, 300, 600);
				}
				if (name.equals("choking")) {
					startChokingFlash(tag + 1);
				}
				if (name.equals("recovery")) {
					startRecoveryFlash();
				}
			}
		}, 500);
	}

	private void init() {
		soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 1);
		soundID = soundPool.load(this, R.raw.click, 1);
		AudioManager am = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_ALARM);
		int curVolume = am.getStreamVolume(AudioManager.STREAM_ALARM);
		addCallListener();
		addScreenListener();
		addSMSListener();
	}

	/**
	 * Builds a fresh Timer and task each time, because a cancelled Timer cannot schedule again;
	 * the CPR restart calls this before every schedule.
	 */
	private void initTimer() {
		timer = new Timer();
		myTask = new TimerTask() {
			public void run() {
				// The work is moved onto the UI thread, so count and the sound pool are touched
				// only there.
				runOnUiThread(new Runnable() {
					public void run() {
						count++;
						soundPool.play(soundID, 2, maxVolume, 0, 0, 1);
						// Resetting count before cancelling lets the next initTimer run start
						// again from zero.
						if (count >= 30) {
							count = 0;
							timer.cancel();
						}
					}
				});
			}
		};
	}

	private void startCprFlash(int tag) throws OutOfMemoryError {
		long time=System.currentTimeMillis();
		AnimationDrawable animationDrawable = null;
		if (tag == 1) {
			Drawable drawable = getResources().getDrawable(R.anim.adultcpr);
			animationDrawable = (AnimationDrawable) drawable;
		}
		if (tag == 2) {
			Drawable drawable = getResources().getDrawable(R.anim.childcpr);
			animationDrawable = (AnimationDrawable) drawable;
		}
		if (tag == 3) {
			Drawable drawable = getResources().getDrawable(R.anim.infantcpr);
			animationDrawable = (AnimationDrawable) drawable;
		}
		// The override stops mad, reattaches it and restarts it; for CPR it also starts a new
		// 30-click timer run.
		mad = new MyAnimationDrawable(animationDrawable) {
			void onAnimationEnd() {
				mad.stop();
				img.setBackgroundDrawable(mad);
				mad.start();
				initTimer();
				timer.schedule(myTask, 300, 600);
			}
		};

		img.setBackgroundDrawable(mad);
		mad.start();
		
	}
	
	
	private void startChokingFlash(int tag) throws OutOfMemoryError {
		long time=System.currentTimeMillis();
		AnimationDrawable animationDrawable = null;
		if (tag == 1) {
			Drawable drawable = getResources().getDrawable(R.anim.adultchoking);
			animationDrawable = (AnimationDrawable) drawable;
		}
		if (tag == 2) {
			Drawable drawable = getResources().getDrawable(R.anim.childchoking);
			animationDrawable = (AnimationDrawable) drawable;
		}
		if (tag == 3) {
			Drawable drawable = getResources().getDrawable(R.anim.infantchoking);
			animationDrawable = (AnimationDrawable) drawable;
		}
		// Same restart as the CPR path, but without the click timer.
		mad = new MyAnimationDrawable(animationDrawable) {
			void onAnimationEnd() {
				mad.stop();
				img.setBackgroundDrawable(mad);
				mad.start();
			}
		};

		img.setBackgroundDrawable(mad);
		mad.start();
		
	}
	
	private void startRecoveryFlash() throws OutOfMemoryError {
		long time=System.currentTimeMillis();
		Drawable drawable = getResources().getDrawable(R.anim.recovery);
		animationDrawable = (AnimationDrawable) drawable;
		mad = new MyAnimationDrawable(animationDrawable) {
			void onAnimationEnd() {
				mad.stop();
				img.setBackgroundDrawable(mad);
				mad.start();
			}
		};
		img.setBackgroundDrawable(mad);
		mad.start();
	}
	
	
	
	private void loadView() {
		img = (ImageView) findViewById(R.id.tv);
	}

	// 来电监听
	private void addCallListener() {
		phoneListener = new mPhoneCallListener();
		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(phoneListener,
				PhoneStateListener.LISTEN_CALL_STATE);
	}

	/**
	 * Closes the activity when the phone starts ringing; all other call states are ignored.
	 */
	public class mPhoneCallListener extends PhoneStateListener {
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING: {
				finish();
				break;
			}

			default:
				break;
			}
		}
	}

	private void addScreenListener() {
		IntentFilter screenFilter = new IntentFilter();
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
		screenFilter.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(mBatInfoReceiver, screenFilter);

	}

	/**
	 * Handles only the two screen actions: screen on does nothing, and screen off closes the
	 * activity.
	 */
	private final BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(action)) {

			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {

				finish();
			}
		}
	};

	/**
	 * add sms listener.
	 */
	private void addSMSListener() {
		smsContent = new SmsContent(new Handler());
		ContentResolver resolver = getContentResolver();
		// The true flag also reports changes under descendant URIs, so any change in the SMS
		// provider closes the activity.
		resolver.registerContentObserver(Uri.parse("content://sms/"), true,
				smsContent);

	}

	/**
	 * Calls finish on every change it is notified of, whatever the value of selfChange.
	 */
	class SmsContent extends ContentObserver {
		public SmsContent(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			finish();
		}
	}

	
	@Override
	protected void onDestroy() {
		
		// The screen receiver, call listener and SMS observer registered in init are removed here.
		unregisterReceiver(mBatInfoReceiver);
		if (phoneListener != null) {
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
					.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		}
		if (smsContent != null) {
			getContentResolver().unregisterContentObserver(smsContent);
		}
		super.onDestroy();
	}
	@Override
	public void finish() {
		// Passing null removes every pending callback, including the delayed startFlash runnable
		// if it has not run yet.
		handler.removeCallbacksAndMessages(null);
		if (mad != null) {
			mad.stop();
			mad.bool = false;
		}
		if (soundPool != null) {
			soundPool.stop(soundID);
		}
		if (myTask != null) {
			// Cancelling the task stops further clicks from the current Timer run.
			myTask.cancel();

		}

		super.finish();
		System.gc();

	}
}
