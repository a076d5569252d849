/*
 * Stand-in server: the parameters of one request (URL query, a form body, or the parameters of a SOAP call).
 * The app sends Struts-style names such as "condition.title"; a missing value, an empty one and the text "null"
 * all read as null (no filter).
 */
package server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Query {
	private final Map<String, String> values;
	/** The address the request was sent to, e.g. "http://127.0.0.1:8765/" (for links to this server). */
	public String base;

	public Query(Map<String, String> values) {
		this.values = values;
	}

	/** Parses "a=1&b=%E6%80%A5+x"; '+' is a space; a '%' that starts no escape is kept as it is. */
	public static Query parse(String raw, Query into) {
		Map<String, String> map = into != null ? into.values : new LinkedHashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				if (pair.length() == 0) continue;
				int eq = pair.indexOf('=');
				String name = decode(eq < 0 ? pair : pair.substring(0, eq));
				map.put(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		}
		return into != null ? into : new Query(map);
	}

	static String decode(String s) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < b.length; i++) {
			if (b[i] == '+') {
				out.write(' ');
			} else if (b[i] == '%' && i + 2 < b.length && hex(b[i + 1]) >= 0 && hex(b[i + 2]) >= 0) {
				out.write(hex(b[i + 1]) * 16 + hex(b[i + 2]));
				i += 2;
			} else {
				out.write(b[i]);
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static int hex(byte c) {
		return Character.digit((char) c, 16);
	}

	/** The value, or null when it is missing, empty or the text "null". */
	public String get(String name) {
		String v = values.get(name);
		return v == null || v.length() == 0 || "null".equals(v) ? null : v;
	}

	/** The value as a number, or def when it is missing or not a number. */
	public int getInt(String name, int def) {
		try {
			return Integer.parseInt(get(name).trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** The value as sent, "null" included (null only when missing). */
	public String raw(String name) {
		return values.get(name);
	}

	public Map<String, String> all() {
		return values;
	}

	@Override
	public String toString() {
		return values.toString();
	}
}
