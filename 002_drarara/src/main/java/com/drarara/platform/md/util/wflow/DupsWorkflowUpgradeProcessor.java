/*
 * Turns each chosen v3 duplicates workflow into a new duplicates manager on its managed entity.
 * The manager gets the v3 name (made unique on that entity), label, description and job, plus the
 * entity's default collection and display card. Rows that ask for actions also get an action set
 * for that manager, and rows marked for deletion drop the v3 workflow from its application. Call
 * upgradeV3DupsWorkflow once, then read the two result getters to report what happened.
 */
package com.drarara.platform.md.util.wflow;

import com.drarara.commons.util.naming.NameUtil;
import com.drarara.platform.md.domain.model.ActionSet;
import com.drarara.platform.md.domain.model.DupsManager;
import com.drarara.platform.md.domain.model.DupsWorkflow;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.MergeOrSplit;
import com.drarara.platform.md.domain.model.ReviewAndConfirm;
import com.drarara.platform.md.i18n.Messages;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Upgrades v3 duplicates-management workflows to duplicates managers of their managed entities,
 * with (if chosen) an action set that merges, splits and confirms the duplicates, and removes the
 * v3 workflows marked for deletion.
 */
public class DupsWorkflowUpgradeProcessor {

	private static final int MAX_NAME_LENGTH = 128;

	private final List<DupsWorkflowUpgradeRow> mRows;
	private final Locale mLocale;
	/**
	 * Keyed by v3 workflow name in row order. Two rows with the same v3 name keep only the later
	 * manager name.
	 */
	private final Map<String, String> mRowUpgradedToDupsManager = new LinkedHashMap<>();
	private final List<String> mRowDeleted = new ArrayList<>();

	public DupsWorkflowUpgradeProcessor(final List<DupsWorkflowUpgradeRow> pRows, final Locale pLocale) {
		mRows = pRows;
		mLocale = pLocale;
	}

	/**
	 * Upgrades and deletes the workflows of the rows, as chosen.
	 */
	public void upgradeV3DupsWorkflow() {
		for (final DupsWorkflowUpgradeRow row : mRows) {
			final DupsWorkflow v3Workflow = row.getWorkflow();
			final String v3Name = v3Workflow.getName();
			final Entity entity = v3Workflow.getManagedEntity();
			// A workflow without a managed entity is never upgraded, but is still deleted below
			// when its row says so.
			if (row.isUpgrade() && entity != null) {
				final DupsManager manager = entity.addDupsManager();
				// The new manager is already in getDupsManagers, so it is filtered out to keep its
				// own empty name from counting as taken.
				manager.setName(NameUtil.createUnusedName(v3Name,
						entity.getDupsManagers().stream().filter(m -> m != manager).map(DupsManager::getName).collect(Collectors.toSet()),
						MAX_NAME_LENGTH));
				manager.setLabel(v3Workflow.getLabel());
				manager.setDescription(v3Workflow.getDescription());
				manager.setModelJob(v3Workflow.getOnSubmitJob());
				manager.setCollectionView(entity.getDefaultCollection());
				manager.setDisplayCard(entity.getDefaultDisplayCard());
				mRowUpgradedToDupsManager.put(v3Name, manager.getName());
				if (row.isActions()) {
					createActions(entity, manager);
				}
			}
			// Deletion runs after the upgrade, so every value copied above is read while the v3
			// workflow is still attached.
			if (row.isDelete()) {
				v3Workflow.getApplication().removeAbstractHumanWorkflow(v3Workflow);
				mRowDeleted.add(v3Name);
			}
		}
	}

	private void createActions(final Entity pEntity, final DupsManager pManager) {
		final ActionSet actionSet = pEntity.addActionSet();
		// Derived from the manager's final name, e.g. "CustomerDups" gives "CustomerDupsActions"
		// unless the entity already has an action set by that name.
		actionSet.setName(NameUtil.createUnusedName(pManager.getName() + "Actions", //$NON-NLS-1$
				pEntity.getActionSets().stream().filter(a -> a != actionSet).map(ActionSet::getName).collect(Collectors.toSet()),
				MAX_NAME_LENGTH));
		actionSet.setLabel(pManager.getLabel());
		final MergeOrSplit mergeOrSplit = actionSet.addMergeOrSplit();
		mergeOrSplit.setName("MergeOrSplit"); //$NON-NLS-1$
		mergeOrSplit.setLabel(Messages.getString("ActionSetFactory_MergeOrSplit", mLocale)); //$NON-NLS-1$
		mergeOrSplit.setDupsManager(pManager);
		// Positions 0 and 1 place merge-or-split before review-and-confirm in the set.
		mergeOrSplit.setPosInParent(0);
		final ReviewAndConfirm reviewAndConfirm = actionSet.addReviewAndConfirm();
		reviewAndConfirm.setName("ReviewAndConfirm"); //$NON-NLS-1$
		reviewAndConfirm.setLabel(Messages.getString("ActionSetFactory_ReviewAndConfirm", mLocale)); //$NON-NLS-1$
		reviewAndConfirm.setDupsManager(pManager);
		reviewAndConfirm.setPosInParent(1);
	}

	/**
	 * @return the names of the v3 workflows upgraded, with the names of their duplicates managers
	 */
	public Map<String, String> getrowUpgradedToDupsManager() {
		// Returns the live map, so callers see every later change.
		return mRowUpgradedToDupsManager;
	}

	/**
	 * @return the names of the v3 workflows deleted
	 */
	public List<String> getRowDeleted() {
		return mRowDeleted;
	}
}
