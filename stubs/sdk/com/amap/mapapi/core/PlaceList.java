/*
 * Part of the AutoNavi map SDK stand-in (com.amap.mapapi), not an SDK class: the small list of places in
 * Beijing that the stand-in's PoiSearch searches and its Geocoder turns into addresses, in place of the
 * map service's data.
 */
package com.amap.mapapi.core;

import android.location.Address;

import com.amap.mapapi.map.MapController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class PlaceList {
	/** Every place is of this category. */
	private static final String CATEGORY = "医疗保健服务";
	/** Beyond this distance from every place, a point has no address. */
	private static final float ADDRESS_RANGE = 30000f;
	/** name|type|district|street|postal code|phones|latitude|longitude, all in 北京市 */
	private static final String[] ROWS = {
		"东单急救中心|急救中心|东城区|东单北大街21号|100005|010-65120120|39.923094|116.399310",
		"和平里急救中心|急救中心|东城区|和平里中街8号|100013|010-64210120;010-64210121|39.896114|116.436831",
		"北郊急救中心|急救中心|朝阳区|北苑路56号|100012|010-84920120|39.968959|116.368824",
		"协和路医院|综合医院|东城区|帅府园路3号|100730|010-65120001|39.919497|116.407518",
		"崇文门医院|综合医院|东城区|崇文门内大街8号|100062|010-67150002|39.907805|116.411035",
		"景山医院|综合医院|西城区|景山前街12号|100009|010-64030003|39.925792|116.393447",
		"天坛北路医院|综合医院|东城区|天坛北路4号|100050|010-67010004|39.901510|116.389930",
		"交道口医院|综合医院|东城区|交道口南大街30号|100007|010-64010005|39.932986|116.409863",
		"西单妇幼医院|专科医院|西城区|西单北大街66号|100032||39.918597|116.377032",
		"龙潭医院|综合医院|东城区|龙潭路18号|100061|010-67120007|39.895215|116.420415",
		"东直门中医医院|中医医院|东城区|海运仓5号|100700|010-84010008|39.932087|116.427450",
		"安定门医院|综合医院|东城区|安定门外大街9号|100011|010-64220009|39.943778|116.415725",
		"宣武门医院|综合医院|西城区|长椿街45号|100053|010-83190010|39.889819|116.373514",
		"朝阳门医院|综合医院|朝阳区|工人体育场北路8号|100027|010-85230011|39.920396|116.453246",
		"广渠门医院|综合医院|东城区|广渠门内大街2号|100062|010-67130012|39.879926|116.432141",
		"望京医院|综合医院|朝阳区|望京中环南路6号|100102|010-64710013|39.964463|116.462626",
		"丰台南苑医院|综合医院|丰台区|南苑路20号|100076|010-67990014|39.843054|116.474351",
		"王府井大药房|药店|东城区|王府井大街88号|100006|010-65250101|39.916799|116.406345",
		"前门平安药店|药店|东城区|前门东大街2号|100051|010-67020102|39.909604|116.398137",
		"东四仁和药房|药店|东城区|东四北大街100号|100007|010-64030103|39.924893|116.419243",
		"磁器口康民药店|药店|东城区|磁器口大街7号|100061|010-67110104|39.898812|116.406345",
		"西四同济药房|药店|西城区|西四南大街15号|100034|010-66160105|39.939282|116.386412",
		"菜市口百姓药房|药店|西城区|菜市口大街40号|100052|010-63040106|39.877229|116.368824",
	};

	private static GeoPoint point(String[] f) {
		return new GeoPoint((int) Math.round(Double.parseDouble(f[6]) * 1E6),
				(int) Math.round(Double.parseDouble(f[7]) * 1E6));
	}

	/**
	 * The places whose name or type holds the keyword (any, when empty), of one of the "|"-separated
	 * categories (any, when none), within radius metres of center, nearest first.
	 */
	public static List<PoiItem> search(String keyword, String categories, final GeoPoint center, int radius) {
		boolean anyCategory = true, ourCategory = false;
		for (String c : (categories == null ? "" : categories).split("\\|")) {
			if (c.trim().length() > 0) {
				anyCategory = false;
				ourCategory |= CATEGORY.equals(c.trim());
			}
		}
		List<PoiItem> found = new ArrayList<PoiItem>();
		if (!anyCategory && !ourCategory) {
			return found;
		}
		for (String row : ROWS) {
			String[] f = row.split("\\|", -1);
			GeoPoint p = point(f);
			if ((keyword == null || f[0].contains(keyword) || f[1].contains(keyword))
					&& MapController.calculateDistance(center, p) <= radius) {
				found.add(new PoiItem(p, f[0], f[2] + f[3], f[5]));
			}
		}
		Collections.sort(found, new Comparator<PoiItem>() {
			public int compare(PoiItem a, PoiItem b) {
				return Float.compare(MapController.calculateDistance(center, a.getPoint()),
						MapController.calculateDistance(center, b.getPoint()));
			}
		});
		return found;
	}

	/** The address of the place nearest to the point, or null when no place is in range. */
	public static Address nearestAddress(GeoPoint at) {
		String[] best = null;
		float bestDistance = ADDRESS_RANGE;
		for (String row : ROWS) {
			String[] f = row.split("\\|", -1);
			float d = MapController.calculateDistance(at, point(f));
			if (d <= bestDistance) {
				best = f;
				bestDistance = d;
			}
		}
		if (best == null) {
			return null;
		}
		Address address = new Address(Locale.CHINA);
		address.setCountryName("中国");
		address.setCountryCode("CN");
		address.setAdminArea("北京市");
		address.setLocality("北京市");
		address.setSubLocality(best[2]);
		address.setFeatureName(best[3]);
		address.setPostalCode(best[4]);
		address.setLatitude(at.getLatitudeE6() / 1E6);
		address.setLongitude(at.getLongitudeE6() / 1E6);
		return address;
	}
}
