/*
 * Covers the register screen reached from Login, first checking its links to the terms page and
 * the password reset. Validation messages go into the regist_validate text view rather than a
 * toast: the two name checks, a missing email and a differing repeat password. A valid form
 * registers and logs in the new user, then moves to MyTabActivity with menu_4 selected. Submitting
 * the same name again is refused by the server.
 */
package com.garberia.firstaid.personal;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garberia.firstaid.AppHost;
import com.garberia.firstaid.MyTabActivity;
import com.garberia.firstaid.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The register screen from Login: its field checks, registering, the automatic login and the user page; its links to
 *  the terms page and the password reset. */
public class RegistTest extends AppHost {
	@Test
	public void termsResetChecksThenRegistersAndLogsIn() throws Exception {
		tab(R.id.menu_4);
		click(open(Login.class).findViewById(R.id.login_register));
		Regist regist = open(Regist.class);
		click(regist.findViewById(R.id.serverInfo_tv));
		open(UMengServerInfo.class);
		click(regist.findViewById(R.id.login_forget));
		next(LoginForget.class);

		EditText user = (EditText) regist.findViewById(R.id.regist_username);
		TextView validate = (TextView) regist.findViewById(R.id.regist_validate);
		View button = regist.findViewById(R.id.regist_regist);

		user.setText("abc");
		// Setting the text alone triggers the name check, so the message appears without pressing
		// register.
		assertEquals(regist.getString(R.string.validate_username), validate.getText().toString());
		user.setText("abc_12345");
		assertEquals(regist.getString(R.string.userNameError), validate.getText().toString());
		touch(button);
		assertEquals(regist.getString(R.string.emailNUllError), validate.getText().toString());

		// The name comes from the clock so repeated runs do not collide; for example 5000123456 %
		// 1000000000 is 123456, giving "reg123456".
		String name = "reg" + System.currentTimeMillis() % 1000000000L;
		((EditText) regist.findViewById(R.id.regist_email)).setText(name + "@example.com");
		user.setText(name);
		((EditText) regist.findViewById(R.id.regist_password)).setText(PW);
		((EditText) regist.findViewById(R.id.regist_repassword)).setText("abc124");
		touch(button);
		assertEquals(regist.getString(R.string.repasswordNoSame), validate.getText().toString());
		((EditText) regist.findViewById(R.id.regist_repassword)).setText(PW);
		touch(button);
		waitFor(() -> app().getUmengUser() != null);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals(name, app().getUmengUser().getUserName());
		next(MyTabActivity.class);
		assertEquals(R.id.menu_4, app().getMenu_id());

		// The form still holds the name just registered, so this submit must hit the
		// already-registered answer.
		touch(button);
		waitFor(() -> "该用户名已被注册".equals(ShadowToast.getTextOfLatestToast()));
	}
}
