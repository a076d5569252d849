/*
 * Stand-in for ksoap2-android's org.ksoap2.transport.AndroidHttpTransport (not on Maven Central): POSTs a
 * SOAP envelope to the service URL over HttpURLConnection and parses the reply into the envelope.
 */
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AndroidHttpTransport {
	protected String url;

	public AndroidHttpTransport(String url) {
		this.url = url;
	}

	/**
	 * Sends the envelope (SOAP 1.1: text/xml with a SOAPAction header; 1.2: application/soap+xml with
	 * the action parameter) and fills envelope.bodyIn from the reply. A fault or an HTTP error throws.
	 */
	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		KXmlSerializer xw = new KXmlSerializer();
		xw.setOutput(bos, "UTF-8");
		xw.startDocument("UTF-8", null);
		envelope.write(xw);
		xw.endDocument();
		byte[] request = bos.toByteArray();

		HttpURLConnection conn = openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		if (envelope.version == SoapEnvelope.VER12) {
			conn.setRequestProperty("Content-Type", "application/soap+xml; charset=utf-8; action=\"" + soapAction + "\"");
		} else {
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		}
		conn.setFixedLengthStreamingMode(request.length);
		OutputStream os = conn.getOutputStream();
		os.write(request);
		os.close();

		int status = conn.getResponseCode();
		InputStream is = status < 400 ? conn.getInputStream() : conn.getErrorStream();
		if (is == null) {
			throw new IOException("HTTP " + status);
		}
		try {
			KXmlParser parser = new KXmlParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(is, null);
			envelope.parse(parser);
		} finally {
			is.close();
			conn.disconnect();
		}
		if (status != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + status);
		}
	}

	protected HttpURLConnection openConnection() throws IOException {
		return (HttpURLConnection) new URL(url).openConnection();
	}
}
