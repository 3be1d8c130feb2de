package com.drarara.platform.engine.extensions.geocoders.common;

/**
 * An address component holding its names.
 */
public class AddressComponentImpl implements IAddressComponent {

	private final String mLongName;

	private final String mShortName;

	/**
	 * A component whose short name is its long name.
	 */
	public AddressComponentImpl(final String pName) {
		// Both names are the same string, so getShortName never differs from getLongName.
		this(pName, pName);
	}

	public AddressComponentImpl(final String pLongName, final String pShortName) {
		mLongName = pLongName;
		// A null short name falls back to the long name: ("Germany", null) gives "Germany" for
		// both.
		mShortName = pShortName == null ? pLongName : pShortName;
	}

	@Override
	public String getLongName() {
		return mLongName;
	}

	@Override
	public String getShortName() {
		return mShortName;
	}

	@Override
	public String toString() {
		// Long name only; the short name never shows here.
		return mLongName;
	}
}
