/*
 * Domain record of one edition of a model branch, with its edition number, description, open or
 * closed status and per-locale translations. Its identity comes from its owners: the branch gives
 * the branch ID, and the branch's root model gives the name and UUID. The derived getters
 * therefore need both references set. getModelEditionId and getDisplayName combine the model name,
 * branch ID and edition ID.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.mdm.core.domain.ModelEditionId;

import java.util.List;
import java.util.UUID;

/**
 * An edition of a model branch.
 */
public class ModelEdition extends AbstractDomainSubject {

	public ModelEdition(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp
	public long getEditionID() {
		// An unset edition number reads as 0, and any stored Number subtype is narrowed with
		// longValue().
		return (get("editionID") == null ? 0L : ((Number) get("editionID")).longValue());
	}

	public void setEditionID(final long pEditionID) {
		set("editionID", pEditionID);
	}

	@MdaProp(length = 4000)
	public String getDescription() {
		return (String) get("description");
	}

	public void setDescription(final String pDescription) {
		set("description", pDescription);
	}

	@MdaProp
	public ModelEditionStatus getStatus() {
		return (ModelEditionStatus) get("status");
	}

	public void setStatus(final ModelEditionStatus pStatus) {
		set("status", pStatus);
	}

	@MdaRef(name = "ModelBranchHasModelEditions", type = RefType.OWNERSHIP_PROP, inverse = "modelEditions")
	public ModelBranch getModelBranch() {
		return getRef("modelBranch");
	}

	public void setModelBranch(final ModelBranch pModelBranch) {
		setRef("modelBranch", pModelBranch);
	}

	public List<ModelEditionI18n> getTranslations() {
		return getRefList("translations");
	}

	public void removeModelEditionI18n(final ModelEditionI18n pChild) {
		// Removal goes through the child's own remove(); no check is made that pChild is one of
		// this edition's translations.
		pChild.remove();
	}

	/**
	 * @return the number of the branch of this edition
	 */
	public long getBranchID() {
		// No null check: an edition not yet attached to a branch throws NullPointerException here
		// and in the model getters below.
		return getModelBranch().getBranchID();
	}

	/**
	 * @return the name of the model
	 */
	public String getModelName() {
		return getModelBranch().getRootModel().getName();
	}

	/**
	 * @return the id of the model (its root model)
	 */
	public UUID getModelUUID() {
		return getModelBranch().getRootModel().getInternalID();
	}

	public ModelEditionId getModelEditionId() {
		return ModelEditionId.create(getModelName(), getBranchID(), getEditionID());
	}

	/**
	 * "Name [branch.edition]", for example "Customers [0.3]".
	 */
	@Override
	public String getDisplayName() {
		// Built from the same three parts as getModelEditionId, so an edition number that was
		// never set shows as 0.
		return getModelName() + " [" + getBranchID() + "." + getEditionID() + "]";
	}
}
