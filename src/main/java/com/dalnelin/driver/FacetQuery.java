package com.dalnelin.driver;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The facets (value counts) of some fields of a Factual table (select), with
 * an optional full text search (q), limit and minimum count (min_count).
 */
public class FacetQuery {

	private final String select;
	private String fullTextSearch;
	private Integer limit;
	private Integer minCount;

	public FacetQuery(String... fields) {
		select = Query.join(fields);
	}

	public FacetQuery search(String term) {
		fullTextSearch = term;
		return this;
	}

	/** At most this many values per facet */
	public FacetQuery maxValuesPerFacet(int limit) {
		this.limit = limit;
		return this;
	}

	/** Only values counted at least this many times */
	public FacetQuery minCountPerFacet(int minCount) {
		this.minCount = minCount;
		return this;
	}

	protected Map<String, Object> toUrlParams() {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("select", select);
		if (fullTextSearch != null) {
			params.put("q", fullTextSearch);
		}
		if (limit != null) {
			params.put("limit", limit);
		}
		if (minCount != null) {
			params.put("min_count", minCount);
		}
		return params;
	}

}
