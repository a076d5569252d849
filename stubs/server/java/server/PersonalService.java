/*
 * Stand-in for the .NET service's user methods that personal.UmengUserConvertUtil calls: UserLogin and UserRegister
 * (params username, password, loginip / email, regip), and, for a logged-in user, SetUserProfile, SetYMProdUserInfo
 * and PayYMOrder (one param json = {"id":userId,"client_key":key,"data":{...}}, as SOS). Users are the shared table
 * users.json; a user row also keeps its clientKey, nickName, avatar, the 15 profile fields, its products
 * (ymProdInfos: prodName, cvaliDate, deadLine, editUser) and the paid order ids. The packages are ym_products.json;
 * an order id "YM<prodId>-<userId>-<time>" names the package bought. A product's service runs proCycle months from
 * the day its person is filled in. Avatars are kept in memory and sent from firstaid_user/avatar?id=.
 * err_code / ret: 0 done, 1001 no such user, 1003 wrong password, 1004 name taken, 1005 id and key do not match,
 * 1006 a needed field is empty, 1007 no such product or order.
 */
package server;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PersonalService {
	static final String NO_USER = "1001", WRONG_PASSWORD = "1003", NAME_TAKEN = "1004", NOT_LOGGED_IN = "1005",
			EMPTY_FIELD = "1006", NO_PRODUCT = "1007";
	static final String[] USER_MSG_KEYS = { "mediname", "sex", "age", "papers_type", "papers_num", "birthday",
			"mobile_phone", "static_phone", "province_city", "address", "postalcode", "email", "car_num",
			"urgency_contacter", "urgency_phone" };
	private static final Map<Integer, byte[]> avatars = new HashMap<Integer, byte[]>();

	static void register(StubServer s) {
		final Table users = StubServer.table("users", "userId");
		s.soap("UserLogin", p -> {
			JSONObject user = AccountService.find(users, "userName", p.get("username"));
			if (user == null) return code("err_code", NO_USER);
			if (!user.optString("passWord").equals(p.raw("password"))) return code("err_code", WRONG_PASSWORD);
			synchronized (user) {
				if (user.optString("clientKey").length() == 0) user.put("clientKey", UUID.randomUUID().toString());
				user.put("loginIp", p.raw("loginip")).put("loginDate", ContentApi.now());
				return code("err_code", "0").put("user", userJson(user));
			}
		});
		s.soap("UserRegister", p -> {
			String name = p.get("username"), password = p.get("password"), email = p.get("email");
			if (name == null || password == null || email == null) return code("err_code", EMPTY_FIELD);
			synchronized (users) {
				if (AccountService.find(users, "userName", name) != null) return code("err_code", NAME_TAKEN);
				users.insert(new JSONObject().put("userName", name).put("passWord", password).put("email", email)
						.put("registDate", ContentApi.now()).put("regIp", p.raw("regip")));
			}
			return code("err_code", "0");
		});
		s.soap("SetUserProfile", p -> loggedIn(users, p, (user, data) -> {
			if (data.optString("nickName").length() == 0) return code("ret", EMPTY_FIELD);
			user.put("nickName", data.getString("nickName"));
			for (String key : USER_MSG_KEYS) {
				user.put(key, data.optString(key));
			}
			String avatar = data.optString("avatar");
			if (avatar.length() > 0) {
				int id = user.getInt("userId");
				avatars.put(id, Base64.getDecoder().decode(avatar));
				user.put("avatar", "http://127.0.0.1:" + StubServer.PORT + "/firstaid_user/avatar?id=" + id + "&v="
						+ System.currentTimeMillis());
			}
			return code("ret", "0").put("data",
					new JSONObject().put("nickname", user.getString("nickName")).put("avatar", user.optString("avatar")));
		}));
		s.soap("SetYMProdUserInfo", p -> loggedIn(users, p, (user, data) -> {
			JSONArray prods = user.optJSONArray("ymProdInfos");
			JSONObject prod = prods == null ? null : prods.optJSONObject(data.optInt("position", -1));
			if (prod == null || !prod.getString("prodName").equals(data.optString("prodName"))) return code("ret", NO_PRODUCT);
			JSONObject person = data.optJSONObject("editUser");
			if (person == null || person.optString("mediname").length() == 0) return code("ret", EMPTY_FIELD);
			prod.put("editUser", person);
			if (prod.optString("cvaliDate").length() == 0) {
				Calendar day = Calendar.getInstance();
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				prod.put("cvaliDate", format.format(day.getTime()));
				day.add(Calendar.MONTH, data.optInt("proCycle") > 0 ? data.optInt("proCycle") : 12);
				prod.put("deadLine", format.format(day.getTime()));
			}
			return code("ret", "0");
		}));
		s.soap("PayYMOrder", p -> loggedIn(users, p, (user, data) -> {
			String orderId = data.optString("orderId");
			String[] parts = orderId.split("-");
			JSONObject prod = null;
			if (parts.length == 3 && parts[0].matches("YM\\d+") && parts[1].equals(user.getString("userId"))) {
				prod = StubServer.table("ym_products", "prodId").get(Integer.parseInt(parts[0].substring(2)));
			}
			if (prod == null) return code("ret", NO_PRODUCT);
			JSONArray orders = user.optJSONArray("orders");
			if (orders == null) user.put("orders", orders = new JSONArray());
			if (!orders.toString().contains("\"" + orderId + "\"")) {
				orders.put(orderId);
				if (!user.has("ymProdInfos")) user.put("ymProdInfos", new JSONArray());
				user.getJSONArray("ymProdInfos").put(new JSONObject().put("prodName", prod.getString("prodName"))
						.put("cvaliDate", "").put("deadLine", "").put("editUser", new JSONObject()));
			}
			return code("ret", "0");
		}));
		s.raw("firstaid_user/avatar", ex -> {
			Query q = Query.parse(ex.getRequestURI().getRawQuery(), null);
			byte[] picture = avatars.get(q.getInt("id", 0));
			if (picture == null) {
				StubServer.send(ex, 404, "text/plain;charset=UTF-8", "no avatar");
			} else {
				StubServer.send(ex, 200, "image/jpeg", picture);
			}
		});
	}

	interface UserCall { JSONObject answer(JSONObject user, JSONObject data) throws JSONException; }

	/** Runs call for the user named by the json param when its client_key is the one given at login. */
	private static JSONObject loggedIn(Table users, Query p, UserCall call) throws JSONException {
		JSONObject json;
		try {
			json = new JSONObject(String.valueOf(p.raw("json")));
		} catch (JSONException e) {
			return code("ret", EMPTY_FIELD);
		}
		JSONObject user = users.get(json.optInt("id"));
		if (user == null || user.optString("clientKey").length() == 0
				|| !user.optString("clientKey").equals(json.optString("client_key"))) {
			return code("ret", NOT_LOGGED_IN);
		}
		synchronized (user) {
			return call.answer(user, json.optJSONObject("data") == null ? new JSONObject() : json.getJSONObject("data"));
		}
	}

	/** The user as the login reply carries it: no password and no order ids. */
	private static JSONObject userJson(JSONObject user) throws JSONException {
		JSONObject out = new JSONObject(user.toString());
		out.remove("passWord");
		out.remove("orders");
		if (!out.has("ymProdInfos")) out.put("ymProdInfos", new JSONArray());
		return out;
	}

	private static JSONObject code(String key, String code) throws JSONException {
		return new JSONObject().put(key, code);
	}
}
