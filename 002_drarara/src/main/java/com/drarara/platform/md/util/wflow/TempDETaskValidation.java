package com.drarara.platform.md.util.wflow;

import com.drarara.platform.md.domain.model.DETask;
import com.drarara.platform.md.domain.model.DETaskValidation;
import com.drarara.platform.md.domain.model.DEWorkflowTaskTrigger;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.ValidationType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A row of the validations of a data-entry task: a validation of an entity that the task edits,
 * and the trigger on which the task runs it (none when it does not).
 */
public class TempDETaskValidation {

	private final DETask mTask;
	private final Entity mEntity;
	/**
	 * A validation is known by its type and name, not by an object. Configurations are matched by
	 * building a key from their stored type and name.
	 */
	private final Entity.ValidationKey mKey;

	private TempDETaskValidation(final DETask pTask, final Entity pEntity, final Entity.ValidationKey pKey) {
		mTask = pTask;
		mEntity = pEntity;
		mKey = pKey;
	}

	/**
	 * @return one row per validation of the entities that the task edits
	 */
	public static List<TempDETaskValidation> computeTaskValidation(final DETask pTask) {
		final List<TempDETaskValidation> rows = new ArrayList<>();
		for (final Entity entity : DataEntryConfigurations.getEntities(DataEntryConfigurations.getBOViews(pTask))) {
			for (final Entity.ValidationKey key : entity.getValidationKeys()) {
				rows.add(new TempDETaskValidation(pTask, entity, key));
			}
		}
		return rows;
	}

	/**
	 * @return the validation configurations of the task that no row shows any more
	 */
	public static List<DETaskValidation> getConfigurationToRemove(final List<TempDETaskValidation> pRows, final DETask pTask) {
		// An empty row list marks every validation configuration of the task for removal.
		final Set<Entity.ValidationKey> shown = new HashSet<>();
		for (final TempDETaskValidation row : pRows) {
			shown.add(row.mKey);
		}
		final List<DETaskValidation> toRemove = new ArrayList<>();
		for (final DETaskValidation validation : pTask.getDETaskValidations()) {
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

	private DETaskValidation getConfiguration() {
		for (final DETaskValidation validation : mTask.getDETaskValidations()) {
			if (mKey.equals(new Entity.ValidationKey(validation.getValidationType(), validation.getValidationName()))) {
				return validation;
			}
		}
		return null;
	}

	/**
	 * @return the trigger on which the task runs the validation, null when it does not
	 */
	public DEWorkflowTaskTrigger getTrigger() {
		final DETaskValidation validation = getConfiguration();
		return validation == null ? null : validation.getTrigger();
	}

	/**
	 * Makes the task run the validation on the trigger; null makes it no longer run it.
	 */
	public void setTrigger(final DEWorkflowTaskTrigger pTrigger) {
		// Looked up once, because both branches need it.
		DETaskValidation validation = getConfiguration();
		if (pTrigger == null) {
			if (validation != null) {
				validation.remove();
			}
			// Null never creates a configuration.
			return;
		}
		// A missing configuration is created for this task and key, and then gets the trigger like
		// an existing one.
		if (validation == null) {
			validation = new DETaskValidation(mTask.getObjMgr());
			validation.setDETask(mTask);
			validation.setValidationType(mKey.getType());
			validation.setValidationName(mKey.getName());
		}
		validation.setTrigger(pTrigger);
	}
}
