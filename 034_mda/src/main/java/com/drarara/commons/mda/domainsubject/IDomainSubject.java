package com.drarara.commons.mda.domainsubject;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.workunit.IWorkUnit;

import java.util.UUID;

/**
 * An object of an MDA domain, held by the object manager of one work unit.
 *
 * @see AbstractDomainSubject
 */
public interface IDomainSubject {

	IDValue getIDValue();

	/**
	 * @return the internal UUID, the single ID property of domain subjects
	 */
	UUID getInternalID();

	RealmID getRealmID();

	ObjMgr getObjMgr();

	IWorkUnit getWorkUnit();

	/**
	 * @return the object that owns this one through an ownership reference, null for a root
	 */
	IDomainSubject getOwner();

	String getDisplayName();

	/**
	 * @return true until the object is persisted for the first time
	 */
	boolean isNew();

	/**
	 * @return true when the object is stored, false while it is new or once it is removed
	 */
	boolean isPersisted();
}
