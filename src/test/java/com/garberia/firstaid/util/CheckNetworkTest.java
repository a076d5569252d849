/*
 * Checks CheckNetwork's three network checks and its timeout notice. With the default active
 * network, all three return true and no toast appears. With the active network removed, all three
 * return false, and only checkNetwork shows a toast. checkConnectionTimeout is called from a
 * worker thread, and its toast appears once the main looper is idled.
 */
package com.garberia.firstaid.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.garberia.firstaid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CheckNetworkTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void withNetworkPassesSilently() {
		assertTrue(CheckNetwork.checkNetwork(app));
		assertTrue(CheckNetwork.checkNetwork2(app));
		assertTrue(CheckNetwork.checkNetwork3(app));
		// Idling lets any toast posted to the main looper be shown before the count is taken.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void withoutNetworkFailsAndOnlyCheckNetworkTellsTheUser() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network info is how "no network" is set up for all three checks.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(CheckNetwork.checkNetwork2(app));
		assertFalse(CheckNetwork.checkNetwork3(app));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ShadowToast.shownToastCount());

		assertFalse(CheckNetwork.checkNetwork(app));
		shadowOf(Looper.getMainLooper()).idle();
		// The count of 1 comes from checkNetwork alone, since the two earlier calls showed none.
		assertEquals(1, ShadowToast.shownToastCount());
	}

	/** Called after a null reply, also from worker threads (DownloadDatabase). */
	@Test
	public void connectionTimeoutTellsTheUserFromAnyThread() throws Exception {
		Thread worker = new Thread(new Runnable() {
			public void run() {
				CheckNetwork.checkConnectionTimeout(app);
			}
		});
		worker.start();
		// join ensures the call has finished before the looper is idled, so the posted toast is
		// there to run.
		worker.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.connection_timeout), ShadowToast.getTextOfLatestToast());
	}
}
