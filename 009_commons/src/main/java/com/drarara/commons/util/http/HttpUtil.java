package com.drarara.commons.util.http;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.util.EntityUtils;

import com.drarara.commons.util.lang.SystemProperties;

/**
 * Utility class to run HTTP requests with the Apache HTTP client
 */
public final class HttpUtil {

	public static final class NotSuccessHttpException extends RuntimeException {

		private final StatusLine statusLine;

		public NotSuccessHttpException(final StatusLine statusLine) {
			super("HTTP status code is not a 2xx: HTTP " + statusLine.getStatusCode() + " : "
					+ statusLine.getReasonPhrase());
			this.statusLine = statusLine;
		}

		public int getStatusCode() {
			return statusLine.getStatusCode();
		}

		/**
		 * Only 5xx statuses count as recoverable for the retrying get.
		 */
		public boolean isRecoverable() {
			if (getStatusCode() >= 500 && getStatusCode() < 600) {
				return true;
			}
			return false;
		}
	}

	/** The milliseconds to connect, unless the system property xdm.http.connectTimeout tells otherwise. */
	private static final int CONNECT_TIMEOUT = SystemProperties.intProp("xdm.http.connectTimeout", 30000); //$NON-NLS-1$

	/** The milliseconds to wait for data, unless the system property xdm.http.socketTimeout tells otherwise. */
	private static final int SOCKET_TIMEOUT = SystemProperties.intProp("xdm.http.socketTimeout", 60000); //$NON-NLS-1$

	private HttpUtil() {
	}

	/**
	 * Makes the clients of pBuilder trust the certificates and use the protocols of the Java runtime
	 * (its trust store and the javax.net.ssl system properties).
	 */
	public static void configureSsl(HttpClientBuilder pBuilder) {
		pBuilder.setSSLSocketFactory(SSLConnectionSocketFactory.getSystemSocketFactory());
	}

	/**
	 * Gives the clients of pBuilder their connect and socket timeouts.
	 */
	public static void configureTimeout(HttpClientBuilder pBuilder) {
		pBuilder.setDefaultRequestConfig(RequestConfig.custom().setConnectTimeout(CONNECT_TIMEOUT).setConnectionRequestTimeout(CONNECT_TIMEOUT)
				.setSocketTimeout(SOCKET_TIMEOUT).build());
	}

	/**
	 * Use this method to create an Apache HTTP client using a connection pool
	 * 
	 * @param urlForProxyDetermination URL address to determinate proxy value from the system properties
	 * @return Apache HTTP client
	 */
	public static CloseableHttpClient createHttpClient(String urlForProxyDetermination) {

		final DefaultHttpClient client = new DefaultHttpClient(new PoolingClientConnectionManager());

		if (urlForProxyDetermination != null) {

			URI uriForProxyDetermintation = null;

			try {
				// A malformed URL is not an error here; the client is returned without a proxy.
				uriForProxyDetermintation = new URI(urlForProxyDetermination);
			} catch (URISyntaxException e) {
				// invalid URL: no proxy is configured
			}

			if (uriForProxyDetermintation != null) {

				final ProxySelector ps = ProxySelector.getDefault();
				final List<Proxy> proxyList = ps.select(uriForProxyDetermintation);
				// Only the first proxy chosen by the JVM default selector is considered; it must
				// be of type HTTP to be applied.
				final Proxy proxy = proxyList.get(0);

				if (proxy != null && proxy.type() == Proxy.Type.HTTP) {

					final InetSocketAddress addr = (InetSocketAddress) proxy.address();

					if (addr != null) {
						final String proxyHostName = addr.getHostName();
						final int proxyPort = addr.getPort();

						final HttpHost proxyHost = new HttpHost(proxyHostName, proxyPort);

						// Sets the default proxy route for every request sent by this client, not
						// only for the URL used to pick it.
						client.getParams().setParameter("http.route.default-proxy", proxyHost);
					}

				}

			}
		}

		return client;

	}

	/**
	 * This method is used to execute a GET request on the url given in parameter
	 * 
	 * @param httpClient the HTTP client
	 * @param url the url where the request is done
	 * @return If status code is not a 2xx, {@link Exception} is thrown otherwise the server return body
	 */
	public static String get(HttpClient httpClient, String url) {
		final HttpGet get = new HttpGet(url);
		try {
			final HttpResponse response = httpClient.execute(get);

			final StatusLine statusLine = response.getStatusLine();
			final int statusCode = statusLine.getStatusCode();

			if (statusCode < 200 || statusCode >= 300) {
				// The body of a non-2xx response is consumed so the pooled connection is released
				// before the exception propagates.
				EntityUtils.consume(response.getEntity());
				throw new NotSuccessHttpException(statusLine);
			}

			final HttpEntity entity = response.getEntity();
			if (entity == null) {
				// A 2xx response without an entity yields null rather than an empty string.
				return null;
			}

			return EntityUtils.toString(entity);

		} catch (IOException ioe) {
			// I/O failures are wrapped unchecked, so the retrying overload never retries them.
			throw new RuntimeException(ioe);
		}

	}
	
	/**
	 * This method is used to execute a GET request on the url given in parameter
	 * 
	 * @param httpClient the HTTP client
	 * @param url the url where the request is done
	 * @param maxAttempts the max attempts for a request on 5xx http status code
	 * @return If status code is not a 2xx, {@link Exception} is thrown otherwise the server return body
	 */
	public static String get(HttpClient httpClient, String url, int maxAttempts) {
		int attempts = 0;
		while (true) {
			try {
				return get(httpClient, url);
			} catch (NotSuccessHttpException e) {
				// The counter is incremented before the comparison, so maxAttempts is the total
				// number of calls including the first: with 3, two retries follow a 5xx and the
				// third 5xx is rethrown; with 0 or 1 nothing is retried. Non-5xx statuses are
				// rethrown at once, and there is no delay between attempts.
				if(++attempts<maxAttempts && e.isRecoverable()) {
					continue;
				} 
				throw e;
			}
		}
		
	}

	public static void close(HttpClient httpClient) {
	}
}
