/*
 * Checks the hotline tab's numbers for each country. rows renders each adapter item followed by
 * ';', and assertCall reads the started intent as a direct call to the number. Choosing a country
 * in the dialog replaces the list and stores the country name and its first number in the FirstAid
 * preferences, which a newly opened tab reads back. The green passage and YuanMeng rows are
 * checked by what they start.
 */
package com.garberia.firstaid.hotline;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.garberia.firstaid.AppHost;
import com.garberia.firstaid.R;
import com.garberia.firstaid.yuanmeng.YuanMengActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The hotline tab (its shortcut mode: more/SettingTest). */
public class HotlineTest extends AppHost {
	private static String rows(Hotline h) {
		ListAdapter a = ((ListView) h.findViewById(R.id.telListView)).getAdapter();
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < a.getCount(); i++) {
			s.append(a.getItem(i)).append(';');
		}
		return s.toString();
	}

	private static void assertCall(String number) {
		Intent call = started();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + number, call.getDataString());
	}

	@Test
	public void numbersOfTheChosenCountryAreDialled() {
		Hotline hotline = tab(R.id.menu_2);
		assertEquals("中国", text(hotline, R.id.country_name_cn));
		assertEquals("急救中心.120;匪警.110;火警.119;中毒咨询.;裸机呼叫.112;", rows(hotline));
		ListView numbers = (ListView) hotline.findViewById(R.id.telListView);
		clickRow(numbers, 0);
		assertCall("120");
		// Row 3 has nothing after its dot, so a toast is shown and no call starts.
		clickRow(numbers, 3);
		assertEquals("当前号码不存在无法拨号！", ShadowToast.getTextOfLatestToast());

		click(hotline.findViewById(R.id.country_name_cn_layout));
		// Row 8 of the country dialog is the country whose name is stored below as 澳大利亚.
		clickRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.country_ListView), 8);
		assertEquals("急救中心.000;匪警.000;火警.000;中毒咨询.131126;裸机呼叫.112;", rows(hotline));
		SharedPreferences sp = hotline.getSharedPreferences("FirstAid", Context.MODE_PRIVATE);
		assertEquals("澳大利亚", sp.getString("countyName", null));
		// phone holds the number of the first row, 000.
		assertEquals("000", sp.getString("phone", null));

		// the country is remembered the next time the tab opens
		assertEquals("急救中心.000;匪警.000;火警.000;中毒咨询.131126;裸机呼叫.112;", rows(tab(R.id.menu_2)));
	}

	@Test
	public void greenPassageDialsAndYuanMengRowOpens() {
		Hotline hotline = tab(R.id.menu_2);
		click(hotline.findViewById(R.id.greenPassageway_layout));
		assertCall("4000000000");
		// whichActivity is static and is reset first, so the check shows that the click set it.
		YuanMengActivity.whichActivity = 0;
		click(hotline.findViewById(R.id.goToYuanmeng));
		next(YuanMengActivity.class);
		assertEquals(YuanMengActivity.HOMEPAGEIMAGEVIEW, YuanMengActivity.whichActivity);
	}
}
