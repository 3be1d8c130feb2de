package com.drarara.platform.engine.extensions.geocoders.common;

/**
 * The result of geocoding an address: its components, coordinates and bounding box, each null
 * when the geocoder did not give it, and the quality of the match.
 */
public interface IPlace {

	/**
	 * GooglePlace fills levels 1 to 3 from Google's administrative_area_level_1 to _3 component
	 * types.
	 */
	IAddressComponent getAdministrativeAreaLev1();

	IAddressComponent getAdministrativeAreaLev2();

	IAddressComponent getAdministrativeAreaLev3();

	IAddressComponent getAirport();

	IBoundingBox getBoundingBox();

	ICoordinates getCoordinates();

	IAddressComponent getCountry();

	IAddressComponent getFloor();

	IAddressComponent getIntersection();

	IAddressComponent getLocality();

	IAddressComponent getNaturalFeature();

	IAddressComponent getNeighborhood();

	IAddressComponent getPark();

	IAddressComponent getPointOfInterest();

	IAddressComponent getPostBox();

	IAddressComponent getPostalCode();

	IAddressComponent getPremise();

	/**
	 * @return the quality of the match, from 0 (none) to 99 (exact), null when unknown
	 */
	Integer getQuality();

	IAddressComponent getRoom();

	IAddressComponent getRoute();

	/**
	 * GooglePlace sets this only when the result's type is street_address, and then to the whole
	 * formatted address.
	 */
	IAddressComponent getStreetAddress();

	IAddressComponent getStreetNumber();

	IAddressComponent getSubLocality();

	IAddressComponent getSubPremise();
}
