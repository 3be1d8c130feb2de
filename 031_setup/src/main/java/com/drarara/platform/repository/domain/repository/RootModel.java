/*
 * Persists a model with a name, a label and a description, and it owns a list of model branches.
 * setName keeps the label in step with the name while auto-calculation is on. addModelBranch
 * creates a branch in the same object manager, already linked to this model.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.platform.md.util.ModelNamingRules;

import java.util.List;

/**
 * A model, with its branches of editions.
 */
public class RootModel extends AbstractDomainSubject {

	public RootModel(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp
	public boolean isAutoCalc() {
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
		// autoCalc is read on each call, so it must be on before setName for the label to be
		// derived. While it stays on, a label set by setLabel is overwritten by the next setName.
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

	public List<ModelBranch> getModelBranches() {
		return getRefList("modelBranches");
	}

	/**
	 * Creates a new ModelBranch of this RootModel.
	 */
	public ModelBranch addModelBranch() {
		// The new branch is created in this model's object manager and linked only through
		// setRootModel. The list that getModelBranches returns is not touched here.
		final ModelBranch child = new ModelBranch(getObjMgr());
		child.setRootModel(this);
		return child;
	}

	/**
	 * @return the name of the model
	 */
	public String getModelName() {
		// Returns the same value as getName, which is null until a name is set.
		return getName();
	}
}
