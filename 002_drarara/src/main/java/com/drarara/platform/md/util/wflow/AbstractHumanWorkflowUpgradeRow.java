package com.drarara.platform.md.util.wflow;

import java.util.EnumMap;
import java.util.Map;

/**
 * The choices of the designer for one v3 human workflow to upgrade: upgrade it, delete it, and
 * create the actions that start the upgraded elements.
 */
public abstract class AbstractHumanWorkflowUpgradeRow {

	/**
	 * The choices of a row.
	 */
	public enum WorkflowUpgradeRowPropertyId {
		UPGRADE, DELETE, ACTIONS
	}

	private final Map<WorkflowUpgradeRowPropertyId, Boolean> mValues = new EnumMap<>(WorkflowUpgradeRowPropertyId.class);

	/**
	 * All choices start true and are only ever set to true or false, so getBooleanValue never
	 * unboxes a missing value.
	 */
	protected AbstractHumanWorkflowUpgradeRow() {
		mValues.put(WorkflowUpgradeRowPropertyId.UPGRADE, Boolean.TRUE);
		mValues.put(WorkflowUpgradeRowPropertyId.DELETE, Boolean.TRUE);
		mValues.put(WorkflowUpgradeRowPropertyId.ACTIONS, Boolean.TRUE);
	}

	public boolean getBooleanValue(final WorkflowUpgradeRowPropertyId pPropertyId) {
		return mValues.get(pPropertyId);
	}

	/**
	 * Sets a choice. Creating the actions needs the upgrade: they are not created without it.
	 */
	public void setBooleanValue(final WorkflowUpgradeRowPropertyId pPropertyId, final boolean pValue) {
		mValues.put(pPropertyId, pValue);
		// This keeps ACTIONS from being true without UPGRADE: clearing UPGRADE clears ACTIONS, and
		// setting ACTIONS sets UPGRADE. DELETE stays independent.
		if (pPropertyId == WorkflowUpgradeRowPropertyId.UPGRADE && !pValue) {
			mValues.put(WorkflowUpgradeRowPropertyId.ACTIONS, Boolean.FALSE);
		} else if (pPropertyId == WorkflowUpgradeRowPropertyId.ACTIONS && pValue) {
			mValues.put(WorkflowUpgradeRowPropertyId.UPGRADE, Boolean.TRUE);
		}
	}

	public boolean isUpgrade() {
		return getBooleanValue(WorkflowUpgradeRowPropertyId.UPGRADE);
	}

	public boolean isDelete() {
		return getBooleanValue(WorkflowUpgradeRowPropertyId.DELETE);
	}

	public boolean isActions() {
		return getBooleanValue(WorkflowUpgradeRowPropertyId.ACTIONS);
	}
}
