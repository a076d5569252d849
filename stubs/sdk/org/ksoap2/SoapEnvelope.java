/*
 * Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope (the SDK is not on Maven Central): a SOAP 1.1 or
 * 1.2 envelope with header elements, written with kxml2 and read back from the server's reply.
 */
package org.ksoap2;

import java.io.IOException;

import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public abstract class SoapEnvelope {
	public static final int VER11 = 110;
	public static final int VER12 = 120;
	public static final String ENV11 = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String ENV12 = "http://www.w3.org/2003/05/soap-envelope";

	public int version;
	public String env;
	public Element[] headerOut;
	public Object bodyOut;
	public Object bodyIn;

	public SoapEnvelope(int version) {
		this.version = version;
		this.env = version == VER12 ? ENV12 : ENV11;
	}

	/** Writes Envelope, Header (headerOut) and Body (bodyOut). */
	public void write(XmlSerializer xw) throws IOException {
		xw.setPrefix("soap", env);
		xw.startTag(env, "Envelope");
		// ksoap2 always writes Header, empty when there is none.
		if (headerOut != null) {
			xw.startTag(env, "Header");
			for (Element e : headerOut) {
				e.write(xw);
			}
			xw.endTag(env, "Header");
		}
		xw.startTag(env, "Body");
		writeBody(xw);
		xw.endTag(env, "Body");
		xw.endTag(env, "Envelope");
	}

	/** Reads the first element in Body into bodyIn; a Fault there is thrown as an IOException. */
	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG && "Body".equals(parser.getName())
					&& env.equals(parser.getNamespace())) {
				if (parser.nextTag() == XmlPullParser.START_TAG) {
					boolean fault = "Fault".equals(parser.getName()) && env.equals(parser.getNamespace());
					Object body = parseBody(parser);
					if (fault) {
						// ksoap2 keeps a fault in bodyIn as a SoapFault, thrown by getResponse.
						throw new IOException("SOAP fault: " + body);
					}
					bodyIn = body;
				}
				return;
			}
		}
		throw new IOException("No SOAP Body in the reply");
	}

	protected abstract void writeBody(XmlSerializer xw) throws IOException;

	protected abstract Object parseBody(XmlPullParser parser) throws IOException, XmlPullParserException;
}
