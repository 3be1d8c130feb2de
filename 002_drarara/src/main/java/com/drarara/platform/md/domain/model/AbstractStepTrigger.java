package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Something run by a step on an event, at its position.
 */
@MdaClass(table = "MTA_MD_STEP_TRIGGER")
public abstract class AbstractStepTrigger extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new AbstractStepTrigger in the given object manager, or rebuilds a loaded one.
	 */
	public AbstractStepTrigger(final ObjMgr pObjMgr) {
		// The object manager is passed straight to the base class.
		super(pObjMgr);
	}

	/**
	 * Unlike most named subjects here, the name is optional.
	 */
	@MdaProp(length = 128)
	public String getName() {
		return (String) get("name");
	}

	public void setName(final String pName) {
		set("name", pName);
	}

	@MdaProp
	public StepTriggerType getEvent() {
		return (StepTriggerType) get("event");
	}

	public void setEvent(final StepTriggerType pEvent) {
		set("event", pEvent);
	}

	/**
	 * An unset position reads as 0; AbstractStep.computeNextPositionForStepTrigger relies on this
	 * int value.
	 */
	@MdaProp
	public int getPosInParent() {
		final Integer value = (Integer) get("posInParent");
		return value == null ? 0 : value;
	}

	public void setPosInParent(final int pPosInParent) {
		set("posInParent", pPosInParent);
	}

	@MdaRef(name = "StepHasTriggers", type = RefType.OWNERSHIP_PROP, inverse = "abstractStepTriggers")
	public AbstractStep getAbstractStep() {
		return getRef("abstractStep");
	}

	public void setAbstractStep(final AbstractStep pAbstractStep) {
		setRef("abstractStep", pAbstractStep);
	}

	/**
	 * @return the events on which the trigger may run
	 */
	public List<StepTriggerType> getEventCandidates() {
		// Returns a new modifiable list on each call, holding every StepTriggerType in declaration
		// order.
		return new ArrayList<>(Arrays.asList(StepTriggerType.values()));
	}
}
