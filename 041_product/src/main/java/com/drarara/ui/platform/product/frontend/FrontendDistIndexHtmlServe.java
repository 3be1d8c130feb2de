package com.drarara.ui.platform.product.frontend;

import com.drarara.ui.platform.product.ProductUIActivator;
import com.drarara.ui.platform.product.frontend.FrontendConfigurator.BehaviorOnMissingInjectionPoint;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Objects;

import org.osgi.framework.Bundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A filter that answers every request with the index page of a front-end package, so that the
 * routes of the page (HTML5 URLs) all open it. The page is read from the front-end bundle, gets the
 * values of {@link #configuration()} injected, and is never cached. Without the bundle or the page
 * the answer is 404.
 */
public class FrontendDistIndexHtmlServe implements Filter {

	/**
	 * Slf4j logger
	 */
	protected final Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * Injects the values into the page
	 */
	protected final FrontendConfigurator configurator = new FrontendConfigurator();

	/**
	 * Package Name
	 */
	private final String packageName;

	/**
	 * The path, under the context root, at which the page is opened
	 */
	private final String baseUrl;

	/**
	 * OSGi Frontend Bundle
	 */
	private Bundle frontendBundle;

	/**
	 * The context root of the web application
	 */
	private String contextPath = ""; //$NON-NLS-1$

	/**
	 * @param packageName the front-end package that holds the page
	 * @param baseUrl the path, under the context root, at which the page is opened
	 */
	public FrontendDistIndexHtmlServe(final String packageName, final String baseUrl) {
		this.packageName = Objects.requireNonNull(packageName);
		this.baseUrl = Objects.requireNonNull(baseUrl);
	}

	@Override
	public void init(final FilterConfig filterConfig) throws ServletException {
		// The bundle and the context path are taken once, here. A bundle that appears later is not
		// seen, so every request answers 404 until init runs again.
		this.frontendBundle = ProductUIActivator.getFrontendBundle();
		this.contextPath = filterConfig.getServletContext().getContextPath();
		if (this.frontendBundle == null) {
			logger.warn("Frontend bundle not found"); //$NON-NLS-1$
		}
	}

	@Override
	public void doFilter(final ServletRequest request, final ServletResponse response, final FilterChain chain)
			throws IOException, ServletException {
		final HttpServletResponse httpResponse = (HttpServletResponse) response;
		// The chain is never called, so every request under this filter's mapping gets the page;
		// that is what lets each HTML5 route open it. The page is read from the bundle again on
		// each request.
		final String indexHtml = readIndexHtml();
		if (indexHtml == null) {
			httpResponse.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		String content = indexHtml;
		// Map.of has no fixed iteration order, so no value may hold an injection point meant for
		// another value.
		for (final Map.Entry<String, Object> value : configuration().entrySet()) {
			// With WARN, a page that lacks a point logs once per request.
			content = configurator.injectValue(content, value.getKey(),
					value.getValue() == null ? null : value.getValue().toString(), BehaviorOnMissingInjectionPoint.WARN);
		}
		doServeIndexHtml((HttpServletRequest) request, httpResponse, content);
	}

	/**
	 * The values injected into the page: <code>baseHref</code>, the URL at which the page is opened,
	 * and <code>resourcesUrl</code>, the URL of the files of its package.
	 */
	protected Map<String, Object> configuration() {
		// For context path "/ui", baseUrl "app" and package "admin" this gives baseHref "/ui/app/"
		// and resourcesUrl "/ui/frontend-admin/". The root context has context path "", which
		// gives "/app/". A baseUrl with its own leading or trailing slash gives "//".
		return Map.of("baseHref", contextPath + "/" + baseUrl + "/", //$NON-NLS-1$ //$NON-NLS-2$
				"resourcesUrl", contextPath + "/frontend-" + packageName + "/"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * Writes the page, with its values, as the answer.
	 */
	protected void doServeIndexHtml(final HttpServletRequest request, final HttpServletResponse response,
			final String indexHtmlContent) throws IOException {
		response.setContentType("text/html"); //$NON-NLS-1$
		// This must come before getWriter, which fixes the writer's encoding. It matches the UTF-8
		// the page was read in.
		response.setCharacterEncoding(StandardCharsets.UTF_8.name());
		// no-cache makes the browser check back before reusing the page, so new injected URLs and
		// a new package reach it.
		response.setHeader("Cache-Control", "no-cache"); //$NON-NLS-1$ //$NON-NLS-2$
		response.getWriter().write(indexHtmlContent);
		response.flushBuffer();
	}

	/**
	 * @return the index page of the package, or null when the bundle or the page is missing
	 */
	private String readIndexHtml() throws IOException {
		if (frontendBundle == null) {
			return null;
		}
		// For package "admin" this is /packages/admin/dist/frontend-admin/index.html inside the
		// bundle.
		final URL url = frontendBundle.getEntry("/packages/" + packageName + "/dist/frontend-" + packageName //$NON-NLS-1$ //$NON-NLS-2$
				+ "/index.html"); //$NON-NLS-1$
		if (url == null) {
			return null;
		}
		try (InputStream is = url.openStream()) {
			return new String(is.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Override
	public void destroy() {
	}
}
