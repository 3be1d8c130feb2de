package com.drarara.platform.engine.extensions.geocoders.common;

/**
 * A point, in degrees.
 */
public interface ICoordinates {

	/**
	 * Latitude comes first, as CoordinatesImpl takes and prints it.
	 */
	Float getLatitude();

	Float getLongitude();
}
