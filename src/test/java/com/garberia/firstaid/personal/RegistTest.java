package com.garberia.firstaid.personal;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garberia.firstaid.MyTabActivity;
import com.garberia.firstaid.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** E2: the register screen from Login, its field checks, registering, the automatic login and the user page. */
public class RegistTest extends PersonalTestBase {

	@Test
	public void registersLogsInAndOpensTheUserPage() throws Exception {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.login_register).performClick();
		Regist regist = Robolectric.buildActivity(Regist.class, next(Regist.class)).setup().get();
		EditText user = (EditText) regist.findViewById(R.id.regist_username);
		EditText email = (EditText) regist.findViewById(R.id.regist_email);
		TextView validate = (TextView) regist.findViewById(R.id.regist_validate);
		View button = regist.findViewById(R.id.regist_regist);

		user.setText("abc");
		assertEquals(regist.getString(R.string.validate_username), validate.getText().toString());
		user.setText("abc_12345");
		assertEquals(regist.getString(R.string.userNameError), validate.getText().toString());
		touchUp(button);
		assertEquals(regist.getString(R.string.emailNUllError), validate.getText().toString());

		String name = "reg" + System.currentTimeMillis() % 1000000000L;
		email.setText(name + "@example.com");
		user.setText(name);
		((EditText) regist.findViewById(R.id.regist_password)).setText(PW);
		((EditText) regist.findViewById(R.id.regist_repassword)).setText("abc124");
		touchUp(button);
		assertEquals(regist.getString(R.string.repasswordNoSame), validate.getText().toString());
		((EditText) regist.findViewById(R.id.regist_repassword)).setText(PW);
		touchUp(button);
		waitFor(() -> app.getUmengUser() != null);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals(name, app.getUmengUser().getUserName());
		next(MyTabActivity.class);
		assertEquals(R.id.menu_4, app.getMenu_id());

		touchUp(button);
		waitFor(() -> "该用户名已被注册".equals(ShadowToast.getTextOfLatestToast()));
	}
}
