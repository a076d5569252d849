/*
 * Checks the user page of tab 4 for a user with one product paid directly and one paid order left
 * pending in the local database. The page shows the name with a leading "@" and lists the single
 * product, with a prompt to complete its user details. It then works off the pending order, after
 * which a new login holds two products. The last steps check that an upper and a lower YuanMeng
 * row each open YuanMengActivity.
 */
package com.garberia.firstaid.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ListView;

import com.garberia.firstaid.AppHost;
import com.garberia.firstaid.R;
import com.garberia.firstaid.firstaidmain.dao.DBHelper;
import com.garberia.firstaid.personal.entity.UmengUser;
import com.garberia.firstaid.util.SettingUtil;
import com.garberia.firstaid.yuanmeng.YuanMengActivity;

import org.junit.Test;

/** The user page of tab 4: name, products, the YuanMeng rows (the buy row: AlipayBuyActivityTest); pending paid orders are reported and cleared. */
public class UserActivityTest extends AppHost {
	@Test
	public void showsTheUserAndReportsPendingOrders() throws Exception {
		String name = newUser();
		UmengUser user = login(name);
		// Paying an order directly gives the account one product before the page is opened.
		assertNotNull(UmengUserConvertUtil.PayYMOrder(user.getUserId(), user.getClientKey(), "YM2-" + user.getUserId() + "-1"));
		login(name);
		DBHelper db = new DBHelper(app());
		db.createSimpleTable("person_order", new String[] { "orderId" });
		// The pending row is written only after its table exists, since the insert needs the
		// table.
		db.Insert("person_order", new String[] { "orderId" }, new String[] { "YM1-" + SettingUtil.getUserId(app()) + "-2" });
		db.close();

		UserActivity page = openUserPage();
		assertEquals("@" + name, text(page, R.id.username));
		assertEquals(View.VISIBLE, page.findViewById(R.id.layoutDynamic).getVisibility());
		ListView products = (ListView) page.findViewById(R.id.listViewDynamic);
		assertEquals(1, products.getAdapter().getCount());
		assertEquals(page.getResources().getStringArray(R.array.user_arraytext8)[1], text(products, 0, R.id.serviceMenu));
		assertEquals("请完善产品用户资料", text(products, 0, R.id.serviceDeadLine));

		// Pending orders are reported in the background, so the test waits until the table is
		// empty before counting products.
		waitFor(() -> pendingOrders() == 0);
		assertEquals(2, login(name).getYmProdInfos().size());

		clickRow((ListView) page.findViewById(R.id.listViewUp), 1);
		next(YuanMengActivity.class);
		clickRow((ListView) page.findViewById(R.id.listViewDown), 0);
		next(YuanMengActivity.class);
	}
}
