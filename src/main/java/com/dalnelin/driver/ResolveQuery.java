package com.dalnelin.driver;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A resolve on a Factual table: the known values of the entity (values).
 */
public class ResolveQuery {

	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	/** A known value of the entity to resolve */
	public ResolveQuery add(String key, Object value) {
		values.put(key, value);
		return this;
	}

	protected Map<String, Object> toUrlParams() {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("values", Factual.toJson(values));
		return params;
	}

}
