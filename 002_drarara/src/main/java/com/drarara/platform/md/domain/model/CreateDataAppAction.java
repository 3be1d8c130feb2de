package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import java.util.Collections;
import java.util.List;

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

	/**
	 * The create action is a mandatory reference, kept under the "createAction" key that the
	 * getter and setter share.
	 */
	@MdaRef(name = "CreateDataAppActionReferencesCreateAction", type = RefType.MANDATORY_PROP)
	public CreateAction getCreateAction() {
		return getRef("createAction");
	}

	public void setCreateAction(final CreateAction pCreateAction) {
		setRef("createAction", pCreateAction);
	}

	/**
	 * @return the objects of the model that createAction may be set to
	 */
	public List<CreateAction> getCreateActionCandidates() {
		// Outside a work unit there is nothing to choose from, so the list is empty rather than
		// null.
		return getWorkUnit() == null ? Collections.<CreateAction> emptyList() : getWorkUnit().getObjects(CreateAction.class, null);
	}
}
