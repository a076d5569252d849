/*
 * Tests entering the person for a bought product. A product is paid for the new user, and the
 * first dynamic row opens UserInputMsg. Four picker buttons are set through their dialogs with
 * each dialog's preselected value. Saving with the name still empty is refused, so the remaining
 * text fields are filled from UserEditTest's arrays before saving again. The product then carries
 * that person and a deadline, the product info screen lists both, and opening the person from
 * there shows the fields disabled.
 */
package com.garberia.firstaid.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.garberia.firstaid.MyTabActivity;
import com.garberia.firstaid.AppHost;
import com.garberia.firstaid.R;
import com.garberia.firstaid.personal.entity.UmengUser;
import com.garberia.firstaid.personal.entity.YMProdInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The person of a bought product, entered with the pickers and saved; then the product info shows it read-only. */
public class UserInputMsgTest extends AppHost {
	/**
	 * Taps a picker button, checks that its dialog is showing, confirms the preselected choice and
	 * returns the text the button then shows; for example, the birthday button ends up showing
	 * 1970-01-01.
	 */
	private static String pick(UserInputMsg screen, int button) {
		touch(screen.findViewById(button));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		confirm();
		return text(screen, button);
	}

	@Test
	public void entersTheProductPersonAndShowsItInTheProductInfo() throws Exception {
		String name = newUser();
		UmengUser user = login(name);
		UmengUserConvertUtil.PayYMOrder(user.getUserId(), user.getClientKey(), "YM3-" + user.getUserId() + "-1");
		login(name);
		clickRow((ListView) openUserPage().findViewById(R.id.listViewDynamic), 0);
		UserInputMsg screen = open(UserInputMsg.class);
		// The product opened is the one paid above, and it has a cycle of 6.
		assertEquals(6, app().getYmProdInfo().getProCycle().intValue());

		assertEquals("男", pick(screen, R.id.sex));
		assertEquals("身份证", pick(screen, R.id.papers_type));
		assertEquals("1970-01-01", pick(screen, R.id.birthday));
		assertEquals("北京-东城区", pick(screen, R.id.province_city));
		touch(screen.findViewById(R.id.rightBtn));
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < UserEditTest.FIELDS.length; i++) {
			// Button views are the pickers already set, so only plain text fields are written
			// here; a picker keeps its confirmed value.
			if (!(screen.findViewById(UserEditTest.FIELDS[i]) instanceof android.widget.Button)) {
				((TextView) screen.findViewById(UserEditTest.FIELDS[i])).setText(UserEditTest.VALUES[i]);
			}
		}
		touch(screen.findViewById(R.id.rightBtn));
		waitFor(screen::isFinishing);
		next(MyTabActivity.class);
		YMProdInfo prod = app().getUmengUser().getYmProdInfos().get(0);
		assertEquals("张三", prod.getEditUser().getMediname());
		assertEquals("北京-东城区", prod.getEditUser().getProvince_city());
		// Saving gives the product a deadline, which the info screen shows in row 4 below.
		assertFalse(prod.getDeadLine().isEmpty());

		clickRow((ListView) openUserPage().findViewById(R.id.listViewDynamic), 0);
		MyUserService info = open(MyUserService.class);
		ListView rows = (ListView) info.findViewById(R.id.listViewUp);
		assertEquals("张三", text(rows.getChildAt(0), R.id.sublayout_textview));
		// Row 0 of the info list holds the person's name and row 4 the product's deadline.
		assertEquals(prod.getDeadLine(), text(rows.getChildAt(4), R.id.sublayout_textview));
		clickRow(rows, 0);
		UserInputMsg view = open(UserInputMsg.class);
		assertEquals("张三", text(view, R.id.mediname));
		// Opened from the info screen, the input screen is read-only, so the name field is
		// disabled.
		assertFalse(view.findViewById(R.id.mediname).isEnabled());
	}
}
