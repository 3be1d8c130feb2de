/*
 * Describes one validation run by a workflow transition: the kind of validation, its name (up to
 * 255 characters) and a ValidationBehavior for when the transition completes, all stored as named
 * properties in the MTA_MD_WORKFLOW_TRANS_VALIDATION table. Each validation is owned by one
 * WorkflowTransition, whose inverse list is workflowTransitionValidations.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * How a transition of a workflow runs a validation of the entity.
 */
@MdaClass(table = "MTA_MD_WORKFLOW_TRANS_VALIDATION")
public class WorkflowTransitionValidation extends AbstractDomainSubject {

	/**
	 * Creates a new WorkflowTransitionValidation in the given object manager, or rebuilds a loaded one.
	 */
	public WorkflowTransitionValidation(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp
	public ValidationType getValidationType() {
		// The stored value is cast as it is, so an unset type comes back null; unlike the
		// notification flags, these properties get no fallback value.
		return (ValidationType) get("validationType");
	}

	public void setValidationType(final ValidationType pValidationType) {
		set("validationType", pValidationType);
	}

	@MdaProp(length = 255)
	public String getValidationName() {
		return (String) get("validationName");
	}

	public void setValidationName(final String pValidationName) {
		set("validationName", pValidationName);
	}

	@MdaProp
	public ValidationBehavior getOnTransitionCompleted() {
		return (ValidationBehavior) get("onTransitionCompleted");
	}

	public void setOnTransitionCompleted(final ValidationBehavior pOnTransitionCompleted) {
		set("onTransitionCompleted", pOnTransitionCompleted);
	}

	@MdaRef(name = "WorkflowTransitionHasValidations", type = RefType.OWNERSHIP_PROP, inverse = "workflowTransitionValidations")
	public WorkflowTransition getTransition() {
		return getRef("transition");
	}

	public void setTransition(final WorkflowTransition pTransition) {
		setRef("transition", pTransition);
	}
}
