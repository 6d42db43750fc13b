// Replacement for ksoap2's SoapSerializationEnvelope: only the members this app calls. Not the original library.
package org.ksoap2.serialization;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * A SOAP 1.1 envelope: writes the request from bodyOut and keeps the single
 * result of the reply in bodyIn.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	/** Set by every caller: parameters are written in the method's namespace, as .NET services expect. */
	public boolean dotNet;
	/** The request (a SoapObject). */
	public Object bodyOut;
	/** The result of the reply (a SoapPrimitive), set by the transport. */
	public Object bodyIn;

	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	public Object getResponse() {
		return bodyIn;
	}

	/** The request document, used by the transport. */
	public String createRequest() {
		SoapObject request = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
		sb.append("<n0:").append(request.name).append(" xmlns:n0=\"");
		escape(sb, request.namespace == null ? "" : request.namespace);
		sb.append("\">");
		for (int i = 0; i < request.properties.size(); i++) {
			PropertyInfo p = request.properties.get(i);
			String tag = "n0:" + p.name;
			if (p.value == null) {
				sb.append('<').append(tag).append(" xmlns:i=\"").append(XSI)
						.append("\" i:nil=\"true\" />");
			} else {
				sb.append('<').append(tag).append('>');
				escape(sb, p.value.toString());
				sb.append("</").append(tag).append('>');
			}
		}
		sb.append("</n0:").append(request.name).append('>');
		sb.append("</soap:Body></soap:Envelope>");
		return sb.toString();
	}

	/**
	 * Reads a reply: the first element of the Body is either a Fault (thrown as an
	 * IOException) or the method's response, whose first child is the result.
	 */
	public void parseResponse(byte[] reply) throws IOException {
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new ByteArrayInputStream(reply), null);
			int type;
			do {
				type = parser.next();
				if (type == XmlPullParser.END_DOCUMENT) {
					throw new IOException("Not a SOAP reply: no Body");
				}
			} while (type != XmlPullParser.START_TAG || !"Body".equals(parser.getName())
					|| !ENV.equals(parser.getNamespace()));
			if (nextChild(parser) != XmlPullParser.START_TAG) {
				throw new IOException("Empty SOAP Body");
			}
			if ("Fault".equals(parser.getName()) && ENV.equals(parser.getNamespace())) {
				String code = "";
				String string = "";
				while (nextChild(parser) == XmlPullParser.START_TAG) {
					String name = parser.getName();
					String text = readText(parser);
					if ("faultcode".equals(name)) {
						code = text.trim();
					} else if ("faultstring".equals(name)) {
						string = text;
					}
				}
				throw new IOException("SOAP fault " + code + ": " + string);
			}
			if (nextChild(parser) != XmlPullParser.START_TAG) {
				bodyIn = null;
			} else {
				String namespace = parser.getNamespace();
				String name = parser.getName();
				bodyIn = new SoapPrimitive(namespace, name, readText(parser));
			}
		} catch (XmlPullParserException e) {
			throw new IOException("Not a SOAP reply: " + e.getMessage());
		}
	}

	/** Moves to the next child's start tag, or to the end tag of the current element. */
	private static int nextChild(XmlPullParser parser) throws XmlPullParserException, IOException {
		int type;
		do {
			type = parser.next();
		} while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_TAG
				&& type != XmlPullParser.END_DOCUMENT);
		if (type == XmlPullParser.END_DOCUMENT) {
			throw new IOException("Not a SOAP reply: unexpected end");
		}
		return type;
	}

	/** All the text inside the current element; leaves the parser on its end tag. */
	private static String readText(XmlPullParser parser) throws XmlPullParserException, IOException {
		StringBuilder sb = new StringBuilder();
		int depth = 1;
		while (depth > 0) {
			int type = parser.next();
			if (type == XmlPullParser.TEXT) {
				sb.append(parser.getText());
			} else if (type == XmlPullParser.START_TAG) {
				depth++;
			} else if (type == XmlPullParser.END_TAG) {
				depth--;
			} else if (type == XmlPullParser.END_DOCUMENT) {
				throw new IOException("Not a SOAP reply: unexpected end");
			}
		}
		return sb.toString();
	}

	private static void escape(StringBuilder sb, String s) {
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\r':
				sb.append("&#13;");
				break;
			default:
				sb.append(c);
			}
		}
	}
}
