/*
 * Walks the screens behind the first tab's home image. The packages, services and features lists
 * are sized from string arrays, apart from the services list, which has 3 rows. A package click
 * goes to Login while no user is set, with the buy activity kept as the continue intent, and goes
 * straight there once a user is set. A service row opens a WebView detail page whose "yuanmeng"
 * bridge returns joined array lines and a title. The last two tests set a static selector before
 * building an activity, because the activity reads it when it starts.
 */
package com.garberia.firstaid.yuanmeng;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.garberia.firstaid.AppHost;
import com.garberia.firstaid.FirstAidMain;
import com.garberia.firstaid.R;
import com.garberia.firstaid.personal.AlipayBuyActivity;
import com.garberia.firstaid.personal.Login;
import com.garberia.firstaid.personal.entity.UmengUser;

import org.junit.Test;
import org.robolectric.Robolectric;

public class YuanMengTest extends AppHost {
	/** The home image opens the packages, services and features; a package asks for login first and then
	 *  buys; a service opens its detail page through the "yuanmeng" bridge; the more row opens the partner's site. */
	@Test
	public void homeImageOpensPackagesAndServices() throws Exception {
		FirstAidMain main = tab(R.id.menu_1);
		click(main.findViewById(R.id.img1));
		YuanMengActivity yuanmeng = open(YuanMengActivity.class);
		assertEquals(View.VISIBLE, yuanmeng.findViewById(R.id.ll_lv1).getVisibility());
		ListView packages = (ListView) yuanmeng.findViewById(R.id.listView1);
		ListView services = (ListView) yuanmeng.findViewById(R.id.listView2);
		// Row counts follow the string arrays, so editing the arrays keeps this test valid.
		assertEquals(yuanmeng.getResources().getStringArray(R.array.yuanmeng_arraytext1).length, packages.getAdapter().getCount());
		assertEquals(3, services.getAdapter().getCount());
		assertEquals(yuanmeng.getResources().getStringArray(R.array.yuanmeng_arraytext3).length,
				((ListView) yuanmeng.findViewById(R.id.listView3)).getAdapter().getCount());

		clickRow(packages, 0);
		next(Login.class);
		// The intended destination is kept on the application so that login can continue to it.
		assertEquals(AlipayBuyActivity.class.getName(), app().getContinueIntent().getComponent().getClassName());
		// Any non-null user object is enough for the second click to skip login.
		app().setUmengUser(new UmengUser());
		clickRow(packages, 0);
		next(AlipayBuyActivity.class);

		clickRow(services, 1);
		YuanMengShowContentActivity detail = open(YuanMengShowContentActivity.class);
		assertEquals("file:///android_asset/greenpassage/yuanmengcontent.htm",
				shadowOf((WebView) detail.findViewById(R.id.wbabout)).getLastLoadedUrl());
		// getData is expected to prefix each line with "&&", giving a leading "&&" and none at the
		// end.
		StringBuilder lines = new StringBuilder();
		for (String line : yuanmeng.getResources().getStringArray(R.array.yuanmeng_arraytext5)) {
			lines.append("&&").append(line);
		}
		assertEquals(lines.toString(), page(detail, "yuanmeng", "getData"));
		assertEquals("安排救护车、急救指导<br>及通知紧急联络人", page(detail, "yuanmeng", "getTitle"));

		click(yuanmeng.findViewById(R.id.morelayout));
		Intent site = started();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://www.service-partner.example/", site.getDataString());
	}

	/** The green passage screen shows the asset page chosen before it starts, under its title. */
	@Test
	public void greenPassagewayShowsTheChosenPage() {
		// whichPage is static and read when the activity starts, so it must be set before
		// buildActivity; it stays set for later tests too.
		GreenPassageway.whichPage = GreenPassageway.SERVERPOINT;
		GreenPassageway page = Robolectric.buildActivity(GreenPassageway.class).setup().get();
		assertEquals("服务特点", page.getTitle().toString());
		assertEquals("file:///android_asset/greenpassage/serverPoint.html",
				shadowOf((WebView) page.findViewById(R.id.wbabout)).getLastLoadedUrl());
	}

	/** The image screen shows the picture chosen before it starts, under its title. */
	@Test
	public void showImageShowsTheChosenPicture() {
		// Like whichPage above, whichImage must be set before the activity is built.
		ShowImageActiviy.whichImage = ShowImageActiviy.WELLSERVER;
		ShowImageActiviy page = Robolectric.buildActivity(ShowImageActiviy.class).setup().get();
		assertEquals("【医键通】精品服务套餐", page.getTitle().toString());
		ImageView image = (ImageView) page.findViewById(R.id.image_show);
		assertEquals(R.drawable.umeng_well_server, shadowOf(image.getDrawable()).getCreatedFromResId());
	}
}
