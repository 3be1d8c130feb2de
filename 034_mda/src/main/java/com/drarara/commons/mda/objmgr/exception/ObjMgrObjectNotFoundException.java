package com.drarara.commons.mda.objmgr.exception;

import com.drarara.commons.mda.objmgr.IDValue;

/**
 * No object with the ID was found, in the object manager nor in its store.
 */
public class ObjMgrObjectNotFoundException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so a deserialized exception returns null here; the ID survives only in the
	 * message.
	 */
	private final transient IDValue mIDValue;

	public ObjMgrObjectNotFoundException(Class<?> pClass, IDValue pIDValue) {
		super("No " + pClass.getSimpleName() + " with ID " + pIDValue); //$NON-NLS-1$ //$NON-NLS-2$
		mIDValue = pIDValue;
	}

	public IDValue getIDValue() {
		return mIDValue;
	}
}
