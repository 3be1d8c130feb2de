/*
 * Finds the closest known given name for a raw string and scores the match.
 */
package com.drarara.engine.plugins.convergence.personname;

public interface GivenNameRepository {

	public static final String SEP = " ";
	
	GivenNameLookupResult findGivenName(String probableGivenName);
	

}
