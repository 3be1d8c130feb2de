/*
 * Serves a frontend package's physical files from the OSGi bundle and answers 404 for any other
 * path. init fetches the bundle and translation service once. doFilter asks isFilePath whether the
 * path names a real entry, then passes it down the chain, adding a long cache lifetime for .js
 * files. Requests for .properties files go to handleProperties, which returns custom translations
 * with a content-based weak ETag or falls back to the bundled file. Without a bundle, a path
 * counts as a file when its last segment contains a dot.
 */
package com.drarara.ui.platform.product.frontend;

import com.google.common.collect.Ordering;
import com.google.common.hash.Hasher;
import com.google.common.hash.Hashing;
import com.google.common.net.HttpHeaders;
import com.drarara.mdm.platform.translation.TranslationsService;
import com.drarara.platform.product.ApplicationContextImpl;
import com.drarara.ui.platform.product.ProductUIActivator;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Pattern;

import org.osgi.framework.Bundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A filter to serve physical static files if possible without redirect to the particular index.html page
 */
public class FrontendDistStaticResourceServe implements Filter {

	
	/**
	 * Package and file name parsed from a .properties request URI, used as the key for custom
	 * translations.
	 */
	private record PackageAndFileName(String packageName, String fileName) {}
	
	/**
	 * Slf4j logger
	 */
	private final Logger logger = LoggerFactory.getLogger(FrontendDistStaticResourceServe.class);

	
	private static final String IF_NONE_MATCH = "If-None-Match";
	private static final String IF_MODIFIED_SINCE = "If-Modified-Since";
	
	private static final String ETAG = "ETag";
	
	/**
	 * Weak-validator prefix: the tag claims equivalent properties, not identical response bytes.
	 */
	static final String WEAK_ETAG_PREFIX = "W/";

	
	/**
	 * OSGi Frontend Bundle
	 */
	private Bundle frontendBundle;

	/**
	 * The i18n service to get custom translations
	 */
	private TranslationsService translationsService;

	/**
	 * Package Name
	 */
	private final String packageName;

	/**
	 * Constructor
	 * @param packageName package name
	 */
	public FrontendDistStaticResourceServe(final String packageName) {
		// The package name is built into every bundle path, so null is rejected at construction.
		this.packageName = Objects.requireNonNull(packageName);
	}

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		// A null bundle switches isFilePath to name-based guessing.
		this.frontendBundle = ProductUIActivator.getFrontendBundle();
		this.translationsService = ApplicationContextImpl.instance().getTranslationService();
		if (this.frontendBundle == null) {
			logger.warn("Frontend bundle not found");
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("Frontend bundle found");
			}
		}

	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {

		final HttpServletRequest httpRequest = (HttpServletRequest) request;
		final HttpServletResponse httpResponse = (HttpServletResponse) response; 

		final String pathInfo = httpRequest.getPathInfo();
		if (isFilePath(pathInfo)) {
			logger.debug("Pathinfo {} is a physical resource", pathInfo);
			if (pathInfo.endsWith(".js")) {
				// 2592000 seconds is 30 days (30 × 86400).
				httpResponse.setHeader("Cache-Control", "max-age=2592000"); //one month
				chain.doFilter(request, response);
			} else if (pathInfo.endsWith(".properties")) {
				// isFilePath accepts every .properties path when a bundle is present, even without
				// a matching bundle entry.
				handleProperties(chain, httpRequest, httpResponse);
			} else {
				chain.doFilter(request, response);
			}
		} else {
			((HttpServletResponse) response).sendError(HttpServletResponse.SC_NOT_FOUND);
		}
	}

	/**
	 * Custom translations take precedence and are written directly; when the service or its result
	 * is null, the bundled file is served through the chain.
	 */
	private void handleProperties(final FilterChain chain, final HttpServletRequest httpRequest,
			final HttpServletResponse httpResponse) throws IOException, ServletException {
		httpResponse.setHeader(HttpHeaders.CONTENT_TYPE, "text/plain");
		// Properties.store writes ISO-8859-1 with escapes for other characters, so the declared
		// charset matches the bytes.
		httpResponse.setCharacterEncoding(StandardCharsets.ISO_8859_1.name());
		httpResponse.setHeader(HttpHeaders.CACHE_CONTROL, "no-cache");
		// Returning -1 makes If-Modified-Since look absent, so downstream cannot answer 304 from
		// the bundle file's date.
		final HttpServletRequestWrapper wrapper = new HttpServletRequestWrapper(httpRequest) {
			@Override
			public long getDateHeader(String name) {
				if (IF_MODIFIED_SINCE.equals(name)) {
					return -1;
				} else {
					return super.getDateHeader(name);
				}
			}
		};
		final PackageAndFileName v = packageAndFileName(httpRequest);
		final TranslationsService service = getTranslationService();
		final Properties customTranslations = service == null ? null : service.getCustomTranslations(
				v.packageName, v.fileName);
		if (customTranslations != null) {

			final String etag = computePropertiesWeakEtag(customTranslations);
			final String ifNoneMatch = httpRequest.getHeader(IF_NONE_MATCH); 
			// Exact string match, so a list of tags or the strong form of the same tag does not
			// match.
			if (ifNoneMatch != null && Objects.equals(ifNoneMatch, etag)) {
				httpResponse.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
			} else {
				httpResponse.setHeader(ETAG, etag);
				// An empty comment still makes store write a comment line and a timestamp line
				// before the entries.
				customTranslations.store(httpResponse.getOutputStream(), "");
				httpResponse.flushBuffer();
			}
		} else {
			chain.doFilter(wrapper, httpResponse);
		}
	}

	/**
	 * Hashes "key=value\n" lines in sorted key order, so the tag ignores the Properties table's
	 * iteration order; the 20-byte SHA-1 becomes 28 Base64 characters inside W/"...".
	 */
	@SuppressWarnings("unchecked")
	private String computePropertiesWeakEtag(final Properties properties) {
		final Hasher hasher = Hashing.sha1().newHasher();
		// The double cast assumes every key is a String.
		final List<String> orderedKeys = Ordering.natural().sortedCopy((Set<String>) (Set<?>) properties.keySet());
		orderedKeys.forEach(propKey -> {
			hasher.putString(propKey, StandardCharsets.UTF_8)
				.putString("=", StandardCharsets.UTF_8)
				.putString(properties.getProperty(propKey), StandardCharsets.UTF_8)
			.putString("\n", StandardCharsets.UTF_8);
		});
		StringBuilder builder = new StringBuilder();
		builder.append(WEAK_ETAG_PREFIX);
		builder.append('"');
		builder.append(Base64.getEncoder().encodeToString(hasher.hash().asBytes()));
		builder.append('"');
		return builder.toString();
	}

	/**
	 * A dot after the last slash marks a file: "/a/b.js" is true, "/a.b/c" is false, and a path
	 * without a slash is false.
	 */
	private boolean isGuessFilePath(String pathInfo) {
		final int lastSegment = pathInfo.lastIndexOf('/');
		if (lastSegment >  -1 && pathInfo.indexOf('.', lastSegment) > -1) {
			return true;
		} else {
			return false;
		}
	}

	private boolean isFilePath(String pathInfo) {
		if (this.frontendBundle != null) {
			if (pathInfo.endsWith(".properties")) {
				return true;
			} else {
				// For package "setup" and path "/main.js" this looks up
				// "/packages/setup/dist/frontend-setup/main.js".
				final URL url = this.frontendBundle.getEntry("/packages/" + packageName + "/dist/frontend-" + packageName + pathInfo);
				if (url != null) {
					// Opening the stream separates files from directory entries; the stream is
					// closed at once.
					try (InputStream is = url.openStream()) {
						return true;
					} catch (FileNotFoundException e) {
						logger.debug("Directory, not a file consider it as html 5 url", e);
						return false;
					} catch (IOException e) {
						logger.warn("Error while reading bundle content", e);
						return false;
					}
				} else {
					return false;
				}
			}
		} else {
			return isGuessFilePath(pathInfo);
		}
	}
	
	/**
	 * Context "/ui" and URI "/ui/frontend-setup/i18n/messages.properties" give package "setup" and
	 * file "i18n/messages". Without a match, replaceFirst returns the URI unchanged, so both
	 * fields hold the full URI.
	 */
	private PackageAndFileName packageAndFileName(final HttpServletRequest request) {
		final String requestURI = request.getRequestURI();
		final String contextPath = request.getContextPath();
		final Pattern pattern = Pattern.compile("^" + Pattern.quote(contextPath) + "/frontend-([^/]+)/(.*)\\.properties$");
		return new PackageAndFileName(
				pattern.matcher(requestURI).replaceFirst("$1"),
				pattern.matcher(requestURI).replaceFirst("$2"));
	}

	/**
	 * Null means no custom translations, so every .properties request goes to the chain.
	 */
	private TranslationsService getTranslationService() {
		return translationsService;
	}

	/**
	 * Replaces the service fetched in init; a later init call overwrites it again.
	 */
	void setTranslationsService(TranslationsService newTranslationsService) {
		this.translationsService = newTranslationsService;
	}

	@Override
	public void destroy() {
	}
}
