/*
 * Model object for something a stepper runs, stored in the MTA_MD_STEPPER_TRIGGER table. Its name,
 * position and owning stepper are kept by the base class under string keys, so each getter and
 * setter pair must use the same key.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * Something run by a stepper, at its position.
 */
@MdaClass(table = "MTA_MD_STEPPER_TRIGGER")
public abstract class AbstractStepperTrigger extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new AbstractStepperTrigger in the given object manager, or rebuilds a loaded one.
	 */
	public AbstractStepperTrigger(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(length = 128)
	public String getName() {
		return (String) get("name");
	}

	public void setName(final String pName) {
		set("name", pName);
	}

	@MdaProp
	public int getPosInParent() {
		// An unset position is stored as null; it is reported as 0 so that unboxing into the int
		// result never fails.
		final Integer value = (Integer) get("posInParent");
		return value == null ? 0 : value;
	}

	public void setPosInParent(final int pPosInParent) {
		set("posInParent", pPosInParent);
	}

	/**
	 * The annotation declares the stepper as the owner, with the stepper's abstractStepperTriggers
	 * list as the inverse side.
	 */
	@MdaRef(name = "StepperHasTriggers", type = RefType.OWNERSHIP_PROP, inverse = "abstractStepperTriggers")
	public Stepper getStepper() {
		return getRef("stepper");
	}

	public void setStepper(final Stepper pStepper) {
		setRef("stepper", pStepper);
	}
}
