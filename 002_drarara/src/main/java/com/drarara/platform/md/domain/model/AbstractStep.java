package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.platform.md.util.ModelNamingRules;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A step of a stepper, at its position in its parent collection step.
 */
@MdaClass(table = "MTA_MD_STEP")
public abstract class AbstractStep extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new AbstractStep in the given object manager, or rebuilds a loaded one.
	 */
	public AbstractStep(final ObjMgr pObjMgr) {
		// The object manager is passed straight to the base class.
		super(pObjMgr);
	}

	@MdaProp(mandatory = true, length = 128)
	public String getName() {
		return (String) get("name");
	}

	@MdaProp
	public String getLabel() {
		return (String) get("label");
	}

	public void setLabel(final String pLabel) {
		set("label", pLabel);
	}

	/**
	 * Unlike the triggers, the position is an Integer and stays null until set.
	 */
	@MdaProp
	public Integer getPosInParent() {
		return (Integer) get("posInParent");
	}

	public void setPosInParent(final Integer pPosInParent) {
		set("posInParent", pPosInParent);
	}

	@MdaProp
	public boolean isAutoCalc() {
		return Boolean.TRUE.equals(get("autoCalc"));
	}

	public void setAutoCalc(final boolean pAutoCalc) {
		set("autoCalc", pAutoCalc);
	}

	/**
	 * Sets the name; while auto-calculation is on, the derived names follow it.
	 */
	public void setName(final String pName) {
		set("name", pName);
		// With auto-calculation off, renaming leaves the label as it was; with it on, any label
		// set by hand is replaced.
		if (isAutoCalc()) {
			setLabel(ModelNamingRules.getLabelFromName(pName));
		}
	}

	@MdaRef(name = "StepperHasSteps", type = RefType.OWNERSHIP_PROP, inverse = "abstractSteps")
	public Stepper getStepper() {
		return getRef("stepper");
	}

	public void setStepper(final Stepper pStepper) {
		setRef("stepper", pStepper);
	}

	@MdaRef(name = "AbstractStepReferencesParentCollectionStep", type = RefType.NULLABLE_REF, inverse = "childSteps")
	public CollectionStep getParentCollectionStep() {
		return getRef("parentCollectionStep");
	}

	public void setParentCollectionStep(final CollectionStep pParentCollectionStep) {
		setRef("parentCollectionStep", pParentCollectionStep);
	}

	/**
	 * @return the objects of the model that parentCollectionStep may be set to
	 */
	public List<CollectionStep> getParentCollectionStepCandidates() {
		// Every CollectionStep of the work unit is offered, whichever stepper owns it; no work
		// unit gives an empty list.
		return getWorkUnit() == null ? Collections.<CollectionStep> emptyList() : getWorkUnit().getObjects(CollectionStep.class, null);
	}

	/**
	 * @return the step transition validations whose step is this AbstractStep, read-only
	 */
	public List<StepTransitionValidation> getStepTransitionValidations() {
		return getRefList("stepTransitionValidations");
	}

	/**
	 * @return the abstract step triggers whose abstractStep is this AbstractStep, read-only
	 */
	public List<AbstractStepTrigger> getAbstractStepTriggers() {
		return getRefList("abstractStepTriggers");
	}

	/**
	 * Creates a StepEnricherTrigger owned by this AbstractStep.
	 */
	public StepEnricherTrigger addStepEnricherTrigger() {
		final StepEnricherTrigger newStepEnricherTrigger = new StepEnricherTrigger(getObjMgr());
		newStepEnricherTrigger.setAbstractStep(this);
		return newStepEnricherTrigger;
	}

	/**
	 * Creates a StepProcedureTrigger owned by this AbstractStep.
	 */
	public StepProcedureTrigger addStepProcedureTrigger() {
		final StepProcedureTrigger newStepProcedureTrigger = new StepProcedureTrigger(getObjMgr());
		newStepProcedureTrigger.setAbstractStep(this);
		return newStepProcedureTrigger;
	}

	/**
	 * Removes the given AbstractStepTrigger, and the objects it owns, from the model (nothing for null).
	 */
	public void removeAbstractStepTrigger(final AbstractStepTrigger pAbstractStepTrigger) {
		// A null trigger is ignored rather than rejected.
		if (pAbstractStepTrigger != null) {
			pAbstractStepTrigger.remove();
		}
	}

	/**
	 * @return the entity whose records the step shows
	 */
	public abstract Entity getStepEntity();

	/**
	 * @return true for the root collection step of the stepper
	 */
	public boolean isRoot() {
		// Any step without a parent collection step counts as a root.
		return getParentCollectionStep() == null;
	}

	/**
	 * @return the position after the last trigger of the step
	 */
	public int computeNextPositionForStepTrigger() {
		// Positions are not renumbered: with no triggers the result is 0, and with triggers at 0
		// and 3 it is 4, leaving the gap.
		int next = 0;
		for (final AbstractStepTrigger trigger : getAbstractStepTriggers()) {
			next = Math.max(next, trigger.getPosInParent() + 1);
		}
		return next;
	}

	/**
	 * Gives the step a validation config for each validation of its entity, checked when the user
	 * leaves the step, and removes those of validations that no longer exist.
	 */
	public void synchronizeStepTransitionValidations() {
		final Entity entity = getStepEntity();
		// With no step entity there are no keys, so every existing validation config is removed
		// below.
		final List<Entity.ValidationKey> keys = entity == null ? new ArrayList<Entity.ValidationKey>() : entity.getValidationKeys();
		// Loops over a copy, so removing validations does not change the list being iterated.
		for (final StepTransitionValidation validation : new ArrayList<>(getStepTransitionValidations())) {
			// Each matched key is taken out of the list, so only keys without a config remain for
			// the next loop. A second config for the same key finds it gone and is removed, so
			// each key keeps at most one config.
			if (!keys.remove(new Entity.ValidationKey(validation.getValidationType(), validation.getValidationName()))) {
				validation.remove();
			}
		}
		for (final Entity.ValidationKey key : keys) {
			// New configs only warn when the user leaves the step; existing configs keep their own
			// behaviour.
			final StepTransitionValidation validation = new StepTransitionValidation(getObjMgr());
			validation.setStep(this);
			validation.setValidationType(key.getType());
			validation.setValidationName(key.getName());
			validation.setOnStepExit(ValidationBehavior.WARN);
		}
	}
}
