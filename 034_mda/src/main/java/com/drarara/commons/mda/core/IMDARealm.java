package com.drarara.commons.mda.core;

import com.drarara.commons.mda.objmgr.IObjectStore;
import com.drarara.commons.mda.persistence.PersistenceLock;
import com.drarara.commons.mda.workunit.IWorkUnitFactory;
import com.drarara.commons.mda.workunit.WorkUnit;

/**
 * A realm: one independent set of objects of a domain, stored in one place, on which work units
 * are opened.
 */
public interface IMDARealm extends IWorkUnitFactory {

	/**
	 * The domain caches realms by this ID, so one ID gives the same realm until deleteRealm
	 * forgets it.
	 */
	RealmID getRealmID();

	AbstractMDADomain getDomain();

	/**
	 * MDARealm passes this on with no authorized lock.
	 */
	@Override
	WorkUnit createWorkUnit(String pUser);

	/**
	 * @return where the work units of the realm read and write their objects
	 */
	IObjectStore getStore();

	/**
	 * @param pUser the user recorded on the persisted changes
	 * @param pAuthorizedLock the persistence lock under which the work unit may persist, null for
	 *            none
	 */
	WorkUnit createWorkUnit(String pUser, PersistenceLock pAuthorizedLock);

	/**
	 * @return true when changes of the realm may not be persisted
	 */
	boolean isReadOnly();

	/**
	 * @return the lock that keeps other work units from persisting, null if none
	 */
	PersistenceLock getPersistenceLock();

	/**
	 * Sets (or with null, releases) the persistence lock of the realm.
	 */
	void setPersistenceLock(PersistenceLock pLock);
}
