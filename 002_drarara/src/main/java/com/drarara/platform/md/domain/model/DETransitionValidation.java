/*
 * Persistent model object that attaches one validation, named and typed, to a data-entry
 * transition and says how it behaves there. Its values live in the generic property store of
 * AbstractDomainSubject, read with get and written with set under string keys. The owning
 * transition is an ownership reference whose inverse list on DETransition is
 * DETransitionValidations.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * How a data-entry transition runs a validation, identified by its type and name.
 */
@MdaClass(table = "MTA_MD_DE_TRANSITION_VALIDATION")
public class DETransitionValidation extends AbstractDomainSubject {

	/**
	 * Creates a new DETransitionValidation in the given object manager, or rebuilds a loaded one.
	 */
	public DETransitionValidation(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp
	public ValidationType getValidationType() {
		// The key must match the one setValidationType writes; the cast fails at run time if a
		// value of another type was stored under it.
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
	public ValidationBehavior getBehavior() {
		return (ValidationBehavior) get("behavior");
	}

	public void setBehavior(final ValidationBehavior pBehavior) {
		set("behavior", pBehavior);
	}

	@MdaRef(name = "DETransitionHasValidations", type = RefType.OWNERSHIP_PROP, inverse = "DETransitionValidations")
	public DETransition getDETransition() {
		// The reference key "DETransition" must match the one setDETransition writes.
		return getRef("DETransition");
	}

	public void setDETransition(final DETransition pDETransition) {
		setRef("DETransition", pDETransition);
	}
}
