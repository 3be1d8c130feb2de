package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import java.util.Collections;
import java.util.List;

/**
 * A step showing records of an entity: the records of the stepper at the root, else the records
 * related to those of the parent step by a one-to-many reference.
 */
public class CollectionStep extends AbstractStep {

	/**
	 * Creates a new CollectionStep in the given object manager, or rebuilds a loaded one.
	 */
	public CollectionStep(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp
	public boolean isEnableChildCreationOnParentEdit() {
		// A flag that was never set reads as false.
		return Boolean.TRUE.equals(get("enableChildCreationOnParentEdit"));
	}

	public void setEnableChildCreationOnParentEdit(final boolean pEnableChildCreationOnParentEdit) {
		set("enableChildCreationOnParentEdit", pEnableChildCreationOnParentEdit);
	}

	@MdaRef(name = "CollectionStepReferencesCollectionView", type = RefType.NULLABLE_REF)
	public CollectionView getCollectionView() {
		return getRef("collectionView");
	}

	public void setCollectionView(final CollectionView pCollectionView) {
		setRef("collectionView", pCollectionView);
	}

	/**
	 * @return the objects of the model that collectionView may be set to
	 */
	public List<CollectionView> getCollectionViewCandidates() {
		return getWorkUnit() == null ? Collections.<CollectionView> emptyList() : getWorkUnit().getObjects(CollectionView.class, null);
	}

	/**
	 * When set, the step shows the records on the from side of this reference.
	 */
	@MdaRef(name = "CollectionStepReferencesOneToManyReference", type = RefType.NULLABLE_REF)
	public Reference getOneToManyReference() {
		return getRef("oneToManyReference");
	}

	public void setOneToManyReference(final Reference pOneToManyReference) {
		setRef("oneToManyReference", pOneToManyReference);
	}

	/**
	 * @return the objects of the model that oneToManyReference may be set to
	 */
	public List<Reference> getOneToManyReferenceCandidates() {
		return getWorkUnit() == null ? Collections.<Reference> emptyList() : getWorkUnit().getObjects(Reference.class, null);
	}

	/**
	 * @return the many to many picker search type configs whose collectionStep is this CollectionStep, read-only
	 */
	public List<ManyToManyPickerSearchTypeConfig> getManyToManyPickerSearchTypeConfigs() {
		return getRefList("manyToManyPickerSearchTypeConfigs");
	}

	/**
	 * @return the abstract steps whose parentCollectionStep is this CollectionStep, read-only
	 */
	public List<AbstractStep> getChildSteps() {
		return getRefList("childSteps");
	}

	/**
	 * @return the entity of the records of the step
	 */
	public Entity getCollectionEntity() {
		// The reference's from entity wins over the collection view's entity, and that one wins
		// over the stepper's entity.
		if (getOneToManyReference() != null) {
			return getOneToManyReference().getFromEntity();
		}
		return getCollectionView() != null ? getCollectionView().getEntity() : getStepper().getEntity();
	}

	@Override
	public Entity getStepEntity() {
		return getCollectionEntity();
	}

	/**
	 * Creates a collection step, placed last in this one.
	 */
	public CollectionStep addChildCollectionStep() {
		// Created through the stepper, which holds every step; this step only becomes the parent
		// of the new one.
		final CollectionStep step = getStepper().addCollectionStep();
		step.setParentCollectionStep(this);
		step.setPosInParent(computeNextPositionInThisCollectionStep());
		return step;
	}

	/**
	 * @return the position after the last step of this one
	 */
	public int computeNextPositionInThisCollectionStep() {
		int next = 0;
		for (final AbstractStep step : getChildSteps()) {
			// One past the highest position, not the count: child positions 0, 2 and 5 give 6.
			// With no child steps the result is 0.
			next = Math.max(next, ModelUtils.orZero(step.getPosInParent()) + 1);
		}
		return next;
	}
}
