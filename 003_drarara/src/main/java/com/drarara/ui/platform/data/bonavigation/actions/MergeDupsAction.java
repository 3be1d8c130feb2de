/*
 * Merges golden records into one: the action is enabled only when options exist, no master row is
 * selected and at least two golden rows are; after a successful checkout it merges the checked-out
 * goldens through a task service bound to that activity, and the base class then opens the editor.
 */
package com.drarara.ui.platform.data.bonavigation.actions;

import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.runtime.activity.ActivityUtil;
import com.drarara.platform.runtime.activity.dups.IDupsTaskService;
import com.drarara.platform.runtime.activity.dups.impl.DupsTaskServiceImpl;
import com.drarara.ui.platform.data.activity.dups.DupsCheckoutResult;
import com.drarara.ui.platform.data.bonavigation.DuplicatesActivityOptions;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.images.DataIcons;

import java.util.List;

import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.widgets.Shell;

/**
 * Merge duplicates action.
 */
public class MergeDupsAction extends AbstractDupsAction {

	/**
	 * Constructor
	 * 
	 * @param pDupsActivityTarget dups activity options.
	 * @param pShell active shell
	 * @param pSelectedDataRows Currently selected row(s) in the BOTable.
	 */
	public MergeDupsAction(DuplicatesActivityOptions pDupsActivityTarget, Shell pShell,
			List<IEntityDataRow> pSelectedDataRows) {
		super(pDupsActivityTarget, pShell, Messages.getString("MergeDupsAction_Text", RWT.getLocale()),
				DataIcons.DUPS_MERGE.iconName(), DataIcons.DUPS_MERGE.getImageDescriptor(), pSelectedDataRows);

		// Example: three goldens and no master give a golden count of 3 and enable merge; one
		// golden alone leaves it disabled.
		DuplicatesActivityOptions activityOptions = getDupsActivityOptions();

		// Enable if at least two golden records are selected and no MASTER record.
		this.setEnabled(activityOptions.hasAvailableOptions() && activityOptions.getNbMasterRecords() == 0
				&& activityOptions.getNbGoldenRecords() > 1);

	}

	@Override
	protected void preOpenEditorProcess(DupsCheckoutResult pCheckoutResult) {
		// The checked-out rows come from the checkout result, not from the original selection.
		List<?> checkoutedList = pCheckoutResult.getCheckoutedRowsList();
		// A new service per checkout, bound to the single managed entity of the checked-out rows
		// and to the activity's load ID.
		IDupsTaskService dupsTaskService = new DupsTaskServiceImpl(getDataAccessContext(),
				ActivityUtil.getUniqueManagedEntity(checkoutedList), pCheckoutResult.getActivityTask().getLoadID());
		dupsTaskService.setCurrentActivityTask(pCheckoutResult.getActivityTask());

		// Only golden rows from the checked-out list take part in the merge.
		List<IDataRow> goldenRecords = ActivityUtil.createGoldenOnlyList(checkoutedList);

		// Merge goldens
		dupsTaskService.mergeGoldens(goldenRecords);
	}
}
