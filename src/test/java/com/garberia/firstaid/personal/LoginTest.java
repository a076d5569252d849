/*
 * Checks the login gate on the personal tab. Choosing tab 4 while logged out shows a toast and
 * leaves menu_1 current. Login then refuses an empty form, and a wrong password is reported with
 * the server's text and keeps no user. The right password closes Login, stores the user in the
 * application and in SettingUtil, and returns the host to menu_4 with no continue intent. A new
 * Login screen then comes up with the saved name and password already filled in.
 */
package com.garberia.firstaid.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.garberia.firstaid.MyTabActivity;
import com.garberia.firstaid.AppHost;
import com.garberia.firstaid.R;
import com.garberia.firstaid.util.SettingUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Tab 4 asks for a login; a wrong password is refused with the server's message; then the personal tab comes back. */
public class LoginTest extends AppHost {
	@Test
	public void tab4LogsInAndComesBackToThePersonalPage() throws Exception {
		String name = newUser();
		MyTabActivity host = tabHost();
		tab(host, R.id.menu_4);
		assertEquals("请登录,才能看到个人信息", ShadowToast.getTextOfLatestToast());
		assertEquals("menu_1", host.getTabHost().getCurrentTabTag());
		Login login = open(Login.class);
		EditText user = (EditText) login.findViewById(R.id.login_username);
		EditText password = (EditText) login.findViewById(R.id.login_password);
		// With both fields empty, the first failing check is the user name, whose message is
		// R.string.userName.
		login.findViewById(R.id.login_login).performClick();
		assertEquals(login.getString(R.string.userName), ShadowToast.getTextOfLatestToast());

		user.setText(name);
		password.setText("wrong99");
		login.findViewById(R.id.login_login).performClick();
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(app().getUmengUser());

		password.setText(PW);
		login.findViewById(R.id.login_login).performClick();
		waitFor(login::isFinishing);
		assertEquals(name, app().getUmengUser().getUserName());
		assertEquals(name, SettingUtil.getUserName(app()));
		assertTrue(SettingUtil.getUserId(app()) > 0);
		MyTabActivity back = open(MyTabActivity.class);
		assertEquals("menu_4", back.getTabHost().getCurrentTabTag());
		assertNull(app().getContinueIntent());

		// A new instance built directly shows the fields are filled from what was saved, not
		// carried over from the earlier screen.
		Login again = Robolectric.buildActivity(Login.class).setup().get();
		assertEquals(name, ((EditText) again.findViewById(R.id.login_username)).getText().toString());
		assertEquals(PW, ((EditText) again.findViewById(R.id.login_password)).getText().toString());
	}
}
