package com.drarara.commons.mda.workunit;

import com.drarara.commons.mda.core.IMDARealm;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.persistence.IDirtyStatusChangeListener;
import com.drarara.commons.mda.persistence.PersistenceLock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Creates the work units of a realm for one user session and keeps the open ones.
 */
public class WorkUnitMgr implements IWorkUnitFactory {

	private final IMDARealm mRealm;
	/**
	 * Guarded by this: every access goes through a synchronized method.
	 */
	private final List<IWorkUnit> mWorkUnits = new ArrayList<IWorkUnit>();
	/**
	 * Copy on write, so a listener may add or remove listeners while a dirty event is being
	 * forwarded.
	 */
	private final List<IDirtyStatusChangeListener> mDirtyListeners = new CopyOnWriteArrayList<IDirtyStatusChangeListener>();

	public WorkUnitMgr(IMDARealm pRealm) {
		mRealm = pRealm;
	}

	public IMDARealm getRealm() {
		return mRealm;
	}

	public RealmID getRealmID() {
		return mRealm.getRealmID();
	}

	@Override
	public WorkUnit createWorkUnit(String pUser) {
		return createWorkUnit(pUser, null);
	}

	public synchronized WorkUnit createWorkUnit(String pUser, PersistenceLock pAuthorizedLock) {
		WorkUnit unit = mRealm.createWorkUnit(pUser, pAuthorizedLock);
		mWorkUnits.add(unit);
		// However the unit gets closed, it leaves the open units through the synchronized forget.
		unit.addCloseListener(e -> forget(e.getWorkUnit()));
		// Dirty events of each unit reach every listener of this manager, also listeners added
		// after the unit was created.
		unit.addDirtyStatusChangeListener(e -> mDirtyListeners.forEach(l -> l.dirtyStatusChange(e)));
		return unit;
	}

	/**
	 * Listens to the dirty status of every work unit of this manager: a work unit that is no
	 * longer dirty has persisted its changes.
	 */
	public void addDirtyStatusChangeListener(IDirtyStatusChangeListener pListener) {
		mDirtyListeners.add(pListener);
	}

	public void removeDirtyStatusChangeListener(IDirtyStatusChangeListener pListener) {
		mDirtyListeners.remove(pListener);
	}

	private synchronized void forget(IWorkUnit pUnit) {
		mWorkUnits.remove(pUnit);
	}

	/**
	 * Closes a work unit of this manager, discarding its changes not persisted.
	 */
	public void closeWorkUnit(IWorkUnit pUnit) {
		pUnit.close();
		// Removing a unit the close listener already removed leaves the list unchanged.
		forget(pUnit);
	}

	/**
	 * @return the open work units created by this manager
	 */
	public synchronized List<IWorkUnit> getWorkUnits() {
		// A copy, so callers iterate without the lock and later closes do not change it.
		return Collections.unmodifiableList(new ArrayList<IWorkUnit>(mWorkUnits));
	}
}
