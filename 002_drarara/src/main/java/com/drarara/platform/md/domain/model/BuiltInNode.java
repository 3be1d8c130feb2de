package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.mdm.runtime.model.logical.BuiltInNodeType;

/**
 * A built-in node of a human workflow: its start, submit, cancel or end.
 */
public class BuiltInNode extends AbstractNode {

	/**
	 * Creates a new BuiltInNode in the given object manager, or rebuilds a loaded one.
	 */
	public BuiltInNode(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * Tells which built-in node this is: start, submit, cancel or end. An unset value comes back
	 * as null.
	 */
	@MdaProp
	public BuiltInNodeType getType() {
		return (BuiltInNodeType) get("type");
	}

	public void setType(final BuiltInNodeType pType) {
		set("type", pType);
	}
}
