/*
 * Tests the nearby tab end to end under Robolectric. Each tab 3 choice leads through
 * LocationShortCut, which gets a simulated location and then opens either the MyLocation search
 * screen or a share chooser. From MyLocation the tests go on to the popup, the dialer and the
 * RouteDemo route screen. The helpers chain in order: chooseInTab3 yields the intent, locate feeds
 * it a location, and mapFor opens the map once results are shown. Every test relies on the
 * permissions and providers enabled before it runs.
 */
package com.garberia.firstaid.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.RouteOverlay;
import com.garberia.firstaid.AppHost;
import com.garberia.firstaid.R;
import com.garberia.firstaid.hotline.LocationShortCut;
import com.garberia.firstaid.util.service.SendLocationService;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** The nearby tab, with the fix at 39.915,116.404 (Beijing, among the map stand-in's places). */
public class NearbyTest extends AppHost {
	/**
	 * Before each test, both location permissions are granted and both providers enabled, so
	 * LocationShortCut can receive the locations that locate() simulates on each of them.
	 */
	@Before
	public void allowLocation() {
		shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			shadowOf(locationManager()).setProviderEnabled(provider, true);
		}
	}

	private static LocationManager locationManager() {
		return (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
	}

	/** Tab 3 with one of its choices tapped: what it starts. */
	private static Intent chooseInTab3(int button) {
		// The tapped choice stores its search keyword and leads toward LocationShortCut, whose
		// intent is returned for locate() to build from.
		NearByFirst tab = tab(R.id.menu_3);
		tab.findViewById(button).performClick();
		return next(LocationShortCut.class);
	}

	/** LocationShortCut locates: the fix arrives, and it starts the next screen. */
	private static Intent locate(Intent intent) {
		// The activity is set up first and given 1000 ms to request updates, so that it is
		// listening before any location is simulated.
		LocationShortCut locating = Robolectric.buildActivity(LocationShortCut.class, intent).setup().get();
		run(1000);
		// One template location, stamped with the current time, is copied once per provider,
		// because its provider field is changed between the two calls.
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(39.915);
		fix.setLongitude(116.404);
		fix.setTime(System.currentTimeMillis());
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			fix.setProvider(provider);
			shadowOf(locationManager()).simulateLocation(new Location(fix));
		}
		idle();
		// Once the location has been handled, the activity must be finishing, and the intent it
		// started is what the test checks next.
		assertTrue(locating.isFinishing());
		return started();
	}

	private static MyLocation mapFor(int button) throws InterruptedException {
		Intent map = locate(chooseInTab3(button));
		// A default of 0 means a missing geoLat extra fails the check instead of passing silently.
		assertEquals(MyLocation.class.getName(), map.getComponent().getClassName());
		assertEquals(39.915, map.getDoubleExtra("geoLat", 0), 1e-9);
		MyLocation screen = Robolectric.buildActivity(MyLocation.class, map).setup().get();
		// A visible searchlist view shows that the first search has returned results.
		waitFor(() -> screen.findViewById(R.id.searchlist).getVisibility() == View.VISIBLE);
		return screen;
	}

	@Test
	public void tab3ChoicesSetTheKeywordAndLocate() {
		// The two arrays are parallel: button i must set keyword i and pass extras on, while the
		// send-location choice passes none.
		int[] buttons = { R.id.sendEmergencyCenter, R.id.sendHospital, R.id.sendPharmacy };
		String[] keywords = { "急救", "医院", "药店" };
		for (int i = 0; i < 3; i++) {
			Intent intent = chooseInTab3(buttons[i]);
			assertEquals(keywords[i], app().searchKeyword);
			assertNotNull(intent.getExtras());
		}
		assertNull(chooseInTab3(R.id.sendLocation).getExtras());
	}

	@Test
	public void hospitalsNearestFirstWithPagesAndPopup() throws Exception {
		MyLocation screen = mapFor(R.id.sendHospital);
		assertEquals("附近医院", text(screen, R.id.titleText));
		waitFor(() -> text(screen, R.id.showaddress).equals("当前位置:北京市北京市东城区王府井大街88号"));
		ListView list = (ListView) screen.findViewById(android.R.id.list);
		// Clicking searchlist shows the result list; spinner index 0 is the 3 km radius.
		click(screen.findViewById(R.id.searchlist));
		// 3 km: 8 hospitals, one page, no "下一页"
		assertEquals(8, list.getAdapter().getCount());
		assertEquals(0, list.getFooterViewsCount());
		// 5 km: 12 hospitals, the nearest 10 and then the next page
		((android.widget.Spinner) screen.findViewById(R.id.choosekilometer)).setSelection(1);
		waitFor(() -> list.getAdapter().getCount() == 11);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("协和路医院", text(first, R.id.name));
		assertEquals("0.6公里", text(first, R.id.distance));
		// Position 10 is the footer row, and its button adds the last 2 places: 12 rows, with no
		// footer left.
		list.getAdapter().getView(10, null, list).findViewById(R.id.loadMoreButton).performClick();
		waitFor(() -> list.getAdapter().getCount() == 12);
		assertEquals("广渠门医院", text(list.getAdapter().getView(11, null, list), R.id.name));
		// 10 km, a new search: its first page with "下一页" again, and only its own markers besides the fix
		((android.widget.Spinner) screen.findViewById(R.id.choosekilometer)).setSelection(2);
		// At index 2, a new search shows its first page again, and the map holds only the location
		// and the new results, 2 overlays in all.
		waitFor(() -> list.getAdapter().getCount() == 11);
		assertEquals(2, ((MapView) screen.findViewById(R.id.poisearch_MapView)).getOverlays().size());

		// a row opens its popup on the map; its phone dials the first number
		list.performItemClick(null, 0, 0);
		MapView map = (MapView) screen.findViewById(R.id.poisearch_MapView);
		// The popup is the last child added to the MapView when the row is clicked.
		View popup = map.getChildAt(map.getChildCount() - 1);
		assertEquals("协和路医院", text(popup, R.id.PoiName));
		popup.findViewById(R.id.PoiTel).performClick();
		Intent dial = started();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:010-65120001", dial.getDataString());
	}

	/** Far south-east, the one emergency centre is 6.7 km away: found at 10 km, and at 3 km the list and the
	 *  map lose it. */
	@Test
	public void aSearchWithNothingFoundClearsTheLastResults() throws Exception {
		// The chooser is used only to set the emergency keyword; the map screen is built directly
		// at a point far from the centre.
		chooseInTab3(R.id.sendEmergencyCenter);
		Intent far = new Intent(app(), MyLocation.class).putExtra("geoLat", 39.843054).putExtra("geoLng", 116.474351);
		MyLocation screen = Robolectric.buildActivity(MyLocation.class, far).setup().get();
		waitFor(() -> "没有搜索到结果".equals(ShadowToast.getTextOfLatestToast())); // 3 km
		android.widget.Spinner radius = (android.widget.Spinner) screen.findViewById(R.id.choosekilometer);
		radius.setSelection(2);
		waitFor(() -> screen.findViewById(R.id.searchlist).getVisibility() == View.VISIBLE);
		click(screen.findViewById(R.id.searchlist));
		ListView list = (ListView) screen.findViewById(android.R.id.list);
		// At 10 km a single result is found, giving the map 2 overlays: the location and that
		// place.
		assertEquals(1, list.getCount());
		MapView map = (MapView) screen.findViewById(R.id.poisearch_MapView);
		assertEquals(2, map.getOverlays().size());
		// Going back to 3 km finds nothing, and both the list and the result overlay must be
		// cleared, not kept from the last search.
		radius.setSelection(0);
		waitFor(() -> screen.findViewById(R.id.searchlist).getVisibility() == View.GONE);
		assertEquals(0, list.getCount());
		assertEquals(1, map.getOverlays().size()); // the fix alone
	}

	@Test
	public void routeToAPlaceByBusAndByCar() throws Exception {
		MyLocation screen = mapFor(R.id.sendHospital);
		ListView list = (ListView) screen.findViewById(android.R.id.list);
		click(screen.findViewById(R.id.searchlist));
		MapView map = (MapView) screen.findViewById(R.id.poisearch_MapView);
		// under 1 km no route is searched, and the segment buttons have nothing to show
		list.performItemClick(null, 0, 0);
		map.getChildAt(map.getChildCount() - 1).findViewById(R.id.Path).performClick();
		RouteDemo near = open(RouteDemo.class);
		near.findViewById(R.id.mapviewnarrow1).performClick();
		near.findViewById(R.id.mapviewenlarge1).performClick();
		// Row 4 lies about 2.1 km away, so a route is searched for it.
		list.performItemClick(null, 4, 4);
		map.getChildAt(map.getChildCount() - 1).findViewById(R.id.Path).performClick();
		RouteDemo routing = open(RouteDemo.class);
		assertEquals("交道口医院", text(routing, R.id.titleText));
		MapView routeMap = (MapView) routing.findViewById(R.id.route_MapView);
		ListView strategies = (ListView) routing.findViewById(android.R.id.list);
		waitFor(() -> strategies.getAdapter() != null && routeOverlay(routeMap) != null);
		assertEquals(4, strategies.getAdapter().getCount());
		RouteOverlay bus = routeOverlay(routeMap);
		// The start latitude is in microdegrees: 39.915 × 1,000,000 = 39915000.
		assertEquals(39915000, bus.getStartPos().getLatitudeE6());
		// The narrow button puts the first segment's text as child 0 of the route map.
		routing.findViewById(R.id.mapviewnarrow1).performClick();
		assertEquals("起点：沿直线前往终点，约2.1公里", ((TextView) routeMap.getChildAt(0)).getText().toString());

		strategies.performItemClick(null, 1, 1);
		// The overlays are compared by identity, so the wait ends only when a new overlay has been
		// drawn.
		waitFor(() -> routeOverlay(routeMap) != bus);
		RouteOverlay walkLeast = routeOverlay(routeMap);
		routing.findViewById(R.id.driver).performClick();
		waitFor(() -> routeOverlay(routeMap) != walkLeast);
		// After switching to car, a single overlay remains, so each new route replaces the one
		// before it.
		assertEquals(1, routeMap.getOverlays().size());
	}

	private static RouteOverlay routeOverlay(MapView map) {
		// Returns null while the map has no overlays, so waitFor can poll until a route appears.
		return map.getOverlays().isEmpty() ? null : (RouteOverlay) map.getOverlays().get(0);
	}

	@Test
	public void sendLocationSharesItAndReportsSos() throws Exception {
		Intent choice = chooseInTab3(R.id.sendLocation);
		// Services started earlier are cleared so that the next started service is the report sent
		// after locating.
		shadowOf(app()).clearStartedServices();
		Intent chooser = locate(choice);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text ends with a map link that carries the simulated coordinates.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://map.google.cn/?q=loc:39.915,116.404"));

		Intent report = shadowOf(app()).getNextStartedService();
		assertEquals(SendLocationService.class.getName(), report.getComponent().getClassName());
		// The sos table is counted before the service runs, and the test expects one more record
		// afterwards.
		int before = StubServer.table("sos", "sosId").select(null).size();
		Robolectric.buildService(SendLocationService.class, report).create().startCommand(0, 1);
		List<JSONObject> reports = StubServer.table("sos", "sosId").select(null);
		assertEquals(before + 1, reports.size());
		// The first record is read for its location, and for the address components the test
		// expects for these coordinates.
		JSONObject data = reports.get(0).getJSONObject("data");
		assertEquals(116.404, data.getJSONObject("location").getDouble("lng"), 1e-9);
		JSONObject address = data.getJSONObject("address_components");
		assertEquals("北京市", address.getString("administrative_area"));
		assertEquals("CN", address.getString("country_code"));
		assertEquals("100006", address.getString("postal_code"));
	}
}
