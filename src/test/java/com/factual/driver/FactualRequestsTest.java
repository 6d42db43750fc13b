/*
 * Checks that a MultiRequest keeps its named queries and renders each one as a relative API path
 * with its parameters, and then that InternalResponse reads a mocked HTTP body line by line. The
 * request helper decodes each URL so the expected strings can be written as plain text. The second
 * half runs a GET on a MockHttpTransport with a fixed reply, so no network is used.
 */
package com.factual.driver;

import static org.junit.Assert.assertEquals;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.testing.http.MockHttpTransport;
import com.google.api.client.testing.http.MockLowLevelHttpResponse;
import com.meldato.AppTest;

/** Job 31: the Factual request pieces (no screen uses them). */
public class FactualRequestsTest extends AppTest {

	/**
	 * URL-decoding turns the encoded braces, quotes and brackets back into text, so the
	 * JSON-valued parameters compare as written.
	 */
	private static String request(MultiRequest multi, String name) throws Exception {
		return URLDecoder.decode(multi.getQueries().get(name).toUrlString(), "UTF-8");
	}

	@Test
	public void factualRequests() throws Exception {
		MultiRequest multi = new MultiRequest();
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("q", "coffee");
		multi.addQuery("raw", "t/places/raw", params);
		multi.addQuery("read", "restaurants-us", new Query().search("pizza").limit(3));
		multi.addQuery("resolve", "places", new ResolveQuery().add("name", "Cafe"));
		multi.addQuery("facets", "places", new FacetQuery("locality").maxValuesPerFacet(5));
		multi.addQuery("geocode", new Geocode(new Point(34.06, -118.41)));
		multi.addQuery("pulse", new Geopulse(new Point(34.06, -118.41)).only("income"));
		// The query is added and then removed, so the key set below must hold six names, not
		// seven.
		multi.addQuery("gone", "t/places", params);
		multi.removeQuery("gone");
		// Both sides go into TreeSets, so the order in which the queries were added does not
		// matter.
		assertEquals(new TreeSet<String>(Arrays.asList("raw", "read", "resolve", "facets", "geocode", "pulse")),
				new TreeSet<String>(multi.getQueries().keySet()));
		assertEquals("t/places/raw?q=coffee", request(multi, "raw"));
		assertEquals("t/restaurants-us?q=pizza&limit=3", request(multi, "read"));
		assertEquals("t/places/resolve?values={\"name\":\"Cafe\"}", request(multi, "resolve"));
		assertEquals("t/places/facets?select=locality&limit=5", request(multi, "facets"));
		assertEquals("places/geocode?geo={\"$point\":[34.06,-118.41]}", request(multi, "geocode"));
		assertEquals("geopulse/context?geo={\"$point\":[34.06,-118.41]}&select=income", request(multi, "pulse"));

		MockHttpTransport transport = new MockHttpTransport.Builder().setLowLevelHttpResponse(
				new MockLowLevelHttpResponse().setStatusCode(201).setContent("{\"a\":1,\n\"b\":2}\n")).build();
		final List<String> lines = new ArrayList<String>();
		InternalResponse response = new InternalResponse(transport.createRequestFactory()
				.buildGetRequest(new GenericUrl("http://api.factual.example/multi")).execute(), new LineCallback() {
					public void onLine(String line) {
						lines.add(line);
					}
				});
		// Each line reaches the callback without its line break, and the empty text after the last
		// newline adds no line.
		assertEquals(Arrays.asList("{\"a\":1,", "\"b\":2}"), lines);
		// getContent joins the lines with no separator: "{"a":1," and ""b":2}" give {"a":1,"b":2}.
		assertEquals("{\"a\":1,\"b\":2}", response.getContent());
		// The mocked status of 201 passes through unchanged.
		assertEquals(201, response.getStatusCode());
	}
}
