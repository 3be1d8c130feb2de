/*
 * Builds a PlaceFinder request URL from the address and the parameters set so far, fetches it with
 * an HttpRetriever, and hands the response text to YahooPlace. Parameters live in mutable fields,
 * so setParameter calls must come before geoCode, and they apply to every later call on the
 * instance.
 */
package com.drarara.platform.engine.extensions.geocoders.geocoders;

import com.drarara.platform.engine.extensions.geocoders.common.HttpRetriever;
import com.drarara.platform.engine.extensions.geocoders.common.IGeoCoder;
import com.drarara.platform.engine.extensions.geocoders.common.IPlace;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Geocodes with a Yahoo PlaceFinder service (JSON responses, read by {@link YahooPlace}).
 * Parameters: {@value #PARAM_YAHOO_URL} (default {@value #DEFAULT_URL}), {@value #PARAM_YAHOO_APPID}
 * (the application ID) and {@value #PARAM_LOCALE}.
 */
public class YahooGeocoder implements IGeoCoder {

	public static final String PARAM_YAHOO_URL = "PARAM_YAHOO_URL";

	public static final String PARAM_YAHOO_APPID = "PARAM_YAHOO_APPID";

	public static final String PARAM_LOCALE = "PARAM_LOCALE";

	public static final String DEFAULT_URL = "http://where.yahooapis.com/geocode";

	private String mUrl = DEFAULT_URL;

	private String mAppID;

	private String mLocale;

	private final HttpRetriever mRetriever = new HttpRetriever();

	@Override
	public void setParameter(final String pName, final String pValue) {
		switch (pName) {
		case PARAM_YAHOO_URL:
			// A null or blank URL restores DEFAULT_URL.
			mUrl = pValue == null || pValue.isBlank() ? DEFAULT_URL : pValue;
			break;
		case PARAM_YAHOO_APPID:
			mAppID = pValue;
			break;
		case PARAM_LOCALE:
			mLocale = pValue;
			break;
		default:
			break;
		}
	}

	/**
	 * @return the URL of the request for the address
	 */
	String getRequestUrl(final String pAddress) {
		// Uses & when the base already holds a query, and always adds flags=J after the UTF-8
		// encoded address, so 10 Main St gives ?q=10+Main+St&flags=J after the base.
		final StringBuilder url = new StringBuilder(mUrl).append(mUrl.contains("?") ? '&' : '?').append("q=").append(encode(pAddress))
				.append("&flags=J");
		// The app ID and locale are added only when non-blank, after flags=J, so unset parameters
		// leave no empty query fields.
		if (mAppID != null && !mAppID.isBlank()) {
			url.append("&appid=").append(encode(mAppID));
		}
		if (mLocale != null && !mLocale.isBlank()) {
			url.append("&locale=").append(encode(mLocale));
		}
		return url.toString();
	}

	@Override
	public IPlace geoCode(final String pAddress) {
		return new YahooPlace(mRetriever.retrieve(getRequestUrl(pAddress)));
	}

	private static String encode(final String pText) {
		return URLEncoder.encode(pText, StandardCharsets.UTF_8);
	}
}
