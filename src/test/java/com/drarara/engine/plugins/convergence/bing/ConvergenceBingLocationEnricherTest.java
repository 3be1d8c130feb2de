/*
 * Runs the Bing location enricher against a local HTTP server. Before each test, the server starts
 * on a free loopback port, and its handler records each raw query string and answers 200 with the
 * JSON in mResponse. geocode points PARAM_BING_URL at that server and sets up a new enricher with
 * the given key. It transforms one row that has only a city and tears the enricher down in every
 * case. The server is stopped after each test.
 */
package com.drarara.engine.plugins.convergence.bing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.drarara.engine.extensionpoint.DataRow;
import com.drarara.engine.extensionpoint.IDataRow;
import com.drarara.engine.extensionpoint.IRowTransformer;
import com.drarara.engine.extensionpoint.IRowTransformerSetupInfo;
import com.drarara.engine.extensionpoint.RowTransformerRegistry;
import com.sun.net.httpserver.HttpServer;

/**
 * The Bing location enricher, found by its ID, geocoding rows with a local server that its URL
 * setting points at.
 */
class ConvergenceBingLocationEnricherTest {

	private static final String ID = "com.drarara.engine.plugins.convergence.bing";

	private final List<String> mQueries = new ArrayList<>();

	private HttpServer mHttp;

	private String mResponse;

	@BeforeEach
	void start() throws Exception {
		// Port 0 lets the system choose a free port, which is read back through getAddress when
		// the URL is built.
		mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mHttp.createContext("/REST/v1/Locations", exchange -> {
			mQueries.add(exchange.getRequestURI().getRawQuery());
			byte[] body = mResponse.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("X-MS-BM-WS-INFO", "0");
			// The content length is the UTF-8 byte count of the body, which can exceed its
			// character count.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			// Closing the exchange completes the response, so the client's read ends.
			exchange.close();
		});
		mHttp.start();
	}

	@AfterEach
	void stop() {
		mHttp.stop(0);
	}

	private List<IDataRow> geocode(String pKey, String pCity) {
		IRowTransformerSetupInfo setup = RowTransformerRegistry.getRowTransformerSetupInfo(ID, null);
		setup.getParameters().put("PARAM_BING_URL", "http://127.0.0.1:" + mHttp.getAddress().getPort() + "/REST/v1/Locations");
		setup.getParameters().put("PARAM_BING_KEY", pKey);
		IRowTransformer enricher = RowTransformerRegistry.getNewRowTransformerInstance(ID);
		enricher.setUp(setup);
		DataRow row = new DataRow();
		row.setValue("IN_ADDRESSLINE", null);
		row.setValue("IN_CITY", pCity);
		row.setValue("IN_COUNTRY", null);
		row.setValue("IN_POSTALCODE", null);
		try {
			return enricher.transform(List.of(row));
		} finally {
			enricher.tearDown();
		}
	}

	@Test
	void geocodesEachRowWithTheFirstResourceOfTheResponse() {
		mResponse = "{\"statusCode\":200,\"authenticationResultCode\":\"ValidCredentials\",\"resourceSets\":[{\"resources\":[{"
				+ "\"confidence\":\"High\",\"matchCodes\":[\"Good\"],\"geocodePoints\":[{\"coordinates\":[48.85,2.35]}],"
				+ "\"address\":{\"locality\":\"Paris\",\"countryRegion\":\"France\",\"formattedAddress\":\"Paris, France\"}}]}]}";

		IDataRow out = geocode("k1", "Saint-Étienne").get(0);

		// The city is percent-encoded as UTF-8, so É becomes %C3%89, and the JSON output flag and
		// the key follow it.
		assertTrue(mQueries.get(0).endsWith("locality=Saint-%C3%89tienne&o=json&key=k1"), mQueries.get(0));
		assertEquals(List.of("48.85", "2.35", "Paris, France", "High", "Good", "200", "OK"),
				List.of(out.getValue("OUT_LATITUDE"), out.getValue("OUT_LONGITUDE"), out.getValue("OUT_FORMATTED_ADDRESS"),
						out.getValue("OUT_CONFIDENCE"), out.getValue("OUT_MATCH_CODE"), out.getValue("OUT_HTTP_STATUS_CODE"),
						out.getValue("OUT_PROCESS_CODE")));
		// A field the response does not contain comes out as an empty string, not null.
		assertEquals("", out.getValue("OUT_POSTAL_CODE"));
	}

	@Test
	void marksEmptyRowsAndMalformedResponsesAndRefusesASetupWithoutKey() {
		// The confidence is a number where the first test's response had text, and the row is
		// marked as a malformed response.
		mResponse = "{\"resourceSets\":[{\"resources\":[{\"confidence\":3}]}]}";

		assertEquals("MALFORMED_RESPONSE", geocode("k1", "Paris").get(0).getValue("OUT_PROCESS_CODE"));
		// A row with no input values gets a process code and sends no request, as the single
		// recorded query shows.
		assertEquals("No input found!", geocode("k1", null).get(0).getValue("OUT_PROCESS_CODE"));
		assertEquals(1, mQueries.size());
		// An empty key makes setUp throw the plug-in's SetupException.
		assertThrows(ConvergenceBingLocationEnricher.SetupException.class, () -> geocode("", "Paris"));
	}
}
