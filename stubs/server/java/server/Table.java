/*
 * Stand-in server: one table of the servers' database, kept in memory and seeded from the JSON array in
 * stubs/server/data/NAME.json (one object a row). Rows are numbered by idKey; new rows get the next number,
 * which is never given twice. Lists come newest (highest id) first.
 */
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Table {
	public final String idKey;
	private final List<JSONObject> rows = new ArrayList<JSONObject>();
	private int nextId = 1;

	Table(String idKey, JSONArray seed) throws JSONException {
		this.idKey = idKey;
		for (int i = 0; seed != null && i < seed.length(); i++) {
			insert(seed.getJSONObject(i));
		}
	}

	/** The row with this id, or null. */
	public synchronized JSONObject get(int id) {
		for (JSONObject row : rows) {
			if (row.optInt(idKey) == id) return row;
		}
		return null;
	}

	/** The rows that pass the test, newest first. */
	public synchronized List<JSONObject> select(Predicate<JSONObject> test) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = rows.size() - 1; i >= 0; i--) {
			if (test == null || test.test(rows.get(i))) out.add(rows.get(i));
		}
		return out;
	}

	/** Adds the row, numbering it when it has no id yet; returns it. */
	public synchronized JSONObject insert(JSONObject row) throws JSONException {
		if (row.optInt(idKey) <= 0) row.put(idKey, nextId);
		nextId = Math.max(nextId, row.getInt(idKey) + 1);
		rows.add(row);
		return row;
	}

	public synchronized boolean delete(int id) {
		return rows.remove(get(id));
	}

	/** Adds delta to a number field of a row; false when there is no such row. */
	public synchronized boolean add(int id, String field, int delta) throws JSONException {
		JSONObject row = get(id);
		if (row != null) row.put(field, row.optInt(field) + delta);
		return row != null;
	}

	/** {"page":page,"total":pages,listKey:[rows of that page]}, page and rows taken from the query (1 and 10). */
	public static JSONObject page(List<JSONObject> all, Query q, String listKey) throws JSONException {
		int page = Math.max(1, q.getInt("page", 1)), size = Math.max(1, q.getInt("rows", 10));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
			list.put(all.get(i));
		}
		return new JSONObject().put("page", page).put("total", (all.size() + size - 1) / size).put(listKey, list);
	}
}
