// Replacement for ksoap2's SoapFault: the soap:Fault of a reply, thrown by HttpTransportSE.call. Not the original library.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

	public String faultcode;
	public String faultstring;

	public SoapFault(String faultcode, String faultstring) {
		super("SOAP fault " + faultcode + ": " + faultstring);
		this.faultcode = faultcode;
		this.faultstring = faultstring;
	}
}
