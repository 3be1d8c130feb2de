/*
 * Stores the four sides of a bounding box as given, with no check that they form a box or are
 * non-null.
 */
package com.drarara.platform.engine.extensions.geocoders.common;

/**
 * A bounding box holding its sides.
 */
public class BoundingBoxImpl implements IBoundingBox {

	private final Float mNorth;

	private final Float mEast;

	private final Float mSouth;

	private final Float mWest;

	/**
	 * Arguments run north, east, south, west; GooglePlace passes the north-east corner's lat and
	 * lng, then the south-west corner's.
	 */
	public BoundingBoxImpl(final Float pNorth, final Float pEast, final Float pSouth, final Float pWest) {
		mNorth = pNorth;
		mEast = pEast;
		mSouth = pSouth;
		mWest = pWest;
	}

	@Override
	public Float getNorth() {
		return mNorth;
	}

	@Override
	public Float getEast() {
		return mEast;
	}

	@Override
	public Float getSouth() {
		return mSouth;
	}

	@Override
	public Float getWest() {
		return mWest;
	}
}
