/*
 * Supplies a given-name repository for a country code.
 */
package com.drarara.engine.plugins.convergence.personname;

public interface RegionalGivenNameProvider {

	GivenNameRepository getGivenNameProvider(String lowerCountry);

}
