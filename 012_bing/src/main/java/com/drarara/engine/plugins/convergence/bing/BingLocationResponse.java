/*
 * Wraps one parsed JSON reply and exposes selected fields as strings. The constructor walks
 * resourceSets[0].resources[0] once and keeps its address object, the resource itself and the
 * coordinates of the first geocode point; top-level fields are read from the raw object. Getters
 * return "" (or "0" for the status code) when a part or field is missing or JSON null, and throw
 * UnsupportedOperationException when a field has an unexpected type.
 */
package com.drarara.engine.plugins.convergence.bing;

import org.eclipse.rap.json.JsonArray;
import org.eclipse.rap.json.JsonObject;
import org.eclipse.rap.json.JsonValue;

/**
 * <p>
 * Model of a parsed json location response from Bing service.
 */
public class BingLocationResponse {

	/**
	 * These three stay null when the reply lacks the matching part, and every getter treats null
	 * as "no value".
	 */
	private JsonObject address = null;
	private JsonObject resource = null;
	private JsonArray coordinates = null;

	private final JsonObject rawJsonObject;

	/**
	 * Package-private, so only the geocoding service in this package builds instances.
	 */
	BingLocationResponse(JsonObject rawJsonObject) {
		this.rawJsonObject = rawJsonObject;
		extractValuesFromRawObject();
	}

	public String getAddressline() throws UnsupportedOperationException {
		return stringValueOrEmpty(this.address, "addressLine");
	}

	public String getAdminDistrict() {
		return stringValueOrEmpty(this.address, "adminDistrict");
	}

	public String getAdminDistrict2() {
		return stringValueOrEmpty(this.address, "adminDistrict2");
	}

	public String getAuthenticationResultCode() {
		return stringValueOrEmpty(rawJsonObject, "authenticationResultCode");
	}

	public String getConfidence() {
		return stringValueOrEmpty(resource, "confidence");
	}

	public String getCountryRegion() {
		return stringValueOrEmpty(address, "countryRegion");
	}

	public String getFormattedAddress() {
		return stringValueOrEmpty(address, "formattedAddress");
	}

	public String getLatitude() {
		if (coordinates != null) {
			// Index 0 holds latitude and index 1 longitude: coordinates [47.64, -122.13] give
			// "47.64" here and "-122.13" from getLongitude.
			Double doubleValue = coordinates.get(0).asDouble();
			return doubleValue.toString();
		}
		return "";
	}

	public String getLongitude() {
		if (coordinates != null) {
			Double doubleValue = coordinates.get(1).asDouble();
			return doubleValue.toString();
		}
		return "";
	}

	public String getLocality() {
		return stringValueOrEmpty(address, "locality");
	}

	public String getMatchCode() {
		// Only the first entry of the matchCodes array is returned.
		if (resource != null) {
			JsonValue code = resource.get("matchCodes");
			if (code != null) {
				JsonValue valueCode = code.asArray().get(0);
				if (valueCode != null) {
					return valueCode.asString();
				}
			}
		}
		return "";
	}

	public String getPostalCode() {
		return stringValueOrEmpty(address, "postalCode");
	}

	public String getPostalTown() {
		return stringValueOrEmpty(address, "postalTown");
	}

	public String getHTTPStatusCode() {
		// A missing or null statusCode yields 0, which is returned as "0".
		return integerValueOrZero(rawJsonObject, "statusCode").toString();
	}

	public String getHTTPStatusDescription() {
		return stringValueOrEmpty(rawJsonObject, "statusDescription");
	}

	private void extractValuesFromRawObject() {
		JsonValue resourceSets = rawJsonObject.get("resourceSets");
		// Each level is checked for presence, and each array for a first element, before
		// descending; asArray and asObject throw UnsupportedOperationException if a level has
		// another JSON type.
		if (resourceSets != null && resourceSets.asArray().size() > 0) {
			JsonValue jsRessource = resourceSets.asArray().get(0).asObject().get("resources");

			if (jsRessource != null && jsRessource.asArray().size() > 0) {
				resource = jsRessource.asArray().get(0).asObject();
			}
			if (resource != null) {
				JsonValue address = resource.get("address");
				if (address != null) {
					this.address = address.asObject();
				}
				JsonValue geocodePoints = resource.get("geocodePoints");
				if (geocodePoints != null) {
					JsonValue jsCoordinate = geocodePoints.asArray().get(0).asObject().get("coordinates");
					if (jsCoordinate != null) {
						coordinates = jsCoordinate.asArray();
					}
				}
			}
		}
	}

	private static String stringValueOrEmpty(JsonObject jsonObject, String fieldName)
	        throws UnsupportedOperationException {
		if (jsonObject == null) {
			return "";
		}
		JsonValue value = jsonObject.get(fieldName);
		// A JSON null is handled the same way as a missing field.
		if (value == null || value.isNull()) {
			return "";
		} else {
			return value.asString();
		}
	}

	private static Integer integerValueOrZero(JsonObject jsonObject, String fieldName)
	        throws UnsupportedOperationException {
		if (jsonObject == null) {
			return 0;
		}
		JsonValue value = jsonObject.get(fieldName);
		if (value == null || value.isNull()) {
			return 0;
		} else {
			return value.asInt();
		}
	}
}
