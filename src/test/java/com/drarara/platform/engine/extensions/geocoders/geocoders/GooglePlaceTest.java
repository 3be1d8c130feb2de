/*
 * Parses Google geocoding JSON with GooglePlace and checks the components, coordinates, bounding
 * box and quality read from the first result, the zero quality of an empty result and the
 * exception on a denied request. It ends with the request URL that GoogleGeocoder builds from an
 * address and its key parameter.
 */
package com.drarara.platform.engine.extensions.geocoders.geocoders;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class GooglePlaceTest {

	@Test
	void readsTheFirstResult() {
		final GooglePlace place = new GooglePlace("{\"status\":\"OK\",\"results\":[{\"types\":[\"street_address\"],"
				+ "\"formatted_address\":\"1 Rue de Rivoli, 75001 Paris, France\",\"address_components\":["
				+ "{\"long_name\":\"1\",\"short_name\":\"1\",\"types\":[\"street_number\"]},"
				+ "{\"long_name\":\"France\",\"short_name\":\"FR\",\"types\":[\"country\",\"political\"]}],"
				+ "\"geometry\":{\"location\":{\"lat\":48.86,\"lng\":2.34},\"location_type\":\"ROOFTOP\","
				+ "\"viewport\":{\"northeast\":{\"lat\":48.87,\"lng\":2.35},\"southwest\":{\"lat\":48.85,\"lng\":2.33}}}}]}");

		assertEquals("FR", place.getCountry().getShortName());
		assertEquals("1", place.getStreetNumber().getLongName());
		// The street address takes the formatted address of this street_address result.
		assertEquals("1 Rue de Rivoli, 75001 Paris, France", place.getStreetAddress().getLongName());
		assertEquals(48.86f, place.getCoordinates().getLatitude());
		// West is the southwest corner's longitude, 2.33.
		assertEquals(2.33f, place.getBoundingBox().getWest());
		// A ROOFTOP street_address result is expected to score 90.
		assertEquals(90, place.getQuality());
		// No component is typed locality, so there is none to return.
		assertNull(place.getLocality());
		assertEquals(0, new GooglePlace("{\"status\":\"ZERO_RESULTS\",\"results\":[]}").getQuality());
		assertThrows(RuntimeException.class, () -> new GooglePlace("{\"status\":\"REQUEST_DENIED\"}"));

		final GoogleGeocoder geocoder = new GoogleGeocoder();
		geocoder.setParameter(GoogleGeocoder.PARAM_GOOGLE_KEY, "k");
		// Spaces in the address are encoded as + and the key follows as the key parameter.
		assertEquals(GoogleGeocoder.DEFAULT_URL + "?address=1+Rue+de+Rivoli&key=k", geocoder.getRequestUrl("1 Rue de Rivoli"));
	}
}
