/*
 * Checks that serving an application's index page replaces the ${primaryColor} and
 * ${secondaryColor} placeholders of the template with default colours when the model gives none.
 * The request proxy answers only the path info, which names a model and an application.
 */
package com.drarara.ui.platform.product.frontend;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;

/**
 * The index page of an application of the data hub gets the colours of its theme.
 */
public class FrontendMdmAppFilterTest {

	@Test
	void theIndexPageOfAnApplicationGetsTheDefaultThemeColoursWhenItsModelGivesNone() throws Exception {
		final HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { HttpServletRequest.class },
				(proxy, method, args) -> "getPathInfo".equals(method.getName()) ? "/mdm-app/CustomerMDM/Sales/browse" : null);
		final StringWriter page = new StringWriter();
		// Each getWriter call wraps the same StringWriter in a new PrintWriter without a buffer of
		// its own, so every write ends up in page for the assertion to read.
		final HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { HttpServletResponse.class },
				(proxy, method, args) -> "getWriter".equals(method.getName()) ? new PrintWriter(page) : null);

		new FrontendMdmAppFilter().doServeIndexHtml(request, response,
				"<style>:root{--primary:${primaryColor};--accent:${secondaryColor}}</style>");

		// md:blue 700 and md:deep orange (hue 500)
		assertEquals("<style>:root{--primary:#1976d2;--accent:#ff5722}</style>", page.toString());
	}
}
