package com.drarara.commons.mda.workunit;

import com.drarara.commons.mda.core.IMDADomainMetadata;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.objmgr.AbstractFilter;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.persistence.IDirtyStatusChangeListener;

import java.util.List;

/**
 * A unit of work on the objects of one realm: its own copies of the objects, loaded as they are
 * asked for, changed in memory and written together by {@link #persist()}.
 */
public interface IWorkUnit extends INestedPropertyEventManager, AutoCloseable {

	RealmID getRealmID();

	/**
	 * @return the user recorded on the persisted changes
	 */
	String getUser();

	ObjMgr getObjMgr();

	IMDADomainMetadata getMetadataProvider();

	/**
	 * @return the objects of pClass (subclasses included) that pFilter accepts, all for null
	 */
	<T> List<T> getObjects(Class<T> pClass, AbstractFilter pFilter);

	/**
	 * @return the object of pClass with the ID pIDValue
	 * @throws com.drarara.commons.mda.objmgr.exception.ObjMgrObjectNotFoundException if none
	 */
	<T> T getObjectByID(Class<T> pClass, IDValue pIDValue);

	/**
	 * Writes the changes: to the database, or to the parent work unit for a nested one.
	 */
	void persist();

	/**
	 * Discards the changes not persisted and releases the objects.
	 */
	@Override
	void close();

	/**
	 * Once closed, reading objects, persisting and creating nested units throw
	 * IllegalStateException in WorkUnit.
	 */
	boolean isClosed();

	/**
	 * The unit is dirty from the first change after creation or the last persist until the next
	 * persist. Closing leaves the flag as it is.
	 */
	boolean isDirty();

	/**
	 * @return true for a work unit created by {@link #getOrCreateNestedWorkUnit()}
	 */
	boolean isNested();

	/**
	 * @return the parent of a nested work unit, null otherwise
	 */
	IWorkUnit getParent();

	/**
	 * @return true while a nested work unit of this one is open
	 */
	boolean hasNested();

	/**
	 * @return the open nested work unit, null if none
	 */
	IWorkUnit getNestedWorkUnit();

	/**
	 * @return the open nested work unit, created over this one if none is open
	 */
	IWorkUnit getOrCreateNestedWorkUnit();

	/**
	 * Close listeners are called once, when the unit closes, and are then released.
	 */
	void addCloseListener(ICloseListener pListener);

	void removeCloseListener(ICloseListener pListener);

	/**
	 * Listeners are told only when the flag actually flips, not on every change.
	 */
	void addDirtyStatusChangeListener(IDirtyStatusChangeListener pListener);

	void removeDirtyStatusChangeListener(IDirtyStatusChangeListener pListener);
}
