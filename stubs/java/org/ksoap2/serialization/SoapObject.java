// Replacement for ksoap2's SoapObject: only the members this app calls. Not the original library.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/** The method element of a request: its namespace, its name and its parameters in order. */
public class SoapObject {

	final String namespace;
	final String name;
	final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(PropertyInfo propertyInfo) {
		properties.add(propertyInfo);
		return this;
	}
}
