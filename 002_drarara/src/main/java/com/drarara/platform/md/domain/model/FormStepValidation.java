package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * When a form step runs a validation of its entity: when the form opens, when data changes;
 * never when none is set.
 */
@MdaClass(table = "MTA_MD_FORM_STEP_VALIDATION")
public class FormStepValidation extends AbstractDomainSubject {

	/**
	 * Creates a new FormStepValidation in the given object manager, or rebuilds a loaded one.
	 */
	public FormStepValidation(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp
	public ValidationType getValidationType() {
		// Type and name together identify the validation that synchronizeFormStepValidations
		// matches against the entity.
		return (ValidationType) get("validationType");
	}

	public void setValidationType(final ValidationType pValidationType) {
		set("validationType", pValidationType);
	}

	/**
	 * Up to 255 characters.
	 */
	@MdaProp(length = 255)
	public String getValidationName() {
		return (String) get("validationName");
	}

	public void setValidationName(final String pValidationName) {
		set("validationName", pValidationName);
	}

	@MdaProp
	public boolean isExecutedOnFormOpen() {
		// Unset reads as false. With both flags false, the validation never runs.
		return Boolean.TRUE.equals(get("executedOnFormOpen"));
	}

	public void setExecutedOnFormOpen(final boolean pExecutedOnFormOpen) {
		set("executedOnFormOpen", pExecutedOnFormOpen);
	}

	@MdaProp
	public boolean isExecutedOnDataChange() {
		return Boolean.TRUE.equals(get("executedOnDataChange"));
	}

	public void setExecutedOnDataChange(final boolean pExecutedOnDataChange) {
		set("executedOnDataChange", pExecutedOnDataChange);
	}

	/**
	 * Owned by its form step, which lists it under formStepValidations.
	 */
	@MdaRef(name = "FormStepHasValidations", type = RefType.OWNERSHIP_PROP, inverse = "formStepValidations")
	public FormStep getFormStep() {
		return getRef("formStep");
	}

	public void setFormStep(final FormStep pFormStep) {
		setRef("formStep", pFormStep);
	}
}
