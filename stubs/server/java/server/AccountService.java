/*
 * Stand-in for the .NET service's ResetPassword and SOS methods (AppConstant.GARBERIA_*) and the content server's
 * firstaid_user/forget_password. Users are the shared table users.json (userId, userName, passWord, email, ...),
 * which the login and register methods use too. A reset password is "mailed" into the in-memory table mail;
 * SOS reports are kept in the table sos. err_code: 0 done, 1001 no such user, 1002 the email is not the user's.
 */
package server;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

class AccountService {
	static final String NO_USER = "1001", WRONG_EMAIL = "1002";

	static void register(StubServer s) {
		final Table users = StubServer.table("users", "userId");
		s.soap("ResetPassword", p -> {
			JSONObject user = find(users, "userName", p.get("username"));
			String code = user == null ? NO_USER : !user.optString("email").equalsIgnoreCase(p.get("email")) ? WRONG_EMAIL
					: reset(user);
			return new JSONObject().put("err_code", code);
		});
		s.http("firstaid_user/forget_password", q -> {
			String email = unquote(q.get("condition.email"));
			JSONObject user = email != null ? find(users, "email", email)
					: find(users, "userName", unquote(q.get("condition.userName")));
			String message = user == null ? "ERROR" : user.optString("email").length() == 0 ? "NOEMAIL" : "SUCCESS";
			if (user != null && message.equals("SUCCESS")) reset(user);
			return new JSONObject().put("message", message);
		});
		s.soap("SOS", p -> {
			try {
				JSONObject report = new JSONObject(String.valueOf(p.get("json")));
				JSONObject location = report.getJSONObject("data").getJSONObject("location");
				location.getDouble("lat");
				location.getDouble("lng");
				StubServer.table("sos", "sosId").insert(report.put("time", ContentApi.now()));
				return new JSONObject().put("ret", "0");
			} catch (JSONException e) {
				return new JSONObject().put("ret", "1");
			}
		});
	}

	static JSONObject find(Table users, String key, String value) {
		for (JSONObject u : users.select(null)) {
			if (value != null && value.equalsIgnoreCase(u.optString(key))) return u;
		}
		return null;
	}

	/** Gives the user a new password and "mails" it; returns the code 0. */
	private static String reset(JSONObject user) throws JSONException {
		String password = String.valueOf(100000 + new Random().nextInt(900000));
		user.put("passWord", password);
		StubServer.table("mail", "mailId").insert(new JSONObject().put("to", user.getString("email"))
				.put("text", user.getString("userName") + " 的新密码: " + password));
		return "0";
	}

	private static String unquote(String v) {
		return v == null ? null : v.replaceAll("^'|'$", "");
	}
}
