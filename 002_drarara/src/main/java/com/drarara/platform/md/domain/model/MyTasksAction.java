package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * Opens the tasks of the user.
 */
public class MyTasksAction extends AbstractAppAction {

	/**
	 * Creates a new MyTasksAction in the given object manager, or rebuilds a loaded one.
	 */
	public MyTasksAction(final ObjMgr pObjMgr) {
		// This action adds only its type to AbstractAppAction.
		super(pObjMgr);
	}
}
