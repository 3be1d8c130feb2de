/*
 * Records, for one validation of a step's entity, what the step does with it when the user leaves
 * the step. The validation is identified by its type and name, and onStepExit holds the
 * ValidationBehavior to apply. The step owns this object through the ownership reference, so
 * removing the step removes it. Stepper.completeSynchronization calls
 * synchronizeStepTransitionValidations on each of its steps.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * How a step runs a validation of its entity when the user leaves it.
 */
@MdaClass(table = "MTA_MD_STEP_TRANS_VALIDATION")
public class StepTransitionValidation extends AbstractDomainSubject {

	/**
	 * Creates a new StepTransitionValidation in the given object manager, or rebuilds a loaded one.
	 */
	public StepTransitionValidation(final ObjMgr pObjMgr) {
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
	 * The validation is named, not referenced; the type together with this name identifies it.
	 */
	@MdaProp(length = 255)
	public String getValidationName() {
		return (String) get("validationName");
	}

	public void setValidationName(final String pValidationName) {
		set("validationName", pValidationName);
	}

	/**
	 * Unlike the int properties elsewhere, no default is applied: an unset behavior reads as null.
	 */
	@MdaProp
	public ValidationBehavior getOnStepExit() {
		return (ValidationBehavior) get("onStepExit");
	}

	public void setOnStepExit(final ValidationBehavior pOnStepExit) {
		set("onStepExit", pOnStepExit);
	}

	@MdaRef(name = "StepHasTransitionValidations", type = RefType.OWNERSHIP_PROP, inverse = "stepTransitionValidations")
	public AbstractStep getStep() {
		return getRef("step");
	}

	public void setStep(final AbstractStep pStep) {
		setRef("step", pStep);
	}
}
