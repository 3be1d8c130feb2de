package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * Opens the global search of the application.
 */
public class GlobalSearchAction extends AbstractAppAction {

	/**
	 * Creates a new GlobalSearchAction in the given object manager, or rebuilds a loaded one.
	 */
	public GlobalSearchAction(final ObjMgr pObjMgr) {
		// Holds no state of its own; everything comes from AbstractAppAction.
		super(pObjMgr);
	}
}
