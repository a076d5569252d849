/*
 * Drives a purchase from the user page for a new user: the first row opens the buy screen, the
 * second package is chosen and the form shows its name and price. The first payment attempt is
 * unpaid and must leave the account without products. After AlipayPay.setPaid(true), a second
 * attempt closes the screen and leaves no pending order, and the package arrives with the next
 * login.
 */
package com.garberia.firstaid.personal;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.alipay.android.app.AlipayPay;
import com.garberia.firstaid.AppHost;
import com.garberia.firstaid.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Buying a package from the user page: unpaid leaves nothing; paid is recorded, reported and comes with the next login. */
public class AlipayBuyActivityTest extends AppHost {
	@Test
	public void aPaidPackageComesWithTheNextLogin() throws Exception {
		String name = newUser();
		login(name);
		clickRow((ListView) openUserPage().findViewById(R.id.listViewUp), 0);
		AlipayBuyActivity buy = open(AlipayBuyActivity.class);
		String[] packages = buy.getResources().getStringArray(R.array.user_arraytext8);
		// Row index 1 selects packages[1], so the form's type label must equal that array entry.
		clickRow((ListView) buy.findViewById(R.id.listViewAlipay), 1);
		assertEquals(View.VISIBLE, buy.findViewById(R.id.trForm).getVisibility());
		assertEquals(packages[1], text(buy, R.id.alipay_type));
		assertEquals("￥499", text(buy, R.id.total_prices));

		click(buy.findViewById(R.id.submit_pay));
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		// A fresh login's product list is the check that the failed payment recorded nothing.
		assertEquals(0, login(name).getYmProdInfos().size());

		AlipayPay.setPaid(true);
		buy.findViewById(R.id.submit_pay).performClick();
		waitFor(buy::isFinishing);
		assertEquals(0, pendingOrders());
		assertEquals(packages[1], login(name).getYmProdInfos().get(0).getProdName());
	}
}
