/*
 * Calls a REST client against a local HTTP server that records the raw query and the API key
 * header and answers one fixed JSON body, with status 500 when the query contains fail. The client
 * fills the URL template from the input map, sends the header given as a name-colon-value string
 * and maps JSON paths to typed outputs.
 */
package com.drarara.platform.repository.domain.restclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.drarara.platform.repository.domain.repository.DataType;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

class RestClientInstanceTest {

	@Test
	void callsTheServiceAndReadsItsOutputs() throws Exception {
		final AtomicReference<String> query = new AtomicReference<>();
		final AtomicReference<String> apiKey = new AtomicReference<>();
		// Bound to a free local port, which is read back below to build the URL.
		final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/geo", exchange -> {
			query.set(exchange.getRequestURI().getRawQuery());
			apiKey.set(exchange.getRequestHeaders().getFirst("X-Api-Key"));
			final byte[] body = ("{\"results\":[{\"lat\":48.85,\"ok\":true,\"name\":\"Paris\"}]}").getBytes(StandardCharsets.UTF_8);
			final int status = exchange.getRequestURI().getRawQuery().contains("fail") ? 500 : 200;
			exchange.sendResponseHeaders(status, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		try {
			// The outputs cover paths with and without a leading $., a number, a boolean, a
			// string, and an index past the single result.
			final RestClientInstance client = new RestClientInstance("geo", "http://127.0.0.1:" + server.getAddress().getPort() + "/geo?q={city}",
					"get", null, null, "X-Api-Key: k1", List.of(new RestClientInstance.Output("LAT", DataType.NUMBER, "$.results[0].lat"),
							new RestClientInstance.Output("OK", DataType.BOOLEAN, "results[0].ok"),
							new RestClientInstance.Output("NAME", DataType.STRING, "results[0].name"),
							new RestClientInstance.Output("MISSING", DataType.STRING, "results[1].name")));

			final Map<String, Object> outputs = client.invoke(Map.of("city", "Saint Denis"));
			// The space in the filled value is percent-encoded as %20 in the query.
			assertEquals("q=Saint%20Denis", query.get());
			assertEquals("k1", apiKey.get());
			assertEquals(new BigDecimal("48.85"), outputs.get("LAT"));
			assertEquals(Boolean.TRUE, outputs.get("OK"));
			assertEquals("Paris", outputs.get("NAME"));
			// A path to a missing element yields null rather than an error.
			assertNull(outputs.get("MISSING"));
			// A 500 answer makes the invocation throw.
			assertThrows(RestInvocationException.class, () -> client.invoke(Map.of("city", "fail")));
		} finally {
			server.stop(0);
		}
	}
}
