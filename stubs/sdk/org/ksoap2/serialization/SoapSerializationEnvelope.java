/*
 * Stand-in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope (not on Maven Central):
 * writes a SoapObject as <Method xmlns=ns><param>text</param>...</Method> (parameters in the method's
 * namespace for .NET, unqualified otherwise) and reads the reply's elements into SoapObject/SoapPrimitive.
 */
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The first value in the reply's body element (for .NET: MethodResult), or null. */
	public Object getResponse() {
		if (bodyIn instanceof SoapObject) {
			SoapObject result = (SoapObject) bodyIn;
			return result.getPropertyCount() == 0 ? null : result.getProperty(0);
		}
		return bodyIn;
	}

	@Override
	protected void writeBody(XmlSerializer xw) throws IOException {
		SoapObject method = (SoapObject) bodyOut;
		String paramNs = dotNet ? method.getNamespace() : "";
		if (dotNet) {
			xw.setPrefix("", method.getNamespace());
		}
		xw.startTag(method.getNamespace(), method.getName());
		for (int i = 0; i < method.getPropertyCount(); i++) {
			xw.startTag(paramNs, method.getPropertyName(i));
			if (method.getProperty(i) != null) {
				// Written as bare text; ksoap2 adds an i:type attribute unless implicitTypes is
				// set.
				xw.text(method.getProperty(i).toString());
			}
			xw.endTag(paramNs, method.getPropertyName(i));
		}
		xw.endTag(method.getNamespace(), method.getName());
	}

	/** An element with child elements becomes a SoapObject, a text-only one a SoapPrimitive. */
	@Override
	protected Object parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
		String ns = parser.getNamespace();
		String name = parser.getName();
		SoapObject object = null;
		StringBuilder text = new StringBuilder();
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				if (object == null) {
					object = new SoapObject(ns, name);
				}
				String childName = parser.getName();
				object.addProperty(childName, parseBody(parser));
			} else if (parser.getEventType() == XmlPullParser.TEXT) {
				text.append(parser.getText());
			}
		}
		return object != null ? object : new SoapPrimitive(text.toString());
	}
}
