package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A task of a human workflow, performed by the users of a role.
 */
public class HumanTask extends AbstractNode {

	/**
	 * Creates a new HumanTask in the given object manager, or rebuilds a loaded one.
	 */
	public HumanTask(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * Holds the role's name as text, up to 128 characters, not a reference to a role object.
	 */
	@MdaProp(length = 128)
	public String getAssignedToRoleName() {
		return (String) get("assignedToRoleName");
	}

	public void setAssignedToRoleName(final String pAssignedToRoleName) {
		set("assignedToRoleName", pAssignedToRoleName);
	}
}
