/*
 * Holds the four optional address parts that the geocoding service turns into query parameters.
 * Any of them may be null, and null parts are left out of the request.
 */
package com.drarara.engine.plugins.convergence.bing;

/**
 * A data transfer object that provides information for geocoding. Immutable.
 */
public final class BingLocationInput {

	private final String addressLine;
	private final String city;
	private final String country;
	private final String postalCode;

	/**
	 * {@link BingLocationInput} constructor.
	 * 
	 * @param addressLine
	 * @param city
	 * @param country
	 * @param postalCode
	 */
	public BingLocationInput(String addressLine, String city, String country, String postalCode) {
		this.addressLine = addressLine;
		this.city = city;
		this.country = country;
		this.postalCode = postalCode;
	}

	public String getAddressLine() {
		return addressLine;
	}

	public String getCity() {
		return city;
	}

	public String getCountry() {
		return country;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public boolean isThereInformation() {
		// Returns false only when all four parts are null; empty strings count as information, so
		// a row holding "" in every field still triggers a request.
		if (addressLine == null && city == null && country == null && postalCode == null) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public String toString() {
		// Null parts print as "null"; this text appears in the debug log when a geocode call
		// fails.
		StringBuilder inputAddressBuilder = new StringBuilder();
		inputAddressBuilder.append("addressLine = ").append(addressLine).append(",");
		inputAddressBuilder.append("city = ").append(city).append(",");
		inputAddressBuilder.append("country = ").append(country).append(",");
		inputAddressBuilder.append("postalCode = ").append(postalCode);
		return inputAddressBuilder.toString();
	}
}
