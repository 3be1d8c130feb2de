/*
 * Checks that the filter for the setup front end passes a request for a properties file on down
 * the chain, so the file is served from the bundle, when no translation service is bound. The
 * request proxy answers only the path info, the request URI and an empty context path, and every
 * other request and response method answers null.
 */
package com.drarara.ui.platform.product.frontend;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;

/**
 * The properties files of a front end are served from the bundle when no custom translation
 * replaces them.
 */
public class FrontendDistStaticResourceServeTest {

	@Test
	void aPropertiesFileIsServedFromTheBundleWhenNoTranslationServiceIsBound() throws Exception {
		final HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getPathInfo":
						return "/i18n/messages.properties";
					case "getRequestURI":
						return "/frontend-setup/i18n/messages.properties";
					case "getContextPath":
						return "";
					default:
						return null;
					}
				});
		final HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { HttpServletResponse.class }, (proxy, method, args) -> null);
		final AtomicBoolean passedOn = new AtomicBoolean();

		// The chain only records that it was reached; being reached is the sign that the request
		// was passed on.
		new FrontendDistStaticResourceServe("setup").doFilter(request, response, (req, resp) -> passedOn.set(true));

		assertTrue(passedOn.get());
	}
}
