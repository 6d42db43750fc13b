// Replacement for ksoap2's SoapPrimitive: only the members this app calls. Not the original library.
package org.ksoap2.serialization;

/** A simple result element; toString() gives its text. */
public class SoapPrimitive {

	final String namespace;
	final String name;
	final String value;

	public SoapPrimitive(String namespace, String name, String value) {
		this.namespace = namespace;
		this.name = name;
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
