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
 * A stepper: the steps that a user goes through to author records of an entity, from a root
 * collection step; the job run when it finishes, and the validations checked then.
 */
@MdaClass(table = "MTA_MD_STEPPER")
public class Stepper extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new Stepper in the given object manager, or rebuilds a loaded one.
	 */
	public Stepper(final ObjMgr pObjMgr) {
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

	@MdaProp(length = 4000)
	public String getDescription() {
		return (String) get("description");
	}

	public void setDescription(final String pDescription) {
		set("description", pDescription);
	}

	/**
	 * An unset flag reads as false.
	 */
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
		// The label follows the name only while autoCalc is on. Turning autoCalc on later does not
		// recompute it.
		if (isAutoCalc()) {
			setLabel(ModelNamingRules.getLabelFromName(pName));
		}
	}

	@MdaRef(name = "EntityHasSteppers", type = RefType.OWNERSHIP_PROP, inverse = "steppers")
	public Entity getEntity() {
		return getRef("entity");
	}

	public void setEntity(final Entity pEntity) {
		setRef("entity", pEntity);
	}

	/**
	 * The job is optional, so null means no job runs on finish.
	 */
	@MdaRef(name = "StepperReferencesModelJob", type = RefType.NULLABLE_REF)
	public ModelJob getModelJob() {
		return getRef("modelJob");
	}

	public void setModelJob(final ModelJob pModelJob) {
		setRef("modelJob", pModelJob);
	}

	/**
	 * @return the objects of the model that modelJob may be set to
	 */
	public List<ModelJob> getModelJobCandidates() {
		return getWorkUnit() == null ? Collections.<ModelJob> emptyList() : getWorkUnit().getObjects(ModelJob.class, null);
	}

	/**
	 * Optional. addDefaultRootCollectionStep sets it, and candidates include every collection step
	 * of the model, even those of other steppers.
	 */
	@MdaRef(name = "StepperReferencesRootCollectionStep", type = RefType.NULLABLE_REF)
	public CollectionStep getRootCollectionStep() {
		return getRef("rootCollectionStep");
	}

	public void setRootCollectionStep(final CollectionStep pRootCollectionStep) {
		setRef("rootCollectionStep", pRootCollectionStep);
	}

	/**
	 * @return the objects of the model that rootCollectionStep may be set to
	 */
	public List<CollectionStep> getRootCollectionStepCandidates() {
		return getWorkUnit() == null ? Collections.<CollectionStep> emptyList() : getWorkUnit().getObjects(CollectionStep.class, null);
	}

	/**
	 * @return the stepper finish validations whose stepper is this Stepper, read-only
	 */
	public List<StepperFinishValidation> getStepperFinishValidations() {
		return getRefList("stepperFinishValidations");
	}

	/**
	 * @return the abstract steps whose stepper is this Stepper, read-only
	 */
	public List<AbstractStep> getAbstractSteps() {
		return getRefList("abstractSteps");
	}

	/**
	 * @return the abstract stepper triggers whose stepper is this Stepper, read-only
	 */
	public List<AbstractStepperTrigger> getAbstractStepperTriggers() {
		return getRefList("abstractStepperTriggers");
	}

	/**
	 * Removes the given AbstractStep, and the objects it owns, from the model (nothing for null).
	 */
	public void removeAbstractStep(final AbstractStep pAbstractStep) {
		// Null is ignored, so callers need not check.
		if (pAbstractStep != null) {
			pAbstractStep.remove();
		}
	}

	/**
	 * Removes the given AbstractStepperTrigger, and the objects it owns, from the model (nothing for null).
	 */
	public void removeAbstractStepperTrigger(final AbstractStepperTrigger pAbstractStepperTrigger) {
		if (pAbstractStepperTrigger != null) {
			pAbstractStepperTrigger.remove();
		}
	}

	/**
	 * Creates a collection step of this stepper.
	 */
	public CollectionStep addCollectionStep() {
		final CollectionStep step = new CollectionStep(getObjMgr());
		step.setStepper(this);
		return step;
	}

	/**
	 * Creates the root collection step, on the records of the entity shown by the given
	 * collection.
	 */
	public CollectionStep addDefaultRootCollectionStep(final CollectionView pCollectionView) {
		// The stepper must already have an entity, or this throws. The step takes the entity's
		// name and label and becomes the root, replacing any earlier one.
		final CollectionStep step = addCollectionStep();
		step.setName(getEntity().getName());
		step.setLabel(getEntity().getLabel());
		step.setCollectionView(pCollectionView);
		setRootCollectionStep(step);
		return step;
	}

	/**
	 * Creates a form step, placed last in the given collection step.
	 */
	public FormStep addFormStep(final CollectionStep pParent) {
		// pParent must not be null. The position is computed after the parent is set.
		final FormStep step = new FormStep(getObjMgr());
		step.setStepper(this);
		step.setParentCollectionStep(pParent);
		step.setPosInParent(pParent.computeNextPositionInThisCollectionStep());
		return step;
	}

	public List<AbstractStepperTrigger> getTriggers() {
		return getAbstractStepperTriggers();
	}

	/**
	 * Gives the stepper a finish validation config for each validation of its entity, and removes
	 * those of validations that no longer exist.
	 */
	public void synchronizeStepperFinishValidations() {
		// Each matched key is removed from keys, so the keys left over are validations with no
		// config yet. A second config for the same key finds its key already gone and is removed.
		// Matching relies on ValidationKey equality of type and name. The stepper must have an
		// entity.
		final List<Entity.ValidationKey> keys = getEntity().getValidationKeys();
		// The loop walks a copy, because removing a config changes this stepper's list.
		for (final StepperFinishValidation validation : new ArrayList<>(getStepperFinishValidations())) {
			if (!keys.remove(new Entity.ValidationKey(validation.getValidationType(), validation.getValidationName()))) {
				validation.remove();
			}
		}
		for (final Entity.ValidationKey key : keys) {
			final StepperFinishValidation validation = new StepperFinishValidation(getObjMgr());
			validation.setStepper(this);
			validation.setValidationType(key.getType());
			validation.setValidationName(key.getName());
			// New configs default to BLOCK, so a fresh validation stops the stepper from finishing
			// until it is changed.
			validation.setOnStepperFinish(ValidationBehavior.BLOCK);
		}
	}

	/**
	 * Synchronizes all the validation and enricher configs of the stepper and of its steps.
	 */
	public void completeSynchronization() {
		// Stepper-level configs are synced first, then each step. Only form steps also sync their
		// enrichers and form validations.
		synchronizeStepperFinishValidations();
		for (final AbstractStep step : getAbstractSteps()) {
			step.synchronizeStepTransitionValidations();
			if (step instanceof FormStep) {
				((FormStep) step).synchronizeFormStepEnrichers();
				((FormStep) step).synchronizeFormStepValidations();
			}
		}
	}
}
