package com.dalnelin.driver;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A read query on a Factual table: full text search (q) and limit.
 */
public class Query {

	private String fullTextSearch;
	private Integer limit;

	/** Full text search over all fields */
	public Query search(String term) {
		fullTextSearch = term;
		return this;
	}

	public Query limit(int limit) {
		this.limit = limit;
		return this;
	}

	protected Map<String, Object> toUrlParams() {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		if (fullTextSearch != null) {
			params.put("q", fullTextSearch);
		}
		if (limit != null) {
			params.put("limit", limit);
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
