/*
 * Builds the service details screen directly, after placing a blank product with an empty user in
 * the application. It checks that there is one row per title in user_arraytext4. It then checks
 * that row 2 starts YuanMengShowContentActivity with tag 2 and that row's title, and that this
 * intent can build the detail screen.
 */
package com.garberia.firstaid.personal;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.garberia.firstaid.AppHost;
import com.garberia.firstaid.R;
import com.garberia.firstaid.personal.entity.UmengUser;
import com.garberia.firstaid.personal.entity.YMProdInfo;
import com.garberia.firstaid.yuanmeng.YuanMengShowContentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The service details screen, which nothing starts, lists the services and opens their YuanMeng pages. */
public class UserServiceInfoTest extends AppHost {
	@Test
	public void rowsOpenTheServiceDetailPages() {
		YMProdInfo prod = new YMProdInfo();
		prod.setEditUser(new UmengUser());
		// Set before the screen is built, so its creation finds a product that has a user.
		app().setYmProdInfo(prod);
		UserServiceInfo screen = Robolectric.buildActivity(UserServiceInfo.class).setup().get();
		ListView rows = (ListView) screen.findViewById(R.id.listViewUp);
		String[] titles = screen.getResources().getStringArray(R.array.user_arraytext4);
		assertEquals(titles.length, rows.getAdapter().getCount());
		clickRow(rows, 2);
		Intent detail = next(YuanMengShowContentActivity.class);
		assertEquals(2, detail.getIntExtra("tag", -1));
		assertEquals(titles[2], detail.getStringExtra("title"));
		// Building the detail activity from the captured intent shows that its extras are enough
		// to set it up.
		Robolectric.buildActivity(YuanMengShowContentActivity.class, detail).setup();
	}
}
