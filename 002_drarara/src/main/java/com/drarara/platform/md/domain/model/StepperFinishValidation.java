/*
 * A model object stored in the MTA_MD_STEPPER_FINISH_VALIDATION table and owned by a stepper. It
 * records which kind of validation runs when the stepper finishes, the name of that validation,
 * and how a failure is handled. Each getter reads a value by key from the inherited property
 * store, and the matching setter writes under the same key, so the two key strings must stay
 * identical. Getters of unset values return null.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * How a stepper runs a validation of its entity when it finishes.
 */
@MdaClass(table = "MTA_MD_STEPPER_FINISH_VALIDATION")
public class StepperFinishValidation extends AbstractDomainSubject {

	/**
	 * Creates a new StepperFinishValidation in the given object manager, or rebuilds a loaded one.
	 */
	public StepperFinishValidation(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp
	public ValidationType getValidationType() {
		return (ValidationType) get("validationType");
	}

	public void setValidationType(final ValidationType pValidationType) {
		set("validationType", pValidationType);
	}

	/**
	 * The name is capped at 255 characters by its mapping.
	 */
	@MdaProp(length = 255)
	public String getValidationName() {
		return (String) get("validationName");
	}

	public void setValidationName(final String pValidationName) {
		set("validationName", pValidationName);
	}

	/**
	 * Null until a behavior is set; callers must handle the unset case.
	 */
	@MdaProp
	public ValidationBehavior getOnStepperFinish() {
		return (ValidationBehavior) get("onStepperFinish");
	}

	public void setOnStepperFinish(final ValidationBehavior pOnStepperFinish) {
		set("onStepperFinish", pOnStepperFinish);
	}

	/**
	 * The owning side of StepperHasFinishValidations; the stepper's side of the reference is named
	 * stepperFinishValidations.
	 */
	@MdaRef(name = "StepperHasFinishValidations", type = RefType.OWNERSHIP_PROP, inverse = "stepperFinishValidations")
	public Stepper getStepper() {
		return getRef("stepper");
	}

	public void setStepper(final Stepper pStepper) {
		setRef("stepper", pStepper);
	}
}
