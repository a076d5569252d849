package com.garberia.firstaid.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garberia.firstaid.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** E3: the password reset from Login (one screen a tap) and its checks; the terms page from Register. */
public class LoginForgetTest extends PersonalTestBase {

	@Test
	public void resetsThePasswordOfTheUserWithThatEmail() throws Exception {
		String name = newUser();
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		View link = login.findViewById(R.id.login_forget);
		long now = SystemClock.uptimeMillis();
		link.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		link.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		LoginForget forget = Robolectric.buildActivity(LoginForget.class, next(LoginForget.class)).setup().get();
		assertNull(shadowOf(app).getNextStartedActivity());

		EditText user = (EditText) forget.findViewById(R.id.login_forget_username);
		EditText email = (EditText) forget.findViewById(R.id.login_forget_email);
		user.setText(name);
		email.setText("nobody");
		forget.findViewById(R.id.login_reset_password).performClick();
		assertEquals(forget.getString(R.string.emailError), ShadowToast.getTextOfLatestToast());
		email.setText("other@example.com");
		forget.findViewById(R.id.login_reset_password).performClick();
		waitFor(() -> "用户名和邮箱不匹配".equals(ShadowToast.getTextOfLatestToast()));

		email.setText(name + "@example.com");
		forget.findViewById(R.id.login_reset_password).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton) != null);
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals("重置的密码发送到相应的邮箱", ((TextView) done.findViewById(R.id.message)).getText().toString());
		done.findViewById(R.id.positiveButton).performClick();
		assertTrue(forget.isFinishing());
		assertEquals("1003", UmengUserConvertUtil.testLoginDotNetWS(name, PW, null).getString("err_code"));
	}

	@Test
	public void registerOpensTheTermsAndTheReset() {
		Regist regist = Robolectric.buildActivity(Regist.class).setup().get();
		regist.findViewById(R.id.serverInfo_tv).performClick();
		Robolectric.buildActivity(UMengServerInfo.class, next(UMengServerInfo.class)).setup();
		regist.findViewById(R.id.login_forget).performClick();
		next(LoginForget.class);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
