package com.drarara.commons.mda.objmgr;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.domainsubject.IDomainSubject;

/**
 * Helpers on object managers.
 */
public final class ObjMgrUtil {

	private ObjMgrUtil() {
	}

	/**
	 * @return the object manager that holds pSubject, for callers that only have the object; null
	 *         for an object that no object manager holds
	 */
	public static ObjMgr getObjMgrHack(IDomainSubject pSubject) {
		// Only an AbstractDomainSubject knows its object manager; any other IDomainSubject, and
		// null, give null.
		return pSubject instanceof AbstractDomainSubject ? ((AbstractDomainSubject) pSubject).getObjMgr() : null;
	}
}
