package com.dalnelin.driver;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A reverse geocode of a point (geo).
 */
public class Geocode {

	private final double latitude;
	private final double longitude;

	public Geocode(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	protected Map<String, Object> toUrlParams() {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("geo", "{\"$point\":[" + latitude + "," + longitude + "]}");
		return params;
	}

}
