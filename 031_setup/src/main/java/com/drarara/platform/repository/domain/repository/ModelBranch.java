/*
 * Domain record of a branch of a root model, with name, label, description, a numeric branch ID
 * and the edition it branched from, if any. While auto-calculation is on, setting the name also
 * derives the label through ModelNamingRules, so autoCalc must be set before the name for the
 * label to follow. New editions are created already attached to the branch. getLatestModelEdition
 * scans the branch's editions for the highest edition ID.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.platform.md.util.ModelNamingRules;

import java.util.List;

/**
 * A branch of a model: a line of successive editions.
 */
public class ModelBranch extends AbstractDomainSubject {

	public ModelBranch(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp
	public boolean isAutoCalc() {
		// Boolean.TRUE.equals makes an unset or null flag read as false instead of failing on
		// unboxing.
		return Boolean.TRUE.equals(get("autoCalc"));
	}

	public void setAutoCalc(final boolean pAutoCalc) {
		set("autoCalc", pAutoCalc);
	}

	@MdaProp(mandatory = true, length = 128)
	public String getName() {
		return (String) get("name");
	}

	/**
	 * Sets the name; while auto-calculation is on, the label follows it.
	 */
	public void setName(final String pName) {
		set("name", pName);
		// Checked right after the name is stored, so turning autoCalc on later does not recompute
		// the label from a name already set.
		if (isAutoCalc()) {
			setLabel(ModelNamingRules.getLabelFromName(pName));
		}
	}

	@MdaProp(length = 128)
	public String getLabel() {
		return (String) get("label");
	}

	public void setLabel(final String pLabel) {
		set("label", pLabel);
	}

	@MdaProp(length = 4000)
	public String getDescription() {
		return (String) get("description");
	}

	public void setDescription(final String pDescription) {
		set("description", pDescription);
	}

	@MdaProp
	public long getBranchID() {
		// An unset ID reads as 0, and any stored Number subtype is narrowed with longValue().
		return (get("branchID") == null ? 0L : ((Number) get("branchID")).longValue());
	}

	public void setBranchID(final long pBranchID) {
		set("branchID", pBranchID);
	}

	@MdaRef(name = "RootModelHasModelBranches", type = RefType.OWNERSHIP_PROP, inverse = "modelBranches")
	public RootModel getRootModel() {
		return getRef("rootModel");
	}

	public void setRootModel(final RootModel pRootModel) {
		setRef("rootModel", pRootModel);
	}

	/**
	 * Nullable, and declared with an empty inverse name, so no list on the edition is named for
	 * this reference.
	 */
	@MdaRef(name = "ModelBranchFromParentModelEdition", type = RefType.NULLABLE_REF, inverse = "")
	public ModelEdition getParentModelEdition() {
		return getRef("parentModelEdition");
	}

	public void setParentModelEdition(final ModelEdition pParentModelEdition) {
		setRef("parentModelEdition", pParentModelEdition);
	}

	public List<ModelEdition> getModelEditions() {
		return getRefList("modelEditions");
	}

	/**
	 * Creates a new ModelEdition of this ModelBranch.
	 */
	public ModelEdition addModelEdition() {
		// Edition ID and status are left unset, so the new edition reads ID 0 until the caller
		// sets one.
		final ModelEdition child = new ModelEdition(getObjMgr());
		child.setModelBranch(this);
		return child;
	}

	/**
	 * @return the edition of this branch with the highest number, or null when it has none
	 */
	public ModelEdition getLatestModelEdition() {
		ModelEdition latest = null;
		for (final ModelEdition edition : getModelEditions()) {
			// Strict greater-than keeps the first edition met on a tie, so IDs 1, 3, 3, 2 yield
			// the first edition with 3; an empty list yields null.
			if (latest == null || edition.getEditionID() > latest.getEditionID()) {
				latest = edition;
			}
		}
		return latest;
	}
}
