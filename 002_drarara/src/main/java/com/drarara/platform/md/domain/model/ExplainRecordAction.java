package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * Explains how a golden record was made from its source records.
 */
public class ExplainRecordAction extends AbstractEntityAction {

	/**
	 * Creates a new ExplainRecordAction in the given object manager, or rebuilds a loaded one.
	 */
	public ExplainRecordAction(final ObjMgr pObjMgr) {
		// Adds no properties; the class alone marks the kind of action.
		super(pObjMgr);
	}
}
