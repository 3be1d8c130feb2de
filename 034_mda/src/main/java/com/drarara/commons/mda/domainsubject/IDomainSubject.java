package com.drarara.commons.mda.domainsubject;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.objmgr.IDValue;

/**
 * An object of an MDA domain. Domain classes extend {@link AbstractDomainSubject}, which binds
 * the object to the object manager of its work unit.
 */
public interface IDomainSubject {

	/**
	 * An ID alone does not place an object: copyRealm stores the same IDs in several realms, so
	 * pair it with getRealmID.
	 */
	IDValue getIDValue();

	RealmID getRealmID();

	/**
	 * @return the object that owns this one through an ownership reference, null for a root
	 */
	IDomainSubject getOwner();

	String getDisplayName();
}
