package com.drarara.platform.engine.extensions.geocoders.common;

/**
 * A part of a geocoded address, such as its locality, with its long and short names.
 */
public interface IAddressComponent {

	/**
	 * The full name; AddressComponentImpl also returns it from toString.
	 */
	String getLongName();

	/**
	 * @return the abbreviated name (such as a country code); the long name when there is none
	 */
	String getShortName();
}
