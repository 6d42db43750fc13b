package com.factual.driver;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects multiple named read requests so they can be sent to Factual together.
 */
public class MultiRequest {
	
	/**
	 * Keyed by query name: adding under a name already in use replaces the earlier request.
	 */
	private final Map<String, Factual.RequestImpl> queries = new HashMap<String, Factual.RequestImpl>();
	
	/** Add a named raw request with an arbitrary path and parameters to a MultiRequest */
	public void addQuery(String queryName, String path, Map<String, Object> params) {
		// The raw path is used as given, with no table prefix.
		queries.put(queryName, new Factual.RawReadRequest(path, params));
	}
	
	/** Add a named Query to a MultiRequest */
	public void addQuery(String queryName, String table, Query query) {
		queries.put(queryName, new Factual.ReadRequest(Factual.urlForFetch(table), query.toUrlParams()));
	}
	
	/** Add a named ResolveQuery to a MultiRequest */
	public void addQuery(String queryName, String table, ResolveQuery query) {
		queries.put(queryName, new Factual.ResolveRequest(Factual.urlForResolve(table), query.toUrlParams()));
	}
	
	/** Add a named FacetQuery to a MultiRequest */
	public void addQuery(String queryName, String table, FacetQuery query) {
		queries.put(queryName, new Factual.FacetRequest(Factual.urlForFacets(table), query.toUrlParams()));
	}
	
	/** Add a named Geocode to a MultiRequest */
	public void addQuery(String queryName, Geocode query) {
		queries.put(queryName, new Factual.ReadRequest(Factual.urlForGeocode(), query.toUrlParams()));
	}
	
	/** Add a named Geopulse to a MultiRequest */
	public void addQuery(String queryName, Geopulse query) {
		queries.put(queryName, new Factual.ReadRequest(Factual.urlForGeopulse(), query.toUrlParams()));
	}
	
	/** Remove a named Query from a MultiRequest */
	public void removeQuery(String queryName) {
		queries.remove(queryName);
	}

	/**
	 * Returns the live map, not a copy, so changes made through it change this MultiRequest.
	 */
	protected Map<String, Factual.RequestImpl> getQueries() {
		return queries;
	}
	
}
