/*
 * A ksoap2 HTTP transport that applies one millisecond timeout to both connecting and reading on
 * each connection it opens.
 */
package com.garberia.firstaid.util.webserviceutil;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.ksoap2.transport.AndroidHttpTransport;

/**
 * 带超时设置的webService传输
 */
public class MyAndroidHttpTransport extends AndroidHttpTransport {
	private int timeout;// 连接与读取的超时(毫秒)

	public MyAndroidHttpTransport(String url, int timeout) {
		super(url);
		this.timeout = timeout;
	}

	@Override
	protected HttpURLConnection openConnection() throws IOException {
		// The superclass opens the connection, and both timeouts are set on it before it is handed
		// back for use.
		HttpURLConnection conn = super.openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		return conn;
	}
}
