package com.garberia.firstaid.firstaidmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import com.garberia.firstaid.R;
import com.garberia.firstaid.Toolbar;
import com.garberia.firstaid.firstaidmain.flash.ShowFlashContent;
import com.garberia.firstaid.firstaidmain.flash.ShowFlashList;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;

/** B4: the demos opened from the steps page's picture links. */
public class ShowFlashTest extends ContentTestBase {
	private ShowFlashContent openDemo(String picture, String title, int row) {
		link(openStepsPage(0), "file:///android_asset/firstaid/" + picture);
		ShowFlashList list = start(ShowFlashList.class, next(ShowFlashList.class));
		assertEquals(title, Toolbar.titleText.getText().toString());
		clickRow(list.getListView(), row);
		return start(ShowFlashContent.class, next(ShowFlashContent.class));
	}

	private static void advance(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void cprDemoLoopsItsFramesWithClicks() throws Exception {
		ShowFlashContent demo = openDemo("fs6.png", "心肺复苏", 0);
		advance(500);
		AnimationDrawable anim = (AnimationDrawable) ((ImageView) demo.findViewById(R.id.tv)).getBackground();
		assertTrue(anim.isRunning());
		assertEquals(62, anim.getNumberOfFrames());
		assertSame(anim.getFrame(0), anim.getCurrent());
		advance(300);
		assertSame(anim.getFrame(1), anim.getCurrent());

		// the click timer runs on its own thread and hands each click to the screen
		Field f = ShowFlashContent.class.getDeclaredField("soundPool");
		f.setAccessible(true);
		SoundPool sounds = (SoundPool) f.get(demo);
		for (int i = 0; i < 200 && !shadowOf(sounds).wasResourcePlayed(R.raw.click); i++) {
			Thread.sleep(20);
			advance(0);
		}
		assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.click));

		// a cycle lasts 21 s; at its end the demo starts over from the first frame
		advance(21000 - 300);
		assertTrue(anim.isRunning());
		assertSame(anim.getFrame(0), anim.getCurrent());
		demo.finish();
		advance(30000);
		assertFalse(anim.isRunning());
	}

	@Test
	public void demoClosesOnRingingCallScreenOffOrSms() {
		ShowFlashContent demo = openDemo("fs18.png", "窒息", 1);
		shadowOf((TelephonyManager) demo.getSystemService(Context.TELEPHONY_SERVICE))
				.setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
		assertTrue(demo.isFinishing());

		demo = openDemo("fs18.png", "窒息", 0);
		demo.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		assertTrue(demo.isFinishing());

		demo = openDemo("fs6.png", "心肺复苏", 2);
		demo.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
		idle();
		assertTrue(demo.isFinishing());
	}
}
