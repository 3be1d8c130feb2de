package com.drarara.platform.engine.extensions.geocoders.common;

/**
 * Turns a free-text address into a place with a geocoding service.
 */
public interface IGeoCoder {

	/**
	 * Sets a parameter of the service (such as its key); unknown parameters are ignored.
	 */
	void setParameter(String pName, String pValue);

	/**
	 * @return the best match of the address; a place without values when nothing matches
	 * @throws RuntimeException when the service cannot be reached or refuses the request
	 */
	IPlace geoCode(String pAddress);
}
