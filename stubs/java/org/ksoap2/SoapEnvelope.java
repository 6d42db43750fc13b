// Replacement for ksoap2's SoapEnvelope: only the members this app calls. Not the original library.
package org.ksoap2;

public class SoapEnvelope {

	/** SOAP 1.1, the only version the app asks for. */
	public static final int VER11 = 110;

	/** Namespace of the SOAP 1.1 envelope. */
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
}
