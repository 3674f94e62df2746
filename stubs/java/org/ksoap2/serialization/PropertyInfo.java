// Stand-in for ksoap2's PropertyInfo: name, namespace, declared type and value of one property of a
// SOAP request or answer.
package org.ksoap2.serialization;

public class PropertyInfo {

	public static final Class STRING_CLASS = String.class;
	public static final Class INTEGER_CLASS = Integer.class;
	public static final Class BOOLEAN_CLASS = Boolean.class;

	public String name;
	/** Namespace of the property's element; null writes it in its parent's namespace. */
	public String namespace;
	public Object type;
	/**
	 * There is no getValue() here, unlike ksoap2.
	 */
	protected Object value;

	public void setName(String name) {
		this.name = name;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public void setType(Object type) {
		this.type = type;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
