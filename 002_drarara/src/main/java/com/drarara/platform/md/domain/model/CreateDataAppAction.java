package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * Creates a record with the create action of an action set.
 */
public class CreateDataAppAction extends AbstractAppAction {

	/**
	 * Creates a new CreateDataAppAction in the given object manager, or rebuilds a loaded one.
	 */
	public CreateDataAppAction(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaRef(name = "CreateDataAppActionReferencesCreateAction", type = RefType.MANDATORY_PROP)
	public CreateAction getCreateAction() {
		return getRef("createAction");
	}

	public void setCreateAction(final CreateAction pCreateAction) {
		setRef("createAction", pCreateAction);
	}
}
