package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A validation given by a SemQL condition that valid records meet.
 */
public class CheckConstraint extends AbstractRowCheckConstraint {

	/**
	 * Creates a new CheckConstraint in the given object manager, or rebuilds a loaded one.
	 */
	public CheckConstraint(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * A SemQL condition of up to 4000 characters. Records that meet it are valid.
	 */
	@MdaProp(length = 4000)
	public String getCondition() {
		return (String) get("condition");
	}

	public void setCondition(final String pCondition) {
		set("condition", pCondition);
	}
}
