/*
 * Opens the steps page from the first row of the first-aid tab and calls the page's methods
 * through the page helper, given an object name and a method name. openStepsPage, openDemos and
 * openDemo chain so each demo test starts from the tab. The row opens the steps page, a picture
 * link opens a demo list, and a row of that list opens the demo. The demo tests advance the clock
 * with run to step the frame animation. They also check that a ringing call, the screen turning
 * off or an SMS change closes the demo.
 */
package com.garberia.firstaid.firstaidmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.SoundPool;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.garberia.firstaid.AppHost;
import com.garberia.firstaid.FirstAidMain;
import com.garberia.firstaid.R;
import com.garberia.firstaid.Toolbar;
import com.garberia.firstaid.firstaidmain.firstaid123.FirstAid123Content;
import com.garberia.firstaid.firstaidmain.flash.ShowFlashContent;
import com.garberia.firstaid.firstaidmain.flash.ShowFlashList;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The steps page opened from the first-aid tab's row, and the demos opened from its picture links. */
public class FirstAid123ContentTest extends AppHost {
	/** The steps page of the first-aid tab's first row (CPR). */
	private static FirstAid123Content openStepsPage() {
		// tab returns the activity shown in the tab with this id; its list's row 0 is the CPR row.
		FirstAidMain main = tab(R.id.menu_1);
		clickRow((ListView) main.findViewById(R.id.list1), 0);
		return open(FirstAid123Content.class);
	}

	/** The demo list of a picture link of the steps page. */
	private static ShowFlashList openDemos(String picture, String title) {
		// The asset URL of the picture, loaded through the link helper, picks which demo list
		// comes up.
		link(openStepsPage(), "file:///android_asset/firstaid/" + picture);
		ShowFlashList list = open(ShowFlashList.class);
		// Toolbar.titleText is a static field, so the check reads the title set by the screen
		// opened last.
		assertEquals(title, Toolbar.titleText.getText().toString());
		return list;
	}

	private static ShowFlashContent openDemo(ShowFlashList list, int row) {
		clickRow(list.getListView(), row);
		return open(ShowFlashContent.class);
	}

	@Test
	public void stepsPageShowsStepsCallsAndOpensLinks() throws Exception {
		FirstAid123Content page = openStepsPage();
		assertEquals("心肺复苏", page.getTitle());
		// picture, the row's steps in order, the linked entry
		assertEquals("sub3.png,确认现场安全，轻拍双肩大声呼叫,无反应无呼吸时拨打120,两乳头连线中点用力快速按压30次,"
				+ "开放气道后吹气2次,fs6.png,0201", page(page, "firstAid123", "getFirstAid123"));
		assertEquals("120", page(page, "firstAid123", "getPhone"));

		// call120 only raises a confirmation; the dial intent is started after its positive
		// button.
		page(page, "firstAid123", "call120");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent dial = started();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// ACTION_DIAL with tel:120 opens the dialer with the number filled in, unlike the direct
		// call of the hotline tab.
		assertEquals("tel:120", dial.getDataString());

		// After closeProgressDialog and idle, the partial web view is visible and its study-more
		// button is reachable.
		page(page, "firstAid123", "closeProgressDialog");
		idle();
		assertEquals(View.VISIBLE, page.findViewById(R.id.showPartWebView).getVisibility());
		click(page.findViewById(R.id.study_more));
		// The study-more button opens the entry whose Code is the last field of the page's data,
		// 0201.
		assertEquals("0201", next(ShowContent.class).getStringExtra("Code"));

		// fs6.png leads to a demo list started with tag 1, while fs3.png opens the recovery demo
		// directly, with no list in between.
		link(page, "file:///android_asset/firstaid/fs6.png");
		assertEquals(1, next(ShowFlashList.class).getIntExtra("tag", 0));
		link(page, "file:///android_asset/firstaid/fs3.png");
		assertEquals("recovery", next(ShowFlashContent.class).getStringExtra("name"));

		click(page.findViewById(R.id.call));
		// The call button stores menu_2 so the host shows the hotline tab, and closes the page.
		assertEquals(R.id.menu_2, app().getMenu_id());
		assertTrue(page.isFinishing());
	}

	@Test
	public void cprDemoLoopsItsFramesWithClicks() throws Exception {
		ShowFlashContent demo = openDemo(openDemos("fs6.png", "心肺复苏"), 0);
		// run advances Robolectric's clock; the first 500 ms let the animation start on frame 0.
		run(500);
		AnimationDrawable anim = (AnimationDrawable) ((ImageView) demo.findViewById(R.id.tv)).getBackground();
		assertTrue(anim.isRunning());
		assertEquals(62, anim.getNumberOfFrames());
		assertSame(anim.getFrame(0), anim.getCurrent());
		run(300);
		assertSame(anim.getFrame(1), anim.getCurrent());
		// a cycle lasts 21 s; at its end the demo starts over from the first frame
		run(21000 - 300);
		assertTrue(anim.isRunning());
		assertSame(anim.getFrame(0), anim.getCurrent());

		// the click timer runs on its own thread and hands each click to the screen
		SoundPool sounds = ReflectionHelpers.getField(demo, "soundPool");
		// The click sound is polled, since the hand-off reaches the main looper at no fixed time.
		waitFor(() -> shadowOf(sounds).wasResourcePlayed(R.raw.click));
		demo.finish();
		// After finish, 30 s of clock are run to show the animation has stopped instead of looping
		// again.
		run(30000);
		assertFalse(anim.isRunning());
	}

	@Test
	public void demoClosesOnRingingCallScreenOffOrSms() {
		ShowFlashList list = openDemos("fs18.png", "窒息");
		ShowFlashContent demo = openDemo(list, 1);
		// The check follows without idle, so the demo finishes within the call-state listener call
		// itself.
		shadowOf((TelephonyManager) demo.getSystemService(Context.TELEPHONY_SERVICE))
				.setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
		assertTrue(demo.isFinishing());

		// Each case opens a fresh demo from another row of the same list, since the previous one
		// is finishing.
		demo = openDemo(list, 0);
		// The screen-off broadcast and the SMS content change are delivered through the main
		// looper, so idle runs them before the check.
		demo.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		assertTrue(demo.isFinishing());

		demo = openDemo(list, 2);
		demo.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
		idle();
		assertTrue(demo.isFinishing());
	}
}
