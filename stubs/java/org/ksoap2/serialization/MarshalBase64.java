// Stand-in for ksoap2's MarshalBase64: writes byte[] values as base64Binary text.
package org.ksoap2.serialization;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class MarshalBase64 implements Marshal {

	public Object readInstance(XmlPullParser parser, String namespace, String name, PropertyInfo expected)
			throws IOException, XmlPullParserException {
		// Line breaks inside the text make java.util.Base64 throw here; ksoap2's decoder skips
		// whitespace.
		return java.util.Base64.getDecoder().decode(parser.nextText().trim());
	}

	public void writeInstance(XmlSerializer writer, Object instance) throws IOException {
		writer.text(java.util.Base64.getEncoder().encodeToString((byte[]) instance));
	}

	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping(envelope.xsd, "base64Binary", byte[].class, this);
	}
}
