/*
 * Tests CustomDialog built through its Builder. record makes listeners that log which button was
 * pressed and dismiss only when asked, so whether the dialog closes is decided by the listener,
 * not the dialog. The first test sets a message, a custom view and both buttons. It checks their
 * texts, that a positive press without dismiss leaves the dialog showing, and that cancel closes
 * it. The second test replaces the message after create and checks that the unset negative button
 * is GONE.
 */
package com.garberia.firstaid.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garberia.firstaid.R;
import com.garberia.firstaid.util.myview.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {
	/**
	 * Button codes in press order, as passed to onClick.
	 */
	private final List<Integer> clicks = new ArrayList<Integer>();

	/**
	 * The dismiss flag decides whether the listener closes the dialog; with false, the dialog must
	 * stay showing after that button is pressed.
	 */
	private DialogInterface.OnClickListener record(final boolean dismiss) {
		return new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				clicks.add(which);
				if (dismiss) {
					dialog.dismiss();
				}
			}
		};
	}

	/** As ForumQuestion/TrainQuestion use it: a failed check keeps the dialog open, cancel closes it. */
	@Test
	public void buttonsCallTheirListenersWhichDecideWhetherToClose() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TextView form = new TextView(activity);
		CustomDialog dialog = new CustomDialog.Builder(activity).setMessage("选取照片").setView(form)
				.setPositiveButton("提交", record(false)).setNegativeButton(R.string.cancel, record(true)).create();
		SettingDialog.setting(dialog);
		dialog.show();

		assertEquals("选取照片", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		// isShown holds only for an attached, visible view, so the custom view really sits inside
		// the shown dialog.
		assertTrue(form.isShown());
		Button positive = (Button) dialog.findViewById(R.id.positiveButton);
		Button negative = (Button) dialog.findViewById(R.id.negativeButton);
		assertEquals("提交", positive.getText().toString());
		assertEquals(activity.getString(R.string.cancel), negative.getText().toString());

		positive.performClick();
		assertTrue(dialog.isShowing());
		negative.performClick();
		assertFalse(dialog.isShowing());
		// BUTTON_POSITIVE then BUTTON_NEGATIVE shows that each button passes its own code and each
		// press reached its listener once.
		assertEquals(List.of(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE), clicks);
	}

	/** Hotline's confirm dialog: message replaced after create, no negative button set here is hidden. */
	@Test
	public void messageCanChangeAndUnsetButtonsAreHidden() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CustomDialog dialog = new CustomDialog.Builder(activity).setMessage("提示")
				.setPositiveButton("确定", record(true)).create();
		// Replacing the message after create must still change the text shown.
		dialog.setMessage("你确定要创建120吗?");
		dialog.show();
		assertEquals("你确定要创建120吗?", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		// No negative button was given to the Builder, so its view is hidden rather than shown
		// empty.
		assertEquals(View.GONE, dialog.findViewById(R.id.negativeButton).getVisibility());
		dialog.findViewById(R.id.positiveButton).performClick();
		assertFalse(dialog.isShowing());
	}
}
