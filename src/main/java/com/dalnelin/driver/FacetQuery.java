package com.dalnelin.driver;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The facets (value counts) of some fields of a Factual table (select), with
 * an optional limit.
 */
public class FacetQuery {

	private final String select;
	private Integer limit;

	public FacetQuery(String... fields) {
		select = Query.join(fields);
	}

	/** At most this many values per facet */
	public FacetQuery maxValuesPerFacet(int limit) {
		this.limit = limit;
		return this;
	}

	protected Map<String, Object> toUrlParams() {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("select", select);
		if (limit != null) {
			params.put("limit", limit);
		}
		return params;
	}

}
