/*
 * Turns an address into a parsed geocoding result by building a query URL from the input fields,
 * sending it as an HTTP GET through one shared HttpClient, and parsing the JSON body into a
 * BingLocationResponse. A success status whose rate-limit header is not "0" is treated as an
 * overloaded server, and the request is repeated after a pause up to the configured count.
 * Non-success statuses and I/O errors end the query at once with an exception. Invalid JSON or a
 * wrongly typed field becomes a MalformedResponseException and access errors become a
 * ServerAccessException, both subclasses of BingGeocodingException. The client is created in the
 * constructor and must be released with close().
 */
package com.drarara.engine.plugins.convergence.bing;

import com.drarara.commons.util.http.HttpUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.eclipse.rap.json.JsonObject;
import org.eclipse.rap.json.ParseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Service acting as a client to the bing geocoding web service. This service
 * allows transforming a {@link BingLocationInput input address} into a
 * {@link BingLocationResponse parsed location}.
 * <p>
 * <bold>Warning</bold> : instances of this class must be closed after use.
 * 
 */
public final class BingLocationGeocodingService {
	/**
	 * <p>
	 * base exception for errors while getting or reading the json response of
	 * the bing server
	 */
	public static class BingGeocodingException extends RuntimeException {

		public BingGeocodingException() {
			super();
		}

		public BingGeocodingException(String message, Throwable cause) {
			super(message, cause);
		}

		public BingGeocodingException(String message) {
			super(message);
		}

		public BingGeocodingException(Throwable cause) {
			super(cause);
		}

	}

	/**
	 * thrown in case of error while contacting the bing server
	 */
	public static class ServerAccessException extends BingGeocodingException {

		public ServerAccessException(String message, Throwable cause) {
			super(message, cause);
		}

		public ServerAccessException(String message) {
			super(message);
		}

		/**
		 * Builds the message from the current settings; with the defaults it reads "Server still
		 * overloaded after 3 number of retry of 1000 ms".
		 */
		public static ServerAccessException serverStillOveroadedAfterMaxRetry(int overloadedServerMaxRetry,
		        int overloadedServerRetryIntervalMillis) {
			return new ServerAccessException(
			        "Server still overloaded after " + overloadedServerMaxRetry + " number of retry of "
			                + overloadedServerRetryIntervalMillis + " ms");
		}
	}

	/**
	 * exception throwned in case of error while retrieving matching location
	 * from response
	 */
	static class MalformedResponseException extends BingGeocodingException {

		private MalformedResponseException(String message, Throwable cause) {
			super(message, cause);
		}

		private MalformedResponseException(String message) {
			super(message);
		}

		/**
		 * Puts the whole raw response text into the message, so the log shows exactly what failed
		 * to parse.
		 */
		public static MalformedResponseException malformedJsonException(String jsonResponse,
		        ParseException jsonParseException) {
			return new MalformedResponseException("Response is not valid json:\n" + jsonResponse,
			        jsonParseException);
		}

		/**
		 * The detail is the message of the UnsupportedOperationException raised when a JSON field
		 * has an unexpected type.
		 */
		public static MalformedResponseException invalidJsonResponseStructure(String detail) {
			return new MalformedResponseException("Response json does not follow the expected structure: " + detail);
		}

	}

	/**
	 * Pause in milliseconds between attempts while the server reports its rate limit as reached.
	 */
	public static final int DEFAULT_DELAY = 1000;
	/**
	 * Total number of requests sent, first one included, before giving up on an overloaded server.
	 */
	public static final int DEFAULT_RETRY = 3;

	/**
	 * <p>
	 * Header of Microsoft Response indicating if web service limit rate is
	 * reached
	 */
	private static final String MS_RATE_LIMIT_HEADER = "X-MS-BM-WS-INFO";
	/**
	 * <p>
	 * Value for {@link #MS_RATE_LIMIT_HEADER} signaling no limitation is
	 * reached
	 */
	private static final String LIMIT_NOT_REACHED = "0";

	protected final Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * One client per service instance, reused by every geocode call until close() releases it.
	 */
	private final CloseableHttpClient httpClient;
	private final String bingKey;
	private final String bingBaseUrl;

	/**
	 * Both settings are read on each query, so changes through the setters apply to the next
	 * geocode call.
	 */
	private int overloadedServerMaxRetry = DEFAULT_RETRY;
	private int overloadedServerRetryIntervalMillis = DEFAULT_DELAY;

	/**
	 * The key is kept only to append it to each query URL and to mask it again in log and error
	 * text.
	 */
	public BingLocationGeocodingService(String bingBaseUrl, String bingKey) {
		this.bingBaseUrl = bingBaseUrl;
		this.bingKey = bingKey;
		this.httpClient = HttpUtil.createHttpClient(bingBaseUrl);
	}

	public int getOverloadedServerMaxRetry() {
		return overloadedServerMaxRetry;
	}

	public void setOverloadedServerMaxRetry(int overloadedServerMaxRetry) {
		this.overloadedServerMaxRetry = overloadedServerMaxRetry;
	}

	public int getOverloadedServerRetryDelay() {
		return overloadedServerRetryIntervalMillis;
	}

	public void setOverloadedServerRetryDelay(int overloadedServerRetryDelay) {
		this.overloadedServerRetryIntervalMillis = overloadedServerRetryDelay;
	}

	/**
	 * Wraps the checked IOException so callers such as tearDown need no throws clause.
	 */
	public void close() {
		try {
			httpClient.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Any runtime failure is logged at debug level with the key masked and then rethrown
	 * unchanged, so callers still see the exact exception type.
	 */
	public BingLocationResponse geocode(BingLocationInput inputAddress) throws BingGeocodingException {
		String url = buildGeocodingUrl(inputAddress);
		try {
			return queryJsonResponse(url);
		} catch (RuntimeException e) {
			logger.debug("geoCode failed for address={} url={} error:\n{}", inputAddress, maskKey(url), e);
			throw e;
		}
	}

	/**
	 * hides the bing key in an url meant for logs and messages
	 */
	private String maskKey(String url) {
		// Matches the literal "key=" plus key text that buildGeocodingUrl appends, so masking
		// works only while the key is added in that exact form.
		return url.replace("key=" + bingKey, "key=***");
	}

	/**
	 * builds the full geocoding url
	 */
	private String buildGeocodingUrl(BingLocationInput inputAddress) {
		try {
			final String encoding = "UTF-8";
			// The builder is never empty, because it starts with the base URL followed by "?".
			StringBuilder stringUrl = new StringBuilder(bingBaseUrl);
			stringUrl.append("?");
			// Each non-null input part becomes one URL-encoded parameter, for example city "New
			// York" gives "&locality=New+York"; null parts are left out, while empty strings are
			// still sent.
			if (inputAddress.getAddressLine() != null) {
				stringUrl.append(putUrlParameterSymbol(stringUrl.toString()) + "addressLine="
				        + URLEncoder.encode(inputAddress.getAddressLine(), encoding));
			}
			if (inputAddress.getCity() != null) {
				stringUrl.append(putUrlParameterSymbol(stringUrl.toString()) + "locality="
				        + URLEncoder.encode(inputAddress.getCity(), encoding));
			}
			if (inputAddress.getCountry() != null) {
				stringUrl.append(putUrlParameterSymbol(stringUrl.toString()) + "country="
				        + URLEncoder.encode(inputAddress.getCountry(), encoding));
			}
			if (inputAddress.getPostalCode() != null) {
				stringUrl.append(putUrlParameterSymbol(stringUrl.toString()) + "postalcode="
				        + URLEncoder.encode(inputAddress.getPostalCode(), encoding));
			}
			// "o=json" asks for a JSON reply; the key is appended last and is not URL-encoded.
			stringUrl.append("&o=json&key=" + bingKey);
			return stringUrl.toString();
		} catch (UnsupportedEncodingException e) {
			// The Java platform must support UTF-8, so this branch cannot be reached.
			throw new AssertionError(e);
		}
	}

	/**
	 * queries for the json response
	 */
	private BingLocationResponse queryJsonResponse(String url) {
		// The same HttpGet object is executed again on every attempt.
		HttpGet get = new HttpGet(url);
		try {
			int tryCount = 0;
			do {
				HttpResponse httpResponse = httpClient.execute(get);

				StatusLine statusLine = httpResponse.getStatusLine();
				int statusCode = statusLine.getStatusCode();

				if (statusCode >= 200 && statusCode < 300) {
					Header rateLimitHeader = httpResponse.getFirstHeader(MS_RATE_LIMIT_HEADER);
					// The body is parsed only when the header is present and equal to "0"; a
					// missing header counts as limit reached and leads to another attempt.
					if (rateLimitHeader != null && LIMIT_NOT_REACHED.equals(rateLimitHeader.getValue())) {
						String jsonResponse = EntityUtils.toString(httpResponse.getEntity());
						return parseAndBuildResponse(jsonResponse);
					} else {
						if (tryCount < overloadedServerMaxRetry) {
							// must release the entity before sleeping
							EntityUtils.consume(httpResponse.getEntity());
							try {
								Thread.sleep(overloadedServerRetryIntervalMillis);
							} catch (InterruptedException e) {
							}
						}
					}
				} else {
					// The body is discarded and the error is thrown at once, with no retry for a
					// non-2xx status.
					EntityUtils.consume(httpResponse.getEntity());
					throw new HttpUtil.NotSuccessHttpException(statusLine);
				}
			} while (++tryCount < overloadedServerMaxRetry);
			throw ServerAccessException.serverStillOveroadedAfterMaxRetry(overloadedServerMaxRetry,
			        overloadedServerRetryIntervalMillis);
		} catch (IOException ioe) {
			throw new ServerAccessException("Error getting response for url:" + maskKey(url), ioe);
		}
	}

	/**
	 * returns the "&" parameter separator when the url is not empty
	 */
	private String putUrlParameterSymbol(String strUrl) {
		// Returns "&" for any non-empty text and "" only for an empty string.
		if (strUrl.length() > 0) {
			return "&";
		} else {
			return "";
		}

	}

	/**
	 * @param jsonResponse
	 *            raw json text returned by the server
	 * @return Bing response
	 * @throws MalformedResponseException
	 *             on invalid json response
	 */
	BingLocationResponse parseAndBuildResponse(String jsonResponse) throws MalformedResponseException {
		// Parsing and structure checks run as two steps, so syntax errors and type errors raise
		// differently worded exceptions.
		return buildResponse(parseJsonResponse(jsonResponse));
	}

	private JsonObject parseJsonResponse(String jsonResponse) {
		try {
			// readFrom throws ParseException for text that is not valid JSON, including an empty
			// body.
			return JsonObject.readFrom(jsonResponse);
		} catch (ParseException e) {
			throw MalformedResponseException.malformedJsonException(jsonResponse, e);
		}
	}

	private BingLocationResponse buildResponse(JsonObject jsonObject) {
		try {
			BingLocationResponse bingLocationResponse = new BingLocationResponse(jsonObject);
			// Each getter is called once and its value dropped, so a field of the wrong JSON type
			// throws UnsupportedOperationException here and is reported as a malformed response,
			// not later in the caller.
			bingLocationResponse.getAddressline();
			bingLocationResponse.getAdminDistrict();
			bingLocationResponse.getAdminDistrict2();
			bingLocationResponse.getAuthenticationResultCode();
			bingLocationResponse.getConfidence();
			bingLocationResponse.getCountryRegion();
			bingLocationResponse.getFormattedAddress();
			bingLocationResponse.getHTTPStatusCode();
			bingLocationResponse.getHTTPStatusDescription();
			bingLocationResponse.getLatitude();
			bingLocationResponse.getLocality();
			bingLocationResponse.getLongitude();
			bingLocationResponse.getMatchCode();
			bingLocationResponse.getPostalCode();
			bingLocationResponse.getPostalTown();
			return bingLocationResponse;
		} catch (UnsupportedOperationException e) {
			throw MalformedResponseException.invalidJsonResponseStructure(e.getMessage());
		}

	}
}
