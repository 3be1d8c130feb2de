package com.drarara.commons.mda.core;

import com.drarara.commons.mda.objmgr.IObjectStore;
import com.drarara.commons.mda.persistence.PersistenceLock;
import com.drarara.commons.mda.workunit.WorkUnit;

/**
 * A realm whose objects are stored by its domain. Domains with realms of their own kind subclass
 * it and return the subclass from {@link AbstractMDADomain#createRealm(RealmID)}.
 */
public class MDARealm implements IMDARealm {

	private final AbstractMDADomain mDomain;
	private final RealmID mRealmID;
	private final IObjectStore mStore;
	/**
	 * Volatile so a lock set by one thread is seen by work units on other threads.
	 */
	private volatile PersistenceLock mPersistenceLock;

	public MDARealm(AbstractMDADomain pDomain, RealmID pRealmID) {
		mDomain = pDomain;
		mRealmID = pRealmID;
		// Calls the domain's overridable createStore during construction; it builds the domain
		// metadata if that is not built yet.
		mStore = pDomain.createStore(pRealmID);
	}

	@Override
	public RealmID getRealmID() {
		return mRealmID;
	}

	@Override
	public AbstractMDADomain getDomain() {
		return mDomain;
	}

	@Override
	public IObjectStore getStore() {
		return mStore;
	}

	@Override
	public WorkUnit createWorkUnit(String pUser) {
		// With no authorized lock, the work unit holds no persistence lock to persist under.
		return createWorkUnit(pUser, null);
	}

	@Override
	public WorkUnit createWorkUnit(String pUser, PersistenceLock pAuthorizedLock) {
		return new WorkUnit(this, pUser, pAuthorizedLock);
	}

	/**
	 * @return false: the objects of a realm may be changed unless a subclass says otherwise
	 */
	@Override
	public boolean isReadOnly() {
		return false;
	}

	@Override
	public PersistenceLock getPersistenceLock() {
		return mPersistenceLock;
	}

	@Override
	public void setPersistenceLock(PersistenceLock pLock) {
		mPersistenceLock = pLock;
	}

	@Override
	public String toString() {
		return "Realm[" + mRealmID + "]"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
