/*
 * Calls a configured HTTP service and turns its JSON response into typed output values. The
 * constructor normalises the method and body format and builds one HttpClient that every call
 * reuses. invoke fills the URL and body placeholders with the input values and adds the Accept,
 * Content-Type and configured headers. It then sends the request, rejects statuses outside 2xx and
 * hands the body to readOutputs. readOutputs parses the JSON once, select walks each output's
 * path, and convert turns the element it finds into the Java type of the output's data type.
 * Failures of the call, the parse or a conversion are raised as RestInvocationException naming the
 * client.
 */
package com.drarara.platform.repository.domain.restclient;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.drarara.platform.repository.domain.repository.DataType;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A REST client ready to call: the values of the inputs replace the {name} placeholders of its URL
 * (URL-encoded) and of its request body (as text), sent as its body format (its media type, else told
 * from the body) with its request headers; the response is read as JSON, and each output
 * is the value at its path (such as results[0].geometry.lat, optionally starting with $.),
 * converted to its data type.
 */
public class RestClientInstance {

	/** An output of the client: its name, data type and path. */
	public record Output(String name, DataType dataType, String path) {
	}

	/**
	 * The limit on waiting for each response. Connecting has its own 30-second limit, set in the
	 * constructor.
	 */
	static final Duration TIMEOUT = Duration.ofSeconds(60);

	/**
	 * Matches {name} where name is one or more word characters. Other braces, such as those of a
	 * JSON body, stay as they are unless they enclose only such a name.
	 */
	private static final Pattern PLACEHOLDER = Pattern.compile("\\{(\\w+)\\}");

	/**
	 * Each match is one step of a path. Group 1 is an object key, meaning any run without dots or
	 * brackets, and group 2 is an array index in brackets. Dots only separate steps, so a.b and
	 * a..b walk the same keys.
	 */
	private static final Pattern SEGMENT = Pattern.compile("([^.\\[\\]]+)|\\[(\\d+)\\]");

	private final String mName;

	private final String mUrl;

	private final String mHttpMethod;

	private final String mRequestBody;

	private final String mRequestBodyFormat;

	private final String mRequestHeaders;

	private final List<Output> mOutputs;

	private final HttpClient mHttpClient;

	public RestClientInstance(final String pName, final String pUrl, final String pHttpMethod, final String pRequestBody,
			final String pRequestBodyFormat, final String pRequestHeaders, final List<Output> pOutputs) {
		mName = pName;
		mUrl = pUrl;
		// A null or blank method becomes GET. Otherwise it is trimmed and upper-cased, so " post "
		// is sent as POST.
		mHttpMethod = pHttpMethod == null || pHttpMethod.isBlank() ? "GET" : pHttpMethod.trim().toUpperCase();
		mRequestBody = pRequestBody;
		// A blank format is stored as null, which makes invoke choose the Content-Type from the
		// body.
		mRequestBodyFormat = pRequestBodyFormat == null || pRequestBodyFormat.isBlank() ? null : pRequestBodyFormat.trim();
		mRequestHeaders = pRequestHeaders;
		// List.copyOf fixes the outputs at construction. It throws NullPointerException on a null
		// list or a null entry.
		mOutputs = List.copyOf(pOutputs);
		// Built once and reused by every invoke. Redirect.NORMAL follows redirects except from
		// HTTPS to HTTP.
		mHttpClient = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(30)).followRedirects(HttpClient.Redirect.NORMAL).build();
	}

	public String getName() {
		return mName;
	}

	/**
	 * Calls the service.
	 *
	 * @param pInputs the values of the inputs by name; a missing or null value gives an empty text
	 * @return the value of each output by name, null when the response does not hold it
	 */
	public Map<String, Object> invoke(final Map<String, Object> pInputs) throws RestInvocationException {
		// Values are URL-encoded in the URL but inserted as plain text in the body. A blank body
		// template means the request is sent with no body.
		final String url = substitute(mUrl, pInputs, true);
		final String body = mRequestBody == null || mRequestBody.isBlank() ? null : substitute(mRequestBody, pInputs, false);
		final HttpResponse<String> response;
		try {
			// URI.create throws IllegalArgumentException when the substituted values leave the URL
			// invalid, and the catch below reports it like a send failure.
			final HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url)).timeout(TIMEOUT).header("Accept", "application/json");
			if (body == null) {
				request.method(mHttpMethod, HttpRequest.BodyPublishers.noBody());
			} else {
				final String trimmed = body.trim();
				// Without a configured format the type is told from the body. Trimmed text
				// starting with { or [ is sent as application/json, and anything else as
				// text/plain.
				request.header("Content-Type", mRequestBodyFormat != null ? mRequestBodyFormat
						: trimmed.startsWith("{") || trimmed.startsWith("[") ? "application/json" : "text/plain");
				request.method(mHttpMethod, HttpRequest.BodyPublishers.ofString(body, StandardCharsets.UTF_8));
			}
			// Headers are written one per line, split at any line break, and blank lines are
			// skipped. Each line is split at its first colon only, so "Authorization: Bearer a:b"
			// keeps "Bearer a:b". setHeader replaces an Accept or Content-Type set above.
			for (final String line : mRequestHeaders == null ? new String[0] : mRequestHeaders.split("\\R")) {
				if (!line.isBlank()) {
					final String[] header = line.split(":", 2);
					if (header.length < 2) {
						throw new IllegalArgumentException("not a header \"Name: value\": " + line);
					}
					request.setHeader(header[0].trim(), header[1].trim());
				}
			}
			response = mHttpClient.send(request.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
		} catch (final IOException | IllegalArgumentException e) {
			throw new RestInvocationException("The REST client " + mName + " cannot call " + url + ": " + e.getMessage(), e);
		} catch (final InterruptedException e) {
			// Restores the interrupt flag cleared by the caught exception, so callers further up
			// still see the interruption.
			Thread.currentThread().interrupt();
			throw new RestInvocationException("The call of the REST client " + mName + " was interrupted", e);
		}
		// Any status outside 200 to 299 fails the call, including a redirect that was not
		// followed. The message carries at most 500 characters of the body.
		if (response.statusCode() < 200 || response.statusCode() >= 300) {
			throw new RestInvocationException("The REST client " + mName + " got the status " + response.statusCode() + ": " + abbreviate(response.body()));
		}
		return readOutputs(response.body());
	}

	/**
	 * @return the value of each output, read from a JSON response
	 */
	Map<String, Object> readOutputs(final String pResponse) throws RestInvocationException {
		final Map<String, Object> result = new LinkedHashMap<>();
		// With no outputs the body is never parsed, so a response that is not JSON is accepted.
		if (mOutputs.isEmpty()) {
			return result;
		}
		final JsonElement root;
		try {
			// An empty or blank body gives a null root, and every output is then null rather than
			// an error.
			root = pResponse == null || pResponse.isBlank() ? null : JsonParser.parseString(pResponse);
		} catch (final JsonParseException e) {
			throw new RestInvocationException("The response of the REST client " + mName + " is not JSON: " + abbreviate(pResponse), e);
		}
		for (final Output output : mOutputs) {
			final JsonElement value = root == null ? null : select(root, output.path());
			try {
				result.put(output.name(), convert(value, output.dataType()));
			} catch (final RuntimeException e) {
				throw new RestInvocationException("The output " + output.name() + " of the REST client " + mName + " is not a "
						+ output.dataType() + ": " + value, e);
			}
		}
		return result;
	}

	static String substitute(final String pText, final Map<String, Object> pInputs, final boolean pUrlEncode) {
		if (pText == null) {
			return null;
		}
		final Matcher matcher = PLACEHOLDER.matcher(pText);
		final StringBuilder result = new StringBuilder();
		while (matcher.find()) {
			final Object value = pInputs == null ? null : pInputs.get(matcher.group(1));
			// A missing or null value becomes empty text. A Date is written as its ISO-8601
			// instant in UTC, ending in Z.
			String text = value == null ? "" : value instanceof Date ? ((Date) value).toInstant().toString() : value.toString();
			if (pUrlEncode) {
				// URLEncoder encodes for HTML forms, so it turns a space into +. Replacing + with
				// %20 gives the form a URL path needs. A literal + in the value was already
				// encoded as %2B, so the replace leaves it alone.
				text = URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20");
			}
			// quoteReplacement keeps a $ or \ in the value from being read as a group reference.
			matcher.appendReplacement(result, Matcher.quoteReplacement(text));
		}
		matcher.appendTail(result);
		return result.toString();
	}

	/**
	 * @return the element at the path, null when there is none
	 */
	static JsonElement select(final JsonElement pRoot, final String pPath) {
		if (pPath == null || pPath.isBlank()) {
			return pRoot;
		}
		String path = pPath.trim();
		// Only the $ is removed here. The matcher skips the dot that follows, so $.a.b and a.b
		// select the same element.
		if (path.startsWith("$")) {
			path = path.substring(1);
		}
		JsonElement current = pRoot;
		final Matcher matcher = SEGMENT.matcher(path);
		// Example: the path results[0].geometry.lat on {"results":[{"geometry":{"lat":1.5}}]}
		// steps through the key results, the index 0, the key geometry and the key lat, and yields
		// 1.5.
		while (matcher.find()) {
			// A step past a missing key or a JSON null ends the walk with null instead of failing.
			if (current == null || current.isJsonNull()) {
				return null;
			}
			if (matcher.group(1) != null) {
				if (!current.isJsonObject()) {
					return null;
				}
				current = ((JsonObject) current).get(matcher.group(1));
			} else {
				if (!current.isJsonArray()) {
					return null;
				}
				final JsonArray array = (JsonArray) current;
				// Indexes are digits only, so a negative index never matches, and an index past
				// the end of the array gives null.
				final int index = Integer.parseInt(matcher.group(2));
				current = index < array.size() ? array.get(index) : null;
			}
		}
		// A JSON null at the end is reported as null, just like a missing element.
		return current == null || current.isJsonNull() ? null : current;
	}

	static Object convert(final JsonElement pValue, final DataType pType) {
		if (pValue == null) {
			return null;
		}
		if (!pValue.isJsonPrimitive()) {
			// An object or array is returned as its JSON text, whatever the data type.
			return pValue.toString();
		}
		final String text = pValue.getAsString();
		// A null data type is treated as STRING.
		switch (pType == null ? DataType.STRING : pType) {
		case NUMBER:
			// Example: the JSON value 1.50 gives BigDecimal 1.50 with its scale kept. Text that is
			// not a number throws NumberFormatException.
			return new BigDecimal(text.trim());
		case BOOLEAN:
			// A JSON boolean is taken as it is. A string or number goes through Boolean.valueOf,
			// so only "true", in any letter case, gives true.
			return pValue.getAsJsonPrimitive().isBoolean() ? pValue.getAsBoolean() : Boolean.valueOf(text.trim());
		case DATE:
		case TIMESTAMP:
			return toDate(text.trim());
		case UUID:
			return UUID.fromString(text.trim());
		case BINARY:
			// Expects standard Base64. Invalid text throws IllegalArgumentException.
			return Base64.getDecoder().decode(text.trim());
		default:
			// Every other type returns the primitive's text, so a JSON number comes back as a
			// string.
			return text;
		}
	}

	/**
	 * Tries three forms in turn: an instant in UTC, then an ISO date-time with an offset, then a
	 * bare ISO date taken as midnight in the default time zone. If the last form also fails, its
	 * DateTimeParseException propagates.
	 */
	private static Date toDate(final String pText) {
		try {
			return Date.from(Instant.parse(pText));
		} catch (final DateTimeParseException e1) {
			try {
				return Date.from(OffsetDateTime.parse(pText).toInstant());
			} catch (final DateTimeParseException e2) {
				return Date.from(LocalDate.parse(pText).atStartOfDay(ZoneId.systemDefault()).toInstant());
			}
		}
	}

	private static String abbreviate(final String pText) {
		if (pText == null) {
			return "";
		}
		// Keeps error messages to the first 500 characters of the body and appends ... when the
		// body is cut.
		return pText.length() > 500 ? pText.substring(0, 500) + "..." : pText;
	}
}
