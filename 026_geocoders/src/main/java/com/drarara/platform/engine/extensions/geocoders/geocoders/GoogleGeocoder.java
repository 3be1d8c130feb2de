/*
 * Builds a Geocoding API request URL from the address and the parameters set so far, fetches it
 * with an HttpRetriever, and hands the response text to GooglePlace, which reads it or throws.
 * Parameters are held in mutable fields, so setParameter calls must come before geoCode, and one
 * instance applies them to every later call.
 */
package com.drarara.platform.engine.extensions.geocoders.geocoders;

import com.drarara.platform.engine.extensions.geocoders.common.HttpRetriever;
import com.drarara.platform.engine.extensions.geocoders.common.IGeoCoder;
import com.drarara.platform.engine.extensions.geocoders.common.IPlace;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Geocodes with the Google Geocoding API (JSON). Parameters: {@value #PARAM_GOOGLE_KEY} (the API
 * key), {@value #PARAM_GOOGLE_URL} (default {@value #DEFAULT_URL}), {@value #PARAM_LANGUAGE} and
 * {@value #PARAM_REGION}.
 */
public class GoogleGeocoder implements IGeoCoder {

	public static final String PARAM_GOOGLE_KEY = "PARAM_GOOGLE_KEY";

	public static final String PARAM_GOOGLE_URL = "PARAM_GOOGLE_URL";

	public static final String PARAM_LANGUAGE = "PARAM_LANGUAGE";

	public static final String PARAM_REGION = "PARAM_REGION";

	public static final String DEFAULT_URL = "https://maps.googleapis.com/maps/api/geocode/json";

	private String mUrl = DEFAULT_URL;

	private String mKey;

	private String mLanguage;

	private String mRegion;

	private final HttpRetriever mRetriever = new HttpRetriever();

	@Override
	public void setParameter(final String pName, final String pValue) {
		switch (pName) {
		case PARAM_GOOGLE_KEY:
			mKey = pValue;
			break;
		case PARAM_GOOGLE_URL:
			// A null or blank URL falls back to DEFAULT_URL instead of leaving an unusable base.
			mUrl = pValue == null || pValue.isBlank() ? DEFAULT_URL : pValue;
			break;
		case PARAM_LANGUAGE:
			mLanguage = pValue;
			break;
		case PARAM_REGION:
			mRegion = pValue;
			break;
		default:
			break;
		}
	}

	/**
	 * @return the URL of the request for the address
	 */
	String getRequestUrl(final String pAddress) {
		// Uses & when the base URL already holds a query, so a base ending in ?x=1 gives
		// ?x=1&address=...; each value is UTF-8 form-encoded, so 10 Main St becomes 10+Main+St.
		final StringBuilder url = new StringBuilder(mUrl).append(mUrl.contains("?") ? '&' : '?').append("address=").append(encode(pAddress));
		// Key, language and region are appended only when non-blank, so unset parameters leave no
		// empty query fields.
		if (mKey != null && !mKey.isBlank()) {
			url.append("&key=").append(encode(mKey));
		}
		if (mLanguage != null && !mLanguage.isBlank()) {
			url.append("&language=").append(encode(mLanguage));
		}
		if (mRegion != null && !mRegion.isBlank()) {
			url.append("&region=").append(encode(mRegion));
		}
		return url.toString();
	}

	@Override
	public IPlace geoCode(final String pAddress) {
		return new GooglePlace(mRetriever.retrieve(getRequestUrl(pAddress)));
	}

	private static String encode(final String pText) {
		return URLEncoder.encode(pText, StandardCharsets.UTF_8);
	}
}
