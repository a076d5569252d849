/*
 * Part of the stand-ins for umeng's feedback and update SDKs (com.umeng.fb, com.umeng.update): the
 * HTTP call to umeng's service, here the stand-in server at the app's string resource "url"
 * (res/values/servers.xml), under umeng/.
 */
package com.umeng.common;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UmengServer {

	/**
	 * POSTs the form body to url + "umeng/" + path and returns the reply, or null when the server
	 * does not answer with 200.
	 */
	public static String post(Context context, String path, String body) {
		try {
			int id = context.getResources().getIdentifier("url", "string", context.getPackageName());
			URL url = new URL(context.getString(id) + "umeng/" + path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) > 0;) {
				reply.write(buf, 0, n);
			}
			in.close();
			return reply.toString("UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
