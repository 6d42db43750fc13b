package com.dalnelin.driver;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The Factual v3 API paths and the kinds of read requests: a request is a
 * path (t/&lt;table&gt;, t/&lt;table&gt;/resolve, t/&lt;table&gt;/facets,
 * places/geocode, places/geopulse or any raw path) with its parameters.
 */
public class Factual {

	/** Path of a read (fetch) on a table */
	protected static String urlForFetch(String tableName) {
		return "t/" + tableName;
	}

	/** Path of a resolve on a table */
	protected static String urlForResolve(String tableName) {
		return "t/" + tableName + "/resolve";
	}

	/** Path of the facets of a table */
	protected static String urlForFacets(String tableName) {
		return "t/" + tableName + "/facets";
	}

	/** Path of a reverse geocode */
	protected static String urlForGeocode() {
		return "places/geocode";
	}

	/** Path of a geopulse */
	protected static String urlForGeopulse() {
		return "places/geopulse";
	}

	/** A request: a path and its parameters */
	protected static abstract class RequestImpl {

		private final String path;
		private final Map<String, Object> params;

		public RequestImpl(String path, Map<String, Object> params) {
			this.path = path;
			this.params = params == null ? new LinkedHashMap<String, Object>()
					: params;
		}

		public String getPath() {
			return path;
		}

		public Map<String, Object> getRequestParams() {
			return params;
		}
	}

	/** A read of a table (or of places/geocode and places/geopulse) */
	protected static class ReadRequest extends RequestImpl {
		public ReadRequest(String path, Map<String, Object> params) {
			super(path, params);
		}
	}

	/** A resolve of a table */
	protected static class ResolveRequest extends RequestImpl {
		public ResolveRequest(String path, Map<String, Object> params) {
			super(path, params);
		}
	}

	/** The facets of a table */
	protected static class FacetRequest extends RequestImpl {
		public FacetRequest(String path, Map<String, Object> params) {
			super(path, params);
		}
	}

	/** A read of an arbitrary path with arbitrary parameters */
	protected static class RawReadRequest extends RequestImpl {
		public RawReadRequest(String path, Map<String, Object> params) {
			super(path, params);
		}
	}

	/** JSON text of a Map, String, Number, Boolean or null */
	static String toJson(Object value) {
		if (value == null) {
			return "null";
		} else if (value instanceof Number || value instanceof Boolean) {
			return String.valueOf(value);
		} else if (value instanceof Map) {
			StringBuilder sb = new StringBuilder("{");
			Iterator<?> it = ((Map<?, ?>) value).entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<?, ?> e = (Map.Entry<?, ?>) it.next();
				sb.append(toJson(String.valueOf(e.getKey()))).append(":")
						.append(toJson(e.getValue()));
				if (it.hasNext()) {
					sb.append(",");
				}
			}
			return sb.append("}").toString();
		}
		String s = value.toString();
		StringBuilder sb = new StringBuilder("\"");
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.append("\"").toString();
	}

}
