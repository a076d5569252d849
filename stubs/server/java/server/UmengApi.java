package server;

import org.json.JSONObject;

/*
 * Stand-in server: umeng's update and feedback services, asked by the umeng stand-ins in stubs/sdk/com/umeng
 * (POST url + "umeng/...", form body). umeng/update?package=P answers the newest version of app P in
 * data/umeng_update.json ({versionCode, versionName, updateLog, path: its download link}), versionCode 0 when
 * it has none. umeng/feedback?package=P&content=T keeps T in the table umeng_feedback and answers {"ret":0,"id":n};
 * an empty text is refused with {"ret":1}.
 */
class UmengApi {
	static void register(StubServer s) {
		final Table versions = StubServer.table("umeng_update", "id");
		final Table feedback = StubServer.table("umeng_feedback", "id");
		s.http("umeng/update", q -> {
			JSONObject newest = new JSONObject().put("versionCode", 0).put("versionName", "");
			for (JSONObject v : versions.select(r -> r.optString("package").equals(q.get("package")))) {
				if (v.getInt("versionCode") > newest.getInt("versionCode")) {
					newest = new JSONObject(v.toString()).put("path", q.base + v.getString("path"));
				}
			}
			return newest;
		});
		s.http("umeng/feedback", q -> {
			if (q.get("content") == null) return new JSONObject().put("ret", 1);
			JSONObject row = feedback.insert(new JSONObject().put("package", q.get("package")).put("content", q.get("content"))
					.put("time", ContentApi.now()));
			return new JSONObject().put("ret", 0).put("id", row.getInt("id"));
		});
	}
}
