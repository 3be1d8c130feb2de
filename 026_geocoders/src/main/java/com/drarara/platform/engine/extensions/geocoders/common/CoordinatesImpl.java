/*
 * Stores a latitude and longitude as given, with no range check; either may be null.
 */
package com.drarara.platform.engine.extensions.geocoders.common;

/**
 * Coordinates holding their values.
 */
public class CoordinatesImpl implements ICoordinates {

	private final Float mLatitude;

	private final Float mLongitude;

	public CoordinatesImpl(final Float pLatitude, final Float pLongitude) {
		mLatitude = pLatitude;
		mLongitude = pLongitude;
	}

	@Override
	public Float getLatitude() {
		return mLatitude;
	}

	@Override
	public Float getLongitude() {
		return mLongitude;
	}

	@Override
	public String toString() {
		// Gives latitude,longitude with no space, for example 48.85,2.35; a null side prints as
		// null.
		return mLatitude + "," + mLongitude;
	}
}
