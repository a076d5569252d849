package com.garberia.firstaid.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.android.app.AlipayPay;
import com.garberia.firstaid.R;
import com.garberia.firstaid.yuanmeng.YuanMengActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** E8: buying a package from YuanMeng: unpaid leaves nothing; paid is recorded, reported and comes with the next login. */
public class AlipayBuyActivityTest extends PersonalTestBase {

	@Test
	public void aPaidPackageComesWithTheNextLogin() throws Exception {
		String name = newUser();
		login(name);
		YuanMengActivity yuanMeng = Robolectric.buildActivity(YuanMengActivity.class).setup().get();
		clickRow((ListView) yuanMeng.findViewById(R.id.listView1), 0);
		AlipayBuyActivity buy = Robolectric.buildActivity(AlipayBuyActivity.class, next(AlipayBuyActivity.class)).setup().get();
		String[] packages = buy.getResources().getStringArray(R.array.user_arraytext8);
		clickRow((ListView) buy.findViewById(R.id.listViewAlipay), 1);
		assertEquals(View.VISIBLE, buy.findViewById(R.id.trForm).getVisibility());
		assertEquals(packages[1], ((TextView) buy.findViewById(R.id.alipay_type)).getText().toString());
		assertEquals("￥499", ((TextView) buy.findViewById(R.id.total_prices)).getText().toString());

		buy.findViewById(R.id.submit_pay).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		assertEquals(0, login(name).getYmProdInfos().size());

		AlipayPay.setPaid(true);
		buy.findViewById(R.id.submit_pay).performClick();
		waitFor(buy::isFinishing);
		assertEquals(0, pendingOrders());
		assertEquals(packages[1], login(name).getYmProdInfos().get(0).getProdName());
	}
}
