/*
 * Walks the password reset reached from Login. It tries an invalid email, then a valid email that
 * is not the user's, then the user's own email, pressing the same reset button each time. Only the
 * matching pair shows the confirmation dialog. Confirming it closes the screen, and afterwards the
 * old password PW no longer logs in.
 */
package com.garberia.firstaid.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.garberia.firstaid.AppHost;
import com.garberia.firstaid.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The password reset from Login (one screen a tap) and its checks (the terms page: RegistTest). */
public class LoginForgetTest extends AppHost {
	@Test
	public void resetsThePasswordOfTheUserWithThatEmail() throws Exception {
		String name = newUser();
		tab(R.id.menu_4);
		Login login = open(Login.class);
		touch(login.findViewById(R.id.login_forget));
		LoginForget forget = open(LoginForget.class);
		// Opening the reset screen must not have started any further activity.
		assertNull(started());

		EditText email = (EditText) forget.findViewById(R.id.login_forget_email);
		((EditText) forget.findViewById(R.id.login_forget_username)).setText(name);
		email.setText("nobody");
		forget.findViewById(R.id.login_reset_password).performClick();
		assertEquals(forget.getString(R.string.emailError), ShadowToast.getTextOfLatestToast());
		email.setText("other@example.com");
		forget.findViewById(R.id.login_reset_password).performClick();
		// The mismatch is known only after the server replies, so the test waits for the toast
		// instead of asserting at once.
		waitFor(() -> "用户名和邮箱不匹配".equals(ShadowToast.getTextOfLatestToast()));

		email.setText(name + "@example.com");
		forget.findViewById(R.id.login_reset_password).performClick();
		// The dialog must also have a positive button, so an earlier dialog without one is not
		// taken for the confirmation.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton) != null);
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals("重置的密码发送到相应的邮箱", ((TextView) done.findViewById(R.id.message)).getText().toString());
		confirm();
		assertTrue(forget.isFinishing());
		// err_code "1003" is what a login with the old password returns once the reset has
		// replaced it.
		assertEquals("1003", UmengUserConvertUtil.testLoginDotNetWS(name, PW, null).getString("err_code"));
	}
}
