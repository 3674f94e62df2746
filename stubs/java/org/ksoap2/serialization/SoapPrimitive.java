// Stand-in for ksoap2's SoapPrimitive: an answer element holding only text; toString() is the text.
package org.ksoap2.serialization;

public class SoapPrimitive {

	private final String value;

	SoapPrimitive(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
