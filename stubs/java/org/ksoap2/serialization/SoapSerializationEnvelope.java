// Stand-in for ksoap2's SoapSerializationEnvelope: writes a SOAP 1.1 request from bodyOut (a
// SoapObject whose properties are plain values, KvmSerializable objects, lists, or values of a type
// with a registered Marshal) and parses the answer into SoapObject / SoapPrimitive trees.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/** true: the method element declares the service namespace as default, which its children share
	 * (.NET style); false: the method element is prefixed and its children have no namespace. */
	public boolean dotNet;
	/** false: each value element gets an xsi:type attribute. */
	public boolean implicitTypes;

	/** Class -> { namespace, type name, Marshal or null }. */
	private final HashMap<Class, Object[]> mappings = new HashMap<Class, Object[]>();

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void addMapping(String namespace, String name, Class clazz) {
		addMapping(namespace, name, clazz, null);
	}

	public void addMapping(String namespace, String name, Class clazz, Marshal marshal) {
		mappings.put(clazz, new Object[] { namespace, name, marshal });
	}

	/** The first child of bodyIn (the XResult of an XResponse), or null when there is none. */
	public Object getResponse() {
		// With several children ksoap2 returns them all as a Vector; here only the first is
		// returned.
		if (!(bodyIn instanceof SoapObject) || ((SoapObject) bodyIn).getPropertyCount() == 0) return null;
		return ((SoapObject) bodyIn).getProperty(0);
	}

	/** Writes the envelope with bodyOut as the Body's only element. */
	public void write(XmlSerializer writer) throws IOException {
		SoapObject request = (SoapObject) bodyOut;
		writer.setPrefix("i", xsi);
		writer.setPrefix("d", xsd);
		writer.setPrefix("soap", env);
		writer.startTag(env, "Envelope");
		// No Header element is written; ksoap2 writes an empty one before the Body.
		writer.startTag(env, "Body");
		writer.setPrefix(dotNet ? "" : "n0", request.namespace);
		writer.startTag(request.namespace, request.name);
		writeProperties(writer, request, dotNet ? request.namespace : "");
		writer.endTag(request.namespace, request.name);
		writer.endTag(env, "Body");
		writer.endTag(env, "Envelope");
		writer.flush();
	}

	private void writeProperties(XmlSerializer writer, KvmSerializable object, String namespace) throws IOException {
		for (int i = 0; i < object.getPropertyCount(); i++) {
			PropertyInfo info = new PropertyInfo();
			object.getPropertyInfo(i, null, info);
			writeElement(writer, info.namespace != null ? info.namespace : namespace, info.name, object.getProperty(i));
		}
	}

	/** A list becomes one child element per item, named by the item's type (int, string, the class name...). */
	private void writeElement(XmlSerializer writer, String namespace, String name, Object value) throws IOException {
		writer.startTag(namespace, name);
		if (value == null) {
			writer.attribute(xsi, "nil", "true");
		} else if (value instanceof List) {
			for (Object item : (List) value) {
				writeElement(writer, namespace, (String) typeOf(item)[1], item);
			}
		} else {
			Object[] type = typeOf(value);
			if (!implicitTypes && ((String) type[0]).length() > 0) {
				writer.attribute(xsi, "type", writer.getPrefix((String) type[0], true) + ":" + type[1]);
			}
			if (value instanceof KvmSerializable) writeProperties(writer, (KvmSerializable) value, namespace);
			else if (type[2] != null) ((Marshal) type[2]).writeInstance(writer, value);
			else writer.text(value.toString());
		}
		writer.endTag(namespace, name);
	}

	private Object[] typeOf(Object value) {
		Object[] type = mappings.get(value.getClass());
		if (type != null) return type;
		if (value instanceof String) return new Object[] { xsd, "string", null };
		if (value instanceof Integer) return new Object[] { xsd, "int", null };
		if (value instanceof Long) return new Object[] { xsd, "long", null };
		if (value instanceof Double) return new Object[] { xsd, "double", null };
		if (value instanceof Float) return new Object[] { xsd, "float", null };
		if (value instanceof Boolean) return new Object[] { xsd, "boolean", null };
		if (value instanceof KvmSerializable) return new Object[] { "", value.getClass().getSimpleName(), null };
		throw new RuntimeException("Cannot serialize: " + value + (value instanceof Date ? " (no Marshal registered for Date)" : ""));
	}

	/** Reads an answer envelope into bodyIn; a Fault in the Body is thrown as a SoapFault. */
	public void parse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(in, null);
		parser.nextTag();
		while (parser.nextTag() == XmlPullParser.START_TAG && !"Body".equals(parser.getName())) {
			read(parser, null, null);
		}
		if (parser.nextTag() != XmlPullParser.START_TAG) return;
		String sNamespace = parser.getNamespace();
		String sName = parser.getName();
		Object body = read(parser, sNamespace, sName);
		if ("Fault".equals(sName) && env.equals(sNamespace)) {
			SoapObject fault = body instanceof SoapObject ? (SoapObject) body : new SoapObject();
			throw new SoapFault(fault.hasProperty("faultcode") ? fault.getProperty("faultcode").toString() : null,
					fault.hasProperty("faultstring") ? fault.getProperty("faultstring").toString() : null);
		}
		bodyIn = body;
	}

	/** From a START_TAG to its END_TAG: children -> SoapObject, text only -> SoapPrimitive,
	 * nothing -> empty SoapObject ("anyType{}"). */
	private Object read(XmlPullParser parser, String namespace, String name) throws IOException, XmlPullParserException {
		SoapObject object = null;
		StringBuilder sbText = null;
		for (int iEvent = parser.next(); iEvent != XmlPullParser.END_TAG; iEvent = parser.next()) {
			if (iEvent == XmlPullParser.TEXT) {
				if (sbText == null) sbText = new StringBuilder();
				sbText.append(parser.getText());
			} else if (iEvent == XmlPullParser.START_TAG) {
				if (object == null) object = new SoapObject(namespace, name);
				PropertyInfo info = new PropertyInfo();
				info.namespace = parser.getNamespace();
				info.name = parser.getName();
				info.value = read(parser, null, "anyType");
				object.addProperty(info);
			}
		}
		if (object != null) return object;
		return sbText != null ? new SoapPrimitive(sbText.toString()) : new SoapObject(namespace, name);
	}
}
