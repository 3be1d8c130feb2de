package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * Opens the profile of the user.
 */
public class ViewProfileAction extends AbstractAppAction {

	/**
	 * Creates a new ViewProfileAction in the given object manager, or rebuilds a loaded one.
	 */
	public ViewProfileAction(final ObjMgr pObjMgr) {
		// It adds no properties; all its state comes from AbstractAppAction.
		super(pObjMgr);
	}
}
