/*
 * Wraps a parsed geocoding JSON reply and gives its fields back as strings. The root-level getters
 * read this object directly. The address, confidence, match-code and coordinate getters read
 * values that extractValues caches, so they return empty strings until it has run. A field that is
 * missing or JSON null gives "", or 0 for the status code.
 */
package com.drarara.engine.plugins.convergence.bing;

import org.eclipse.rap.json.JsonArray;
import org.eclipse.rap.json.JsonObject;
import org.eclipse.rap.json.JsonValue;

public class ConvergenceBingJsonResponse extends JsonObject {
	
	private JsonObject address = null;
	private JsonObject resource = null;
	private JsonArray coordinates = null;

	public ConvergenceBingJsonResponse(JsonObject readFrom) {
		super(readFrom);
	}
	
	public String getAddressline() throws UnsupportedOperationException  {
		return stringValue(address , "addressLine");
	}

	public String getAdminDistrict() {
		return stringValue(address , "adminDistrict");

	}

	public String getAdminDistrict2() {
		return stringValue(address , "adminDistrict2");

	}

	public String getAuthenticationResultCode() {
		return stringValue(this , "authenticationResultCode");
	}

	public String getConfidence() {
		return stringValue(resource , "confidence");

	}

	public String getCountryRegion() {
		return stringValue(address , "countryRegion");

	}

	public String getFormattedAddress() {
		return stringValue(address , "formattedAddress");
	}

	/**
	 * The coordinates array holds latitude at index 0 and longitude at index 1, so [47.6, -122.3]
	 * gives "47.6" here.
	 */
	public String getLatitude() {
		if (coordinates != null) {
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
		return stringValue(address , "locality");
	}
	
	public String getMatchCode() {
		if (resource != null){
			JsonValue code = resource.get("matchCodes");
			if(code != null ){
				// Only the first entry of matchCodes is returned.
				JsonValue valueCode = code.asArray().get(0);
				if( valueCode != null ){
					return valueCode.asString();
				}
			}
		}		
		return "";
	}
	
	public String getPostalCode() {
		return stringValue(address , "postalCode");

	}

	public String getPostalTown() {
		return stringValue(address , "postalTown");
	}

	public String getHTTPStatusCode() {
		// A missing status code becomes 0, so this returns "0" rather than "".
		return integerValue(this , "statusCode").toString();
	}

	public String getHTTPStatusDescription() {
		return stringValue(this , "statusDescription");
	}
	
	private String stringValue(final JsonObject pJObject , final String pField) throws UnsupportedOperationException{
		if( pJObject == null ){
			return "";
		}
		final JsonValue value = pJObject.get(pField);
		// JSON null is treated like an absent field. A value that is not a string makes asString
		// throw UnsupportedOperationException.
		if( value != null && !value.isNull() ){
			return value.asString();
		}
		return "";
	}
	
	private Integer integerValue( final JsonObject pJObject , final String pField) throws UnsupportedOperationException{
		if( pJObject == null ){
			return 0;
		}
		final JsonValue value = pJObject.get(pField);
		if( value != null && !value.isNull() ){
			return value.asInt();
		}
		return 0;
	}
	
	// Caches the first resource, its address and its first geocode point's coordinates
	public void extractValues() {
		final JsonValue resourceSets = this.get("resourceSets");
		if (resourceSets != null) {
			// Only the first resource set is read, and only its first resource is kept.
			final JsonValue jsRessource = resourceSets.asArray().get(0).asObject().get("resources");
			if ((jsRessource != null) && (jsRessource.asArray().size() > 0)) {
				resource = jsRessource.asArray().get(0).asObject();
			}
			
			if (resource != null) {
				final JsonValue address = resource.get("address");
				if (address != null) {
					this.address = address.asObject();
				}
				final JsonValue geocodePoints = resource.get("geocodePoints");
				if (geocodePoints != null) {
					// Only the first geocode point's coordinates are cached.
					final JsonValue jsCoordinate = geocodePoints.asArray().get(0).asObject().get("coordinates");
					if ( jsCoordinate != null ) {
						coordinates = jsCoordinate.asArray();
					}
				}
			}
		}
	}

}
