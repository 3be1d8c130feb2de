package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * The log of a task running SQL.
 */
public class TaskLog extends AbstractTaskLog {

	/**
	 * Only the type differs from AbstractTaskLog; no field is added.
	 */
	public TaskLog(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

}
