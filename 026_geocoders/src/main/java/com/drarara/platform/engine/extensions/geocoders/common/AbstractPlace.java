/*
 * Gives the getters of IPlace a backing store: each getter returns its protected field as it
 * stands, and a subclass such as GooglePlace assigns those fields while it reads a service
 * response in its constructor. The fields are not final, so a subclass constructor can set them
 * after the implicit super call and leave the unmatched ones null. Nothing here checks or derives
 * a value, so whatever a subclass stores is what callers see, including one component object
 * stored in several fields.
 */
package com.drarara.platform.engine.extensions.geocoders.common;

/**
 * A place whose values the geocoders of this package fill in their constructors; all values are
 * null until set.
 */
public abstract class AbstractPlace implements IPlace {

	/**
	 * Three levels of administrative area, filled by GooglePlace from the component types
	 * administrative_area_level_1 to 3; a level the response lacks stays null.
	 */
	protected IAddressComponent mAdminAreaLev1;

	protected IAddressComponent mAdminAreaLev2;

	protected IAddressComponent mAdminAreaLev3;

	protected IAddressComponent mAirport;

	protected IBoundingBox mBoundingBox;

	/**
	 * GooglePlace fills this from geometry.location, and a missing lat or lng gives coordinates
	 * that hold null on that side.
	 */
	protected ICoordinates mCoordinates;

	protected IAddressComponent mCountry;

	protected IAddressComponent mFloor;

	protected IAddressComponent mIntersection;

	protected IAddressComponent mLocality;

	protected IAddressComponent mNaturalFeature;

	protected IAddressComponent mNeighborhood;

	protected IAddressComponent mPark;

	protected IAddressComponent mPointOfInterest;

	protected IAddressComponent mPostBox;

	protected IAddressComponent mPostalCode;

	protected IAddressComponent mPremise;

	/**
	 * Stays null unless a subclass sets it; GooglePlace sets 0 for a response without results and
	 * null for an unknown location type.
	 */
	protected Integer mQuality;

	protected IAddressComponent mRoom;

	protected IAddressComponent mRoute;

	protected IAddressComponent mStreetAddress;

	protected IAddressComponent mStreetNumber;

	protected IAddressComponent mSubLocality;

	protected IAddressComponent mSubPremise;

	@Override
	public IAddressComponent getAdministrativeAreaLev1() {
		return mAdminAreaLev1;
	}

	@Override
	public IAddressComponent getAdministrativeAreaLev2() {
		return mAdminAreaLev2;
	}

	@Override
	public IAddressComponent getAdministrativeAreaLev3() {
		return mAdminAreaLev3;
	}

	@Override
	public IAddressComponent getAirport() {
		return mAirport;
	}

	@Override
	public IBoundingBox getBoundingBox() {
		return mBoundingBox;
	}

	@Override
	public ICoordinates getCoordinates() {
		return mCoordinates;
	}

	@Override
	public IAddressComponent getCountry() {
		return mCountry;
	}

	@Override
	public IAddressComponent getFloor() {
		return mFloor;
	}

	@Override
	public IAddressComponent getIntersection() {
		return mIntersection;
	}

	@Override
	public IAddressComponent getLocality() {
		return mLocality;
	}

	@Override
	public IAddressComponent getNaturalFeature() {
		return mNaturalFeature;
	}

	@Override
	public IAddressComponent getNeighborhood() {
		return mNeighborhood;
	}

	@Override
	public IAddressComponent getPark() {
		return mPark;
	}

	@Override
	public IAddressComponent getPointOfInterest() {
		return mPointOfInterest;
	}

	@Override
	public IAddressComponent getPostBox() {
		return mPostBox;
	}

	@Override
	public IAddressComponent getPostalCode() {
		return mPostalCode;
	}

	@Override
	public IAddressComponent getPremise() {
		return mPremise;
	}

	@Override
	public Integer getQuality() {
		return mQuality;
	}

	@Override
	public IAddressComponent getRoom() {
		return mRoom;
	}

	@Override
	public IAddressComponent getRoute() {
		return mRoute;
	}

	@Override
	public IAddressComponent getStreetAddress() {
		return mStreetAddress;
	}

	@Override
	public IAddressComponent getStreetNumber() {
		return mStreetNumber;
	}

	@Override
	public IAddressComponent getSubLocality() {
		return mSubLocality;
	}

	@Override
	public IAddressComponent getSubPremise() {
		return mSubPremise;
	}

}
