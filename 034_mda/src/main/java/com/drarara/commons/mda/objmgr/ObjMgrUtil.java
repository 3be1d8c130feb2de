package com.drarara.commons.mda.objmgr;

import com.drarara.commons.mda.domainsubject.IDomainSubject;

/**
 * Helpers on object managers.
 */
public final class ObjMgrUtil {

	private ObjMgrUtil() {
	}

	/**
	 * @return the object manager that holds pSubject, for callers that only have the object
	 */
	public static ObjMgr getObjMgrHack(IDomainSubject pSubject) {
		return pSubject.getObjMgr();
	}
}
