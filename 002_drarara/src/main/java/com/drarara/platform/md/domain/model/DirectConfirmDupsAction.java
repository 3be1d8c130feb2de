package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * Confirms the duplicates of a record as they were matched.
 */
public class DirectConfirmDupsAction extends AbstractEntityAction {

	/**
	 * Creates a new DirectConfirmDupsAction in the given object manager, or rebuilds a loaded one.
	 */
	public DirectConfirmDupsAction(final ObjMgr pObjMgr) {
		// Adds no properties or references of its own; all its state comes from
		// AbstractEntityAction.
		super(pObjMgr);
	}
}
