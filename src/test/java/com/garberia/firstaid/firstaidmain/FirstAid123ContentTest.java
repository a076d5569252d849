package com.garberia.firstaid.firstaidmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.garberia.firstaid.R;
import com.garberia.firstaid.firstaidmain.firstaid123.FirstAid123Content;
import com.garberia.firstaid.firstaidmain.flash.ShowFlashContent;
import com.garberia.firstaid.firstaidmain.flash.ShowFlashList;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** B3: the steps page opened from the first-aid tab's row. */
public class FirstAid123ContentTest extends ContentTestBase {
	@Test
	public void stepsPageShowsStepsCallsAndOpensLinks() throws Exception {
		FirstAid123Content page = openStepsPage(0);
		assertEquals("心肺复苏", page.getTitle());
		// picture, the row's steps in order, the linked entry
		assertEquals("sub3.png,确认现场安全，轻拍双肩大声呼叫,无反应无呼吸时拨打120,两乳头连线中点用力快速按压30次,"
				+ "开放气道后吹气2次,fs6.png,0201", js(page, "firstAid123", "getFirstAid123"));
		assertEquals("120", js(page, "firstAid123", "getPhone"));

		js(page, "firstAid123", "call120");
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent dial = next();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:120", dial.getDataString());

		js(page, "firstAid123", "closeProgressDialog");
		idle();
		assertEquals(View.VISIBLE, page.findViewById(R.id.showPartWebView).getVisibility());
		click(page.findViewById(R.id.study_more));
		assertEquals("0201", next(ShowContent.class).getStringExtra("Code"));

		link(page, "file:///android_asset/firstaid/fs6.png");
		assertEquals(1, next(ShowFlashList.class).getIntExtra("tag", 0));
		link(page, "file:///android_asset/firstaid/fs3.png");
		assertEquals("recovery", next(ShowFlashContent.class).getStringExtra("name"));

		click(page.findViewById(R.id.call));
		assertEquals(R.id.menu_2, app().getMenu_id());
		assertTrue(page.isFinishing());
	}
}
