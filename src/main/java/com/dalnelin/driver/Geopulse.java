package com.dalnelin.driver;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The geopulse of a point (geo), optionally of some fields only (select).
 */
public class Geopulse {

	private final double latitude;
	private final double longitude;
	private String select;

	public Geopulse(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/** Only these pulses (fields) */
	public Geopulse only(String... fields) {
		select = Query.join(fields);
		return this;
	}

	protected Map<String, Object> toUrlParams() {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("geo", "{\"$point\":[" + latitude + "," + longitude + "]}");
		if (select != null) {
			params.put("select", select);
		}
		return params;
	}

}
