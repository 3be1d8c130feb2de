/*
 * Tests the HTTP notification server against the JDK's own HttpServer, bound to a free local port.
 * The send helper sets the server up with host, port, base path and a header, and sends a message
 * with a fixed content map and a body template. The handler records each request as one line:
 * method, URI, the X-Token header and the body. The handler answers with whatever mResponse holds,
 * so a test can make a response match the failure pattern.
 */
package com.drarara.notification.plugins.convergence.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.drarara.notifications.message.NotificationMessageFactory;
import com.drarara.notifications.server.NotificationServer;
import com.drarara.notifications.server.NotificationServerRegistry;
import com.sun.net.httpserver.HttpServer;

/**
 * The HTTP notification server, found by its ID and set up from its stored properties, sending
 * notifications to a local HTTP server.
 */
class HttpNotificationServerTest {

	private static final String ID = "com.drarara.notification.plugins.convergence.http";

	/**
	 * Each request appends one line here, so the assertions see every request in order.
	 */
	private final List<String> mReceived = new ArrayList<>();

	private HttpServer mHttp;

	/**
	 * The handler reads this field at the time of each request, so changing it mid-test changes
	 * the next response.
	 */
	private String mResponse = "OK";

	@BeforeEach
	void start() throws Exception {
		// Port 0 makes the system pick a free port, which send reads back from getAddress.
		mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mHttp.createContext("/", exchange -> {
			mReceived.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("X-Token")
					+ " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] body = mResponse.getBytes(StandardCharsets.UTF_8);
			// The content length is the byte count of the UTF-8 body, not its character count.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		mHttp.start();
	}

	@AfterEach
	void stop() {
		mHttp.stop(0);
	}

	private void send(Map<String, String> pMessageProperties) {
		NotificationServer server = NotificationServerRegistry.getNewNotificationServerInstance(ID);
		// The server-level settings are the base path hooks/ and an X-Token header with the value
		// server.
		server.setUp(NotificationServerRegistry.getNotificationServerSetupInfo(ID, Map.of("PARAM_HOST", "127.0.0.1",
				"PARAM_PORT", Integer.toString(mHttp.getAddress().getPort()), "PARAM_BASE_PATH", "hooks/", "PARAM_HEADERS", "X-Token=server")));
		// A LinkedHashMap keeps the insertion order, so query parameters come out as CustomerID
		// and then Name.
		Map<String, Object> content = new LinkedHashMap<>();
		content.put("CustomerID", 42);
		content.put("Name", "Ann");
		try {
			server.send(NotificationMessageFactory.createNotificationMessage(ID, pMessageProperties, "Customer $Name changed", content, null));
		} finally {
			server.tearDown();
		}
	}

	@Test
	void postsTheBodyToTheSubstitutedPathWithTheMessageHeaders() {
		send(Map.of("PARAM_METHOD", "POST", "PARAM_PATH", "customer/$CustomerID", "PARAM_HEADERS", "X-Token=message"));

		// $CustomerID in the path and $Name in the body are filled from the content, and the
		// message's X-Token replaces the server's.
		assertEquals(List.of("POST /hooks/customer/42 message Customer Ann changed"), mReceived);
	}

	@Test
	void getsWithTheContentAsParametersAndFailsOnAResponseMatchingTheFailurePattern() {
		send(Map.of());
		// Without message properties the request is a GET, with the content as query parameters,
		// the server's token and an empty body.
		assertEquals(List.of("GET /hooks/?CustomerID=42&Name=Ann server "), mReceived);

		mResponse = "ERROR: unknown customer";
		// The response now matches ERROR.*, so send fails with IllegalStateException.
		assertThrows(IllegalStateException.class, () -> send(Map.of("PARAM_REGEXP_FAILURE", "ERROR.*")));
	}
}
