// Replacement for ksoap2's PropertyInfo: only the members this app calls. Not the original library.
package org.ksoap2.serialization;

/** One named parameter of a SOAP request. */
public class PropertyInfo {

	public String name;
	public Object value;
	/**
	 * Null until set; ksoap2 starts it at its object type.
	 */
	public Object type;

	public PropertyInfo() {
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public void setType(Object type) {
		this.type = type;
	}
}
