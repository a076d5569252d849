/*
 * Stand-in for ksoap2-android's org.ksoap2.serialization.SoapPrimitive (not on Maven Central): a text-only
 * element of a SOAP reply; toString() is its text.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {
	private String value;

	/**
	 * ksoap2's SoapPrimitive also holds a namespace and name.
	 */
	public SoapPrimitive(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
