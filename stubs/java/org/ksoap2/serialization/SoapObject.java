// Stand-in for ksoap2's SoapObject: a SOAP element with child properties in document order, read by
// name or by index. A request is a SoapObject named after the method; an answer element with
// children, or an empty one, is parsed into a SoapObject (see SoapSerializationEnvelope).
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.Hashtable;

public class SoapObject implements KvmSerializable {

	final String namespace;
	/** The method name of a request; "anyType" for answer elements below the Body's first one. */
	final String name;
	private final ArrayList<PropertyInfo> properties = new ArrayList<PropertyInfo>();

	public SoapObject() {
		this("", "");
	}

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	/**
	 * Only the PropertyInfo form; ksoap2 also has addProperty(name, value).
	 */
	public SoapObject addProperty(PropertyInfo propertyInfo) {
		properties.add(propertyInfo);
		return this;
	}

	public Object getProperty(int index) {
		return properties.get(index).value;
	}

	/** The value of the first property of that name; throws if there is none. */
	public Object getProperty(String name) {
		for (PropertyInfo info : properties) {
			if (name.equals(info.name)) return info.value;
		}
		throw new RuntimeException("illegal property: " + name);
	}

	public boolean hasProperty(String name) {
		for (PropertyInfo info : properties) {
			if (name.equals(info.name)) return true;
		}
		return false;
	}

	public int getPropertyCount() {
		return properties.size();
	}

	public void setProperty(int index, Object value) {
		properties.get(index).value = value;
	}

	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		PropertyInfo property = this.properties.get(index);
		info.name = property.name;
		info.namespace = property.namespace;
		info.type = property.type;
	}

	/** ksoap2's form: "anyType{name=value; name2=value2; }", and "anyType{}" for an empty element. */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(name + "{");
		for (PropertyInfo info : properties) {
			sb.append(info.name).append('=').append(info.value).append("; ");
		}
		return sb.append('}').toString();
	}
}
