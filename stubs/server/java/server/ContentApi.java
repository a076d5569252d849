/*
 * Stand-in for the app's content server under R.string.url: rescue stories (firstaid_assis), trainings
 * (firstaid_train), the forum (forum), videos (firstaid_video) and the picture lists (upload). Data:
 * assis.json, train.json, forum.json (+ *_child.json comments), video.json, picture.json; picture files under
 * data/pic/. Lists are filtered by every condition.X the rows have (text: contains; numbers: equal;
 * mainDiseases: a regular expression such as [急灾]) and paged by page/rows, total being the page count.
 */
package server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ContentApi {
	/** One kind of posts with comments; the names are those the app builds into its paths and reads back. */
	static void posts(StubServer s, String base, String name, String id, String dateKey, String childParam,
			String childDateKey) throws JSONException {
		final String entity = name.toLowerCase(), listKey = entity + "List", childKey = entity + "ChildList";
		final Table rows = StubServer.table(entity, id), children = StubServer.table(entity + "_child", "childId");
		final JSONObject template = new JSONObject(rows.select(null).get(0).toString());
		for (JSONObject row : rows.select(null)) {
			row.put("count", children.select(c -> c.optInt("parentId") == row.optInt(id)).size());
		}
		s.http(base + "/searchByConditionOnPhone", q -> Table.page(rows.select(matches(q)), q, listKey));
		s.http(base + "/searchByConditionOnWeb", q -> Table.page(rows.select(matches(q)), q, listKey));
		s.http(base + "/searchByUserId", q -> Table.page(rows.select(matches(q).and(
				r -> r.optInt("userId") == q.getInt("userId", -1))), q, listKey));
		s.http(base + "/get" + name + "ById", q -> found(rows.get(q.getInt("id", 0)), entity));
		s.http(base + "/updateStatistical", q -> done(rows.add(q.getInt("id", 0), "statistical", 1)));
		s.http(base + "/get" + name + "Childs", q -> Table.page(children.select(
				c -> c.optInt("parentId") == q.getInt("id", 0)), q, childKey));
		s.http(base + "/add" + name + "Child", q -> {
			int parent = q.getInt(childParam, 0);
			if (!rows.add(parent, "count", 1)) return done(false);
			JSONObject c = fields(q, entity + "Child.", new JSONObject());
			c.remove(childParam.substring(entity.length() + 6));
			children.insert(c.put("parentId", parent).put(childDateKey, now()));
			return done(true);
		});
		s.http(base + "/add" + name + "Parent", q -> {
			JSONObject row = rows.get(q.getInt(entity + "." + id, 0));
			if (row == null && q.get(entity + "." + id) != null) return done(false);
			if (row == null) {
				row = new JSONObject(template.toString());
				for (Iterator<String> k = row.keys(); k.hasNext();) {
					String key = k.next();
					row.put(key, row.get(key) instanceof Number ? (Object) 0 : "");
				}
				rows.insert(row.put(dateKey, now()));
			}
			fields(q, entity + ".", row).put("modifiedTime", now());
			return done(true).put("id", row.getInt(id));
		});
		s.http(base + "/del" + name, q -> {
			Matcher m = Pattern.compile("\\d+").matcher(String.valueOf(q.get("ids_str")));
			while (m.find()) {
				int n = Integer.parseInt(m.group());
				rows.delete(n);
				for (JSONObject c : children.select(c -> c.optInt("parentId") == n)) {
					children.delete(c.getInt("childId"));
				}
			}
			return done(true);
		});
	}

	static void register(StubServer s) throws JSONException {
		posts(s, "firstaid_assis", "Assis", "id", "builddate", "assisChild.id", "childIdDate");
		posts(s, "firstaid_train", "Train", "id", "builddate", "trainChild.id", "childIdDate");
		posts(s, "forum", "Forum", "forumId", "forumDate", "forumChild.forumId", "forumChildIdDate");

		final Table videos = StubServer.table("video", "id");
		s.http("firstaid_video/searchByHas_pic_url", q -> {
			JSONObject page = Table.page(videos.select(matches(q).and(v -> v.optString("pic_url").length() > 0)), q,
					"videoList");
			JSONArray list = page.getJSONArray("videoList");
			for (int i = 0; i < list.length(); i++) {
				JSONObject v = new JSONObject(list.getJSONObject(i).toString());
				if (!v.getString("url").contains("://")) v.put("url", q.base + v.getString("url"));
				list.put(i, v);
			}
			return page;
		});
		s.http("firstaid_video/updateHits", q -> done(videos.add(q.getInt("id", 0), "hits", 1)));

		final Table pictures = StubServer.table("picture", "id");
		s.http("upload/listCategoryPictures", q -> pictureList(pictures.select(matches(q))));
		s.http("upload/listAllPictures", q -> pictureList(pictures.select(matches(q).and(p -> {
			for (String key : new String[] { "newsId", "forumId", "adId" }) {
				if (q.get(key) != null && p.optInt(key) != q.getInt(key, -1)) return false;
			}
			return true;
		}))));
	}

	/** Every condition.X whose X the row has: numbers equal, mainDiseases a pattern found, other text contained. */
	static Predicate<JSONObject> matches(Query q) {
		return row -> {
			for (Map.Entry<String, String> e : q.all().entrySet()) {
				String field = e.getKey().startsWith("condition.") ? e.getKey().substring(10) : null;
				String want = q.get(e.getKey());
				if (field == null || want == null || !row.has(field)) continue;
				String have = row.optString(field);
				if (row.opt(field) instanceof Number ? !have.equals(want.trim())
						: "mainDiseases".equals(field) ? !find(want, have) : !have.contains(want)) return false;
			}
			return true;
		};
	}

	private static boolean find(String pattern, String text) {
		try {
			return Pattern.compile(pattern).matcher(text).find();
		} catch (PatternSyntaxException e) {
			return text.contains(pattern);
		}
	}

	/** Copies the parameters PREFIX.key into the row: numbers stay numbers, "null" becomes "". */
	private static JSONObject fields(Query q, String prefix, JSONObject row) throws JSONException {
		for (String name : q.all().keySet()) {
			if (!name.startsWith(prefix)) continue;
			String key = name.substring(prefix.length()), v = q.get(name);
			if (row.opt(key) instanceof Number || "userId".equals(key)) {
				row.put(key, q.getInt(name, 0));
			} else {
				row.put(key, v == null ? "" : v);
			}
		}
		return row;
	}

	private static JSONObject pictureList(List<JSONObject> list) throws JSONException {
		return new JSONObject().put("pictureList", new JSONArray(list));
	}

	private static JSONObject found(JSONObject row, String key) throws JSONException {
		return row == null ? done(false) : new JSONObject().put(key, row);
	}

	static JSONObject done(boolean ok) throws JSONException {
		return new JSONObject().put("message", ok ? "SUCCESS" : "ERROR");
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
