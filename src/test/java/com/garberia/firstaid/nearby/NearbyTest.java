package com.garberia.firstaid.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.RouteOverlay;
import com.garberia.firstaid.R;
import com.garberia.firstaid.hotline.LocationShortCut;
import com.garberia.firstaid.util.config.Config;
import com.garberia.firstaid.util.service.SendLocationService;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** Jobs D1-D4: the nearby tab, with the fix at 39.915,116.404 (Beijing, among the map stand-in's places). */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {
	private Application app;

	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	@Before
	public void allowLocation() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			shadowOf(locationManager()).setProviderEnabled(provider, true);
		}
	}

	private LocationManager locationManager() {
		return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		boolean ok = false;
		for (int i = 0; i < 200 && !(ok = done.getAsBoolean()); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		assertTrue(ok);
	}

	/**
	 * Tab 3 (the tab host's content NearByFirst; Robolectric cannot run a TabHost's LocalActivityManager), one of
	 * its choices clicked: what it starts.
	 */
	private Intent chooseInTab3(int button) {
		NearByFirst tab = Robolectric.buildActivity(NearByFirst.class).setup().get();
		tab.findViewById(button).performClick();
		Intent started = shadowOf(tab).getNextStartedActivity();
		assertEquals(LocationShortCut.class.getName(), started.getComponent().getClassName());
		return started;
	}

	/** LocationShortCut locates: the fix arrives, and it starts the next screen. */
	private Intent locate(Intent intent) {
		LocationShortCut locating = Robolectric.buildActivity(LocationShortCut.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(39.915);
		fix.setLongitude(116.404);
		fix.setTime(System.currentTimeMillis());
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			fix.setProvider(provider);
			shadowOf(locationManager()).simulateLocation(new Location(fix));
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(locating.isFinishing());
		return shadowOf(locating).getNextStartedActivity();
	}

	private MyLocation mapFor(int button) throws InterruptedException {
		Intent map = locate(chooseInTab3(button));
		assertEquals(MyLocation.class.getName(), map.getComponent().getClassName());
		assertEquals(39.915, map.getDoubleExtra("geoLat", 0), 1e-9);
		final MyLocation screen = Robolectric.buildActivity(MyLocation.class, map).setup().get();
		waitFor(() -> screen.findViewById(R.id.searchlist).getVisibility() == View.VISIBLE);
		return screen;
	}

	private static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void tab3ChoicesSetTheKeywordAndLocate() {
		int[] buttons = { R.id.sendEmergencyCenter, R.id.sendHospital, R.id.sendPharmacy };
		String[] keywords = { "急救", "医院", "药店" };
		for (int i = 0; i < 3; i++) {
			Intent intent = chooseInTab3(buttons[i]);
			assertEquals(keywords[i], ((Config) app).searchKeyword);
			assertNotNull(intent.getExtras());
		}
		assertNull(chooseInTab3(R.id.sendLocation).getExtras());
	}

	@Test
	public void hospitalsNearestFirstWithPagesAndPopup() throws Exception {
		final MyLocation screen = mapFor(R.id.sendHospital);
		assertEquals("附近医院", text(screen, R.id.titleText));
		assertEquals("当前位置:北京市北京市东城区王府井大街88号", text(screen, R.id.showaddress));
		final ListView list = (ListView) screen.findViewById(android.R.id.list);
		screen.findViewById(R.id.searchlist).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// 3 km: 8 hospitals, one page, no "下一页"
		assertEquals(8, list.getAdapter().getCount());
		assertEquals(0, list.getFooterViewsCount());
		// 5 km: 12 hospitals, the nearest 10 and then the next page
		((android.widget.Spinner) screen.findViewById(R.id.choosekilometer)).setSelection(1);
		waitFor(() -> list.getAdapter().getCount() == 11);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("协和路医院", text(first, R.id.name));
		assertEquals("0.6公里", text(first, R.id.distance));
		list.getAdapter().getView(10, null, list).findViewById(R.id.loadMoreButton).performClick();
		waitFor(() -> list.getAdapter().getCount() == 12);
		assertEquals("广渠门医院", text(list.getAdapter().getView(11, null, list), R.id.name));

		// a row opens its popup on the map; its phone dials the first number
		list.performItemClick(null, 0, 0);
		MapView map = (MapView) screen.findViewById(R.id.poisearch_MapView);
		View popup = map.getChildAt(map.getChildCount() - 1);
		assertEquals("协和路医院", text(popup, R.id.PoiName));
		popup.findViewById(R.id.PoiTel).performClick();
		Intent dial = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:010-65120001", dial.getDataString());
	}

	@Test
	public void routeToAPlaceByBusAndByCar() throws Exception {
		MyLocation screen = mapFor(R.id.sendHospital);
		ListView list = (ListView) screen.findViewById(android.R.id.list);
		screen.findViewById(R.id.searchlist).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		list.performItemClick(null, 4, 4);
		MapView map = (MapView) screen.findViewById(R.id.poisearch_MapView);
		map.getChildAt(map.getChildCount() - 1).findViewById(R.id.Path).performClick();
		Intent route = shadowOf(screen).getNextStartedActivity();
		assertEquals(RouteDemo.class.getName(), route.getComponent().getClassName());

		final RouteDemo routing = Robolectric.buildActivity(RouteDemo.class, route).setup().get();
		assertEquals("交道口医院", text(routing, R.id.titleText));
		final MapView routeMap = (MapView) routing.findViewById(R.id.route_MapView);
		final ListView strategies = (ListView) routing.findViewById(android.R.id.list);
		waitFor(() -> strategies.getAdapter() != null && routeOverlay(routeMap) != null);
		assertEquals(4, strategies.getAdapter().getCount());
		RouteOverlay bus = routeOverlay(routeMap);
		assertEquals(39915000, bus.getStartPos().getLatitudeE6());
		routing.findViewById(R.id.mapviewnarrow1).performClick();
		assertEquals("起点：沿直线前往终点，约2.1公里", ((TextView) routeMap.getChildAt(0)).getText().toString());

		strategies.performItemClick(null, 1, 1);
		waitFor(() -> routeOverlay(routeMap) != bus);
		RouteOverlay walkLeast = routeOverlay(routeMap);
		routing.findViewById(R.id.driver).performClick();
		waitFor(() -> routeOverlay(routeMap) != walkLeast);
		assertEquals(1, routeMap.getOverlays().size());
	}

	private static RouteOverlay routeOverlay(MapView map) {
		return map.getOverlays().isEmpty() ? null : (RouteOverlay) map.getOverlays().get(0);
	}

	@Test
	public void sendLocationSharesItAndReportsSos() throws Exception {
		Intent chooser = locate(chooseInTab3(R.id.sendLocation));
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://map.google.cn/?q=loc:39.915,116.404"));

		Intent report = shadowOf(app).getNextStartedService();
		assertEquals(SendLocationService.class.getName(), report.getComponent().getClassName());
		int before = StubServer.table("sos", "sosId").select(null).size();
		Robolectric.buildService(SendLocationService.class, report).create().startCommand(0, 1);
		List<JSONObject> reports = StubServer.table("sos", "sosId").select(null);
		assertEquals(before + 1, reports.size());
		JSONObject data = reports.get(0).getJSONObject("data");
		assertEquals(116.404, data.getJSONObject("location").getDouble("lng"), 1e-9);
		JSONObject address = data.getJSONObject("address_components");
		assertEquals("北京市", address.getString("administrative_area"));
		assertEquals("CN", address.getString("country_code"));
		assertEquals("100006", address.getString("postal_code"));
	}
}
