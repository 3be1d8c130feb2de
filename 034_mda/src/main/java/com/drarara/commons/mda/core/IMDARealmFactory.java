package com.drarara.commons.mda.core;

/**
 * Gives the realms of a domain.
 */
public interface IMDARealmFactory {

	/**
	 * @return the realm pRealmID of the domain, created on first use
	 */
	IMDARealm getRealm(RealmID pRealmID);
}
