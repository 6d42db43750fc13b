package com.dalnelin.driver;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A read query on a Factual table: full text search (q), equality filters
 * (filters), selected fields (select), limit, offset and a circle (geo).
 */
public class Query {

	private String fullTextSearch;
	private final Map<String, Object> filters = new LinkedHashMap<String, Object>();
	private String select;
	private Integer limit;
	private Integer offset;
	private String geo;

	/** Full text search over all fields */
	public Query search(String term) {
		fullTextSearch = term;
		return this;
	}

	/** Rows whose field has this value */
	public Query field(String field, Object value) {
		filters.put(field, value);
		return this;
	}

	/** Only these fields in the rows */
	public Query only(String... fields) {
		select = join(fields);
		return this;
	}

	public Query limit(int limit) {
		this.limit = limit;
		return this;
	}

	public Query offset(int offset) {
		this.offset = offset;
		return this;
	}

	/** Rows within the given meters of a point */
	public Query within(double latitude, double longitude, int meters) {
		geo = "{\"$circle\":{\"$center\":[" + latitude + "," + longitude
				+ "],\"$meters\":" + meters + "}}";
		return this;
	}

	protected Map<String, Object> toUrlParams() {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		if (fullTextSearch != null) {
			params.put("q", fullTextSearch);
		}
		if (!filters.isEmpty()) {
			params.put("filters", Factual.toJson(filters));
		}
		if (select != null) {
			params.put("select", select);
		}
		if (limit != null) {
			params.put("limit", limit);
		}
		if (offset != null) {
			params.put("offset", offset);
		}
		if (geo != null) {
			params.put("geo", geo);
		}
		return params;
	}

	static String join(String[] fields) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < fields.length; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(fields[i]);
		}
		return sb.toString();
	}

}
