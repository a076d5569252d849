/*
 * Edits the profile from the user page and checks that it round-trips. A save with no changes is
 * refused with a toast. Then the nickname, the fifteen fields and an avatar chosen from the album
 * are set and saved. The nickname reaches the application's user, the avatar becomes a URL on the
 * local server, a fresh login returns the province, and the user page shows the new nickname.
 */
package com.garberia.firstaid.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.garberia.firstaid.MyTabActivity;
import com.garberia.firstaid.AppHost;
import com.garberia.firstaid.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Editing the profile from the user page: nickname, avatar from the album, the 15 fields; the page shows them. */
public class UserEditTest extends AppHost {
	/**
	 * View ids of the fifteen profile fields; index i here pairs with index i of VALUES, here and
	 * in UserInputMsgTest.
	 */
	static final int[] FIELDS = { R.id.mediname, R.id.sex, R.id.age, R.id.papers_type, R.id.papers_num, R.id.birthday,
			R.id.mobile_phone, R.id.static_phone, R.id.province_city, R.id.address, R.id.postalcode, R.id.email,
			R.id.car_num, R.id.urgency_contacter, R.id.urgency_phone };
	/**
	 * One sample value per entry of FIELDS; both arrays must keep the same length and order,
	 * because both test loops index them together.
	 */
	static final String[] VALUES = { "张三", "男", "35", "身份证", "110101198001010011", "1980-01-01", "13800000000",
			"01088886666", "北京-东城区", "东城区一号", "100010", "zhangsan@example.com", "京A12345", "李四", "13900000000" };

	@Test
	public void savesTheProfileAndTheUserPageShowsIt() throws Exception {
		String name = newUser();
		login(name);
		touch(openUserPage().findViewById(R.id.rightBtn));
		UserEdit edit = open(UserEdit.class);
		touch(edit.findViewById(R.id.rightBtn));
		assertEquals("未作出任何修改", ShadowToast.getTextOfLatestToast());

		((EditText) edit.findViewById(R.id.myNick)).setText("小张");
		for (int i = 0; i < FIELDS.length; i++) {
			((TextView) edit.findViewById(FIELDS[i])).setText(VALUES[i]);
		}
		edit.findViewById(R.id.changeMyAvatar).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
		// The album pick is started for a result, so the test captures that intent and answers it
		// itself.
		Intent album = shadowOf(edit).getNextStartedActivityForResult().intent;
		// A real 40 by 40 PNG is written to a temp file, so decoding the returned URI yields an
		// actual image.
		File picture = File.createTempFile("avatar", ".png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Delivering RESULT_OK with the file's URI to the captured intent plays the user choosing
		// that picture.
		shadowOf(edit).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

		touch(edit.findViewById(R.id.rightBtn));
		waitFor(() -> "小张".equals(app().getUmengUser().getNickName()));
		next(MyTabActivity.class);
		assertTrue(app().getUmengUser().getAvatar().startsWith("http://127.0.0.1:8765/"));
		assertEquals("北京-东城区", login(name).getProvince_city());
		assertEquals("小张", text(openUserPage(), R.id.nick));
	}
}
