package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * Deletes the selected records.
 */
public class DeleteAction extends AbstractEntityAction {

	/**
	 * Creates a new DeleteAction in the given object manager, or rebuilds a loaded one.
	 */
	public DeleteAction(final ObjMgr pObjMgr) {
		// Adds nothing to AbstractEntityAction beyond its own type.
		super(pObjMgr);
	}
}
