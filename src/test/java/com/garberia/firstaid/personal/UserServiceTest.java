/*
 * Starts UserService directly after writing a name and password into the "FirstAid" preferences.
 * With the right password, creation alone logs the user into the application, and the service
 * stops itself. After the stored password is changed, a new service run leaves the application
 * with no user.
 */
package com.garberia.firstaid.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.garberia.firstaid.AppHost;
import com.garberia.firstaid.personal.service.UserService;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The user service, which nothing starts, logs in from the saved user and stops; a wrong password leaves no user. */
public class UserServiceTest extends AppHost {
	@Test
	public void logsInTheSavedUserAndStops() {
		String name = newUser();
		app().getSharedPreferences("FirstAid", Context.MODE_PRIVATE).edit().putString("userName", name)
				.putString("passWord", PW).commit();
		// Only create() is run, so both the login and the self-stop happen during creation.
		UserService service = Robolectric.buildService(UserService.class).create().get();
		assertEquals(name, app().getUmengUser().getUserName());
		assertTrue(shadowOf(service).isStoppedBySelf());

		// Only the password is overwritten; the saved user name stays.
		app().getSharedPreferences("FirstAid", Context.MODE_PRIVATE).edit().putString("passWord", "wrong99").commit();
		Robolectric.buildService(UserService.class).create();
		// The first run had set a user, so null here shows that the failed run removed it.
		assertNull(app().getUmengUser());
	}
}
