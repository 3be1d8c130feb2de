/*
 * Supplies the given-name repository to use for a country code.
 */
package com.drarara.engine.plugins.convergence.personname;

public interface RegionalGivenNameRepositoryProvider {
	GivenNameRepository getGivenNameRepository(String country);
}
