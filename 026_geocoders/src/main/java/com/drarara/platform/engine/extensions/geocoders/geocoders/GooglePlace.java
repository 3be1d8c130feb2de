/*
 * Parses a Google Geocoding JSON response with json-simple and copies its first result into the
 * fields of AbstractPlace, all inside the constructor. The status decides the path: ZERO_RESULTS
 * gives an empty place, any status other than OK throws, and OK reads the address components,
 * street address, geometry and quality. readComponent maps each component's types to fields,
 * quality maps the location type to a score, and toFloat turns JSON numbers or numeric text into
 * Float.
 */
package com.drarara.platform.engine.extensions.geocoders.geocoders;

import com.drarara.platform.engine.extensions.geocoders.common.AbstractPlace;
import com.drarara.platform.engine.extensions.geocoders.common.AddressComponentImpl;
import com.drarara.platform.engine.extensions.geocoders.common.BoundingBoxImpl;
import com.drarara.platform.engine.extensions.geocoders.common.CoordinatesImpl;
import com.drarara.platform.engine.extensions.geocoders.common.IAddressComponent;

import java.util.List;
import java.util.Map;

import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * The first result of a Google Geocoding API response. Its quality comes from the location type:
 * ROOFTOP 90, RANGE_INTERPOLATED 80, GEOMETRIC_CENTER 60, APPROXIMATE 40; a response without
 * results gives a place without values and the quality 0.
 */
public class GooglePlace extends AbstractPlace {

	/**
	 * @throws RuntimeException when the response is not JSON or its status is an error
	 */
	@SuppressWarnings("unchecked")
	public GooglePlace(final String pJsonResponse) {
		final Map<String, Object> response;
		try {
			// A null response is parsed as an empty object, whose missing status then fails the OK
			// check below; a JSON array or scalar fails the cast and is wrapped like a parse
			// error.
			response = (Map<String, Object>) new JSONParser().parse(pJsonResponse == null ? "{}" : pJsonResponse);
		} catch (final ParseException | ClassCastException e) {
			throw new RuntimeException("Not a Google geocoding response: " + pJsonResponse, e);
		}
		final Object status = response.get("status");
		if ("ZERO_RESULTS".equals(status)) {
			mQuality = 0;
			return;
		}
		if (!"OK".equals(status)) {
			// The message carries the status, such as REQUEST_DENIED, plus error_message when the
			// service sent one.
			throw new RuntimeException("Google geocoding failed: " + status
					+ (response.get("error_message") == null ? "" : " " + response.get("error_message")));
		}
		final List<Object> results = (List<Object>) response.get("results");
		// An OK response without results is treated like ZERO_RESULTS.
		if (results == null || results.isEmpty()) {
			mQuality = 0;
			return;
		}
		// Only the first result is read; later matches are ignored.
		final Map<String, Object> result = (Map<String, Object>) results.get(0);
		final List<Object> components = (List<Object>) result.get("address_components");
		if (components != null) {
			for (final Object element : components) {
				readComponent((Map<String, Object>) element);
			}
		}
		final List<Object> types = (List<Object>) result.get("types");
		// The formatted address is kept only when the result itself has the type street_address,
		// so a locality-level match leaves mStreetAddress null.
		if (types != null && types.contains("street_address") && result.get("formatted_address") != null) {
			mStreetAddress = new AddressComponentImpl((String) result.get("formatted_address"));
		}
		final Map<String, Object> geometry = (Map<String, Object>) result.get("geometry");
		if (geometry != null) {
			final Map<String, Object> location = (Map<String, Object>) geometry.get("location");
			if (location != null) {
				mCoordinates = new CoordinatesImpl(toFloat(location.get("lat")), toFloat(location.get("lng")));
			}
			// Prefers bounds and falls back to viewport; a box missing either corner leaves the
			// bounding box null.
			Map<String, Object> box = (Map<String, Object>) geometry.get("bounds");
			if (box == null) {
				box = (Map<String, Object>) geometry.get("viewport");
			}
			if (box != null) {
				final Map<String, Object> northEast = (Map<String, Object>) box.get("northeast");
				final Map<String, Object> southWest = (Map<String, Object>) box.get("southwest");
				if (northEast != null && southWest != null) {
					mBoundingBox = new BoundingBoxImpl(toFloat(northEast.get("lat")), toFloat(northEast.get("lng")), toFloat(southWest.get("lat")),
							toFloat(southWest.get("lng")));
				}
			}
			// Quality is set only when geometry exists; without geometry it stays null even though
			// the status was OK.
			mQuality = quality((String) geometry.get("location_type"));
		}
	}

	/**
	 * Maps the location type to a score, for example ROOFTOP to 90; null or an unlisted type gives
	 * null, not 0.
	 */
	static Integer quality(final String pLocationType) {
		if (pLocationType == null) {
			return null;
		}
		switch (pLocationType) {
		case "ROOFTOP":
			return 90;
		case "RANGE_INTERPOLATED":
			return 80;
		case "GEOMETRIC_CENTER":
			return 60;
		case "APPROXIMATE":
			return 40;
		default:
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	private void readComponent(final Map<String, Object> pComponent) {
		// When short_name is absent, AddressComponentImpl uses the long name for it.
		final IAddressComponent component = new AddressComponentImpl((String) pComponent.get("long_name"), (String) pComponent.get("short_name"));
		final List<Object> types = (List<Object>) pComponent.get("types");
		if (types == null) {
			return;
		}
		// A component with several types fills each matching field with the same object, and a
		// later component of the same type overwrites an earlier one.
		for (final Object type : types) {
			switch (String.valueOf(type)) {
			case "street_number":
				mStreetNumber = component;
				break;
			case "route":
				mRoute = component;
				break;
			case "intersection":
				mIntersection = component;
				break;
			case "country":
				mCountry = component;
				break;
			case "administrative_area_level_1":
				mAdminAreaLev1 = component;
				break;
			case "administrative_area_level_2":
				mAdminAreaLev2 = component;
				break;
			case "administrative_area_level_3":
				mAdminAreaLev3 = component;
				break;
			case "locality":
				mLocality = component;
				break;
			case "sublocality":
				mSubLocality = component;
				break;
			case "neighborhood":
				mNeighborhood = component;
				break;
			case "premise":
				mPremise = component;
				break;
			case "subpremise":
				mSubPremise = component;
				break;
			case "postal_code":
				mPostalCode = component;
				break;
			case "natural_feature":
				mNaturalFeature = component;
				break;
			case "airport":
				mAirport = component;
				break;
			case "park":
				mPark = component;
				break;
			case "point_of_interest":
				mPointOfInterest = component;
				break;
			case "post_box":
				mPostBox = component;
				break;
			case "floor":
				mFloor = component;
				break;
			case "room":
				mRoom = component;
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Accepts any Number or parses the value's text, so the string 48.85 gives 48.85f; null stays
	 * null.
	 */
	private static Float toFloat(final Object pValue) {
		if (pValue instanceof Number) {
			return ((Number) pValue).floatValue();
		}
		return pValue == null ? null : Float.valueOf(pValue.toString());
	}
}
