package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * Opens the documentation of the application.
 */
public class OpenDocumentationAction extends AbstractAppAction {

	/**
	 * Creates a new OpenDocumentationAction in the given object manager, or rebuilds a loaded one.
	 */
	public OpenDocumentationAction(final ObjMgr pObjMgr) {
		// This action has no properties of its own beyond AbstractAppAction.
		super(pObjMgr);
	}
}
