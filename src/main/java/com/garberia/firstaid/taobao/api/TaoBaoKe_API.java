/*
 * Calls the item-search endpoint with an HTTP GET and returns the raw JSON text. getItems builds
 * the query string, get fetches the body, and getItems parses that body only to turn an error
 * object or non-JSON text into ApiException; the caller parses the text again. serverUrl must be
 * set before the first call, because it prefixes every request.
 */
package com.garberia.firstaid.taobao.api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 淘宝客商品查询接口的客户端。
 * 
 * 请求：GET serverUrl + "taobaoke/items.get?" 加参数 format, fields, keyword, nick, page_no, page_size，
 * 以及不为空时的 cid, start_price, end_price, sort（price_asc, price_desc, volume_desc）。
 * 应答：{"total_results":n,"items":[{fields 中的字段...}]}，出错时为 {"error":{"code":n,"msg":"..."}}。
 */
public class TaoBaoKe_API {
	/** 接口地址，以"/"结尾；程序启动时从 servers.xml 的 shop_url 设置 */
	public static String serverUrl;
	/**
	 * Used as both the connect and the read timeout, in milliseconds, so each phase may take up to
	 * 10 s.
	 */
	private static final int TIMEOUT = 10000;

	/**
	 * 按关键词分页查询推广商品（页号从1开始），返回应答的JSON文本
	 */
	public String getItems(String format, String fields, String keyword, String nick, String cid,
			String startPrice, String endPrice, String pageNo, String pageSize, String sort) throws ApiException {
		StringBuilder url = new StringBuilder(serverUrl + "taobaoke/items.get?");
		// The required parameters always go into the URL, even when null; only cid, the two prices
		// and sort are left out when null.
		url.append("format=").append(encode(format));
		url.append("&fields=").append(encode(fields));
		url.append("&keyword=").append(encode(keyword));
		url.append("&nick=").append(encode(nick));
		append(url, "cid", cid);
		append(url, "start_price", startPrice);
		append(url, "end_price", endPrice);
		url.append("&page_no=").append(encode(pageNo));
		url.append("&page_size=").append(encode(pageSize));
		append(url, "sort", sort);
		String body = get(url.toString());
		try {
			JSONObject reply = new JSONObject(body);
			// An error object becomes ApiException "code:msg"; for example, code 15 with msg "x"
			// gives "15:x", and a missing code gives "0:x".
			if (reply.has("error")) {
				JSONObject error = reply.getJSONObject("error");
				throw new ApiException(error.optInt("code") + ":" + error.optString("msg"));
			}
		} catch (JSONException e) {
			// The ApiException from the error branch is not a JSONException, so it passes this
			// catch unchanged; only unparsable text lands here, with the whole body in the
			// message.
			throw new ApiException("bad reply: " + body, e);
		}
		return body;
	}

	private static void append(StringBuilder url, String name, String value) throws ApiException {
		if (value != null) {
			url.append('&').append(name).append('=').append(encode(value));
		}
	}

	private static String encode(String value) throws ApiException {
		try {
			// String.valueOf turns null into the text "null", so a null required parameter is sent
			// as that word.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (IOException e) {
			throw new ApiException(e.getMessage(), e);
		}
	}

	private static String get(String url) throws ApiException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			int code = conn.getResponseCode();
			// For status 400 and above the body comes from the error stream, which can be null;
			// the loop then reads nothing and the body is empty.
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[2048];
			int length;
			while (in != null && (length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
			String body = out.toString("UTF-8");
			// A non-200 reply is still returned when its body starts with "{", so the server's
			// error JSON reaches getItems; any other failure reports only the status, for example
			// "HTTP 502".
			if (code != HttpURLConnection.HTTP_OK && !body.startsWith("{")) {
				throw new ApiException("HTTP " + code);
			}
			return body;
		} catch (IOException e) {
			throw new ApiException(e.getMessage(), e);
		} finally {
			// Disconnecting in finally releases the connection on success and on every exception
			// path.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
