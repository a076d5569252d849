package server;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Stand-in server: the shop API that taobao.api.TaoBaoKe_API calls (R.string.shop_url = url + "shop/").
 * shop/taobaoke/items.get?format=json&fields=a,b&keyword=K&nick=N&page_no=P&page_size=S[&cid&start_price&end_price&sort]
 * answers {"total_results":n,"items":[{only the asked fields}]} with the items whose title holds K, or
 * {"error":{"code":n,"msg":"..."}}. An item's click_url is its page shop/item?num_iid=I&nick=N on this server, and its
 * pic_url the picture file named in data/taobaoke_items.json (the items).
 */
class ShopApi {
	private static final String HOST = "http://127.0.0.1:" + StubServer.PORT + "/";

	static void register(StubServer s) {
		s.http("shop/taobaoke/items.get", ShopApi::items);
		s.raw("shop/item", ex -> {
			Query q = Query.parse(ex.getRequestURI().getRawQuery(), null);
			JSONObject item = StubServer.table("taobaoke_items", "num_iid").get(q.getInt("num_iid", 0));
			if (item == null) {
				StubServer.send(ex, 404, "text/plain;charset=UTF-8", "no such item");
				return;
			}
			StubServer.send(ex, 200, "text/html;charset=UTF-8", "<html><body><h3>" + StubServer.escape(item.getString("title"))
					+ "</h3><p>" + item.getString("price") + "元</p><p>" + StubServer.escape(item.getString("nick")) + "</p></body></html>");
		});
	}

	static Object items(Query q) throws Exception {
		if (!"json".equals(q.get("format"))) return error(21, "unsupported format");
		if (q.get("fields") == null) return error(40, "missing fields");
		if (q.get("nick") == null) return error(40, "missing nick");
		String keyword = q.get("keyword"), cid = q.get("cid"), sort = q.get("sort");
		double low = number(q.get("start_price"), 0), high = number(q.get("end_price"), Double.MAX_VALUE);
		List<JSONObject> all = new ArrayList<JSONObject>(StubServer.table("taobaoke_items", "num_iid").select(row ->
				(keyword == null || row.optString("title").contains(keyword)) && (cid == null || cid.equals(row.optString("cid")))
						&& row.optDouble("price") >= low && row.optDouble("price") <= high));
		if ("price_asc".equals(sort)) all.sort(Comparator.comparingDouble(r -> r.optDouble("price")));
		if ("price_desc".equals(sort)) all.sort(Comparator.comparingDouble(r -> -r.optDouble("price")));
		if ("volume_desc".equals(sort)) all.sort(Comparator.comparingLong(r -> -r.optLong("volume")));
		int page = Math.max(1, q.getInt("page_no", 1)), size = Math.max(1, q.getInt("page_size", 40));
		List<String> fields = Arrays.asList(q.get("fields").split(","));
		JSONArray items = new JSONArray();
		for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
			JSONObject row = all.get(i), item = new JSONObject();
			for (String f : fields) {
				if ("click_url".equals(f)) {
					item.put(f, HOST + "shop/item?num_iid=" + row.getInt("num_iid") + "&nick="
							+ URLEncoder.encode(q.get("nick"), StandardCharsets.UTF_8.name()));
				} else if ("pic_url".equals(f)) {
					item.put(f, HOST + row.getString(f));
				} else if (row.has(f)) {
					item.put(f, row.get(f));
				}
			}
			items.put(item);
		}
		return new JSONObject().put("total_results", all.size()).put("items", items);
	}

	private static JSONObject error(int code, String msg) throws Exception {
		return new JSONObject().put("error", new JSONObject().put("code", code).put("msg", msg));
	}

	private static double number(String s, double def) {
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
			return def;
		}
	}
}
