package com.drarara.platform.md.util.wflow;

import com.drarara.platform.md.domain.model.DETransition;
import com.drarara.platform.md.domain.model.DETransitionValidation;
import com.drarara.platform.md.domain.model.DataEntryWorkflow;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.ValidationBehavior;
import com.drarara.platform.md.domain.model.ValidationType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A row of the validations of a data-entry transition: a validation of an entity of the workflow,
 * and what happens when it fails as the transition is taken (nothing is checked without a
 * behavior).
 */
public class TempDETransitionValidation {

	private final DETransition mTransition;
	private final Entity mEntity;
	/**
	 * Matched by type and name, as with task validations.
	 */
	private final Entity.ValidationKey mKey;

	private TempDETransitionValidation(final DETransition pTransition, final Entity pEntity, final Entity.ValidationKey pKey) {
		mTransition = pTransition;
		mEntity = pEntity;
		mKey = pKey;
	}

	/**
	 * @return one row per validation of the entities of the workflow of the transition
	 */
	public static List<TempDETransitionValidation> computeTransitionValidation(final DETransition pTransition) {
		final List<TempDETransitionValidation> rows = new ArrayList<>();
		// The cast expects a data-entry workflow. Any other kind throws ClassCastException.
		for (final Entity entity : DataEntryConfigurations.getEntities((DataEntryWorkflow) pTransition.getHumanWorkflow())) {
			for (final Entity.ValidationKey key : entity.getValidationKeys()) {
				rows.add(new TempDETransitionValidation(pTransition, entity, key));
			}
		}
		return rows;
	}

	/**
	 * @return the validation configurations of the transition that no row shows any more
	 */
	public static List<DETransitionValidation> getConfigurationToRemove(final List<TempDETransitionValidation> pRows,
			final DETransition pTransition) {
		final Set<Entity.ValidationKey> shown = new HashSet<>();
		for (final TempDETransitionValidation row : pRows) {
			shown.add(row.mKey);
		}
		final List<DETransitionValidation> toRemove = new ArrayList<>();
		for (final DETransitionValidation validation : pTransition.getDETransitionValidations()) {
			// A stored configuration is compared through a key built from its type and name.
			if (!shown.contains(new Entity.ValidationKey(validation.getValidationType(), validation.getValidationName()))) {
				toRemove.add(validation);
			}
		}
		return toRemove;
	}

	public Entity getEntity() {
		return mEntity;
	}

	public String getValidationName() {
		return mKey.getName();
	}

	public ValidationType getValidationType() {
		return mKey.getType();
	}

	private DETransitionValidation getConfiguration() {
		for (final DETransitionValidation validation : mTransition.getDETransitionValidations()) {
			if (mKey.equals(new Entity.ValidationKey(validation.getValidationType(), validation.getValidationName()))) {
				return validation;
			}
		}
		return null;
	}

	/**
	 * @return what happens when the validation fails as the transition is taken, SKIP when the
	 *         transition does not run it
	 */
	public ValidationBehavior getBehavior() {
		final DETransitionValidation validation = getConfiguration();
		// A missing configuration reads as SKIP. Setting SKIP, though, creates one; only null
		// removes it.
		return validation == null ? ValidationBehavior.SKIP : validation.getBehavior();
	}

	/**
	 * Sets what happens when the validation fails; null makes the transition no longer run it.
	 */
	public void setBehavior(final ValidationBehavior pBehavior) {
		DETransitionValidation validation = getConfiguration();
		// Null never creates a configuration.
		if (pBehavior == null) {
			if (validation != null) {
				validation.remove();
			}
			return;
		}
		// A missing configuration is created for this transition and key, and then gets the
		// behavior like an existing one.
		if (validation == null) {
			validation = new DETransitionValidation(mTransition.getObjMgr());
			validation.setDETransition(mTransition);
			validation.setValidationType(mKey.getType());
			validation.setValidationName(mKey.getName());
		}
		validation.setBehavior(pBehavior);
	}
}
