/*
 * Moves master records to a new golden: the action is enabled only when options exist, at least
 * one master row is selected and no golden row is; after a successful checkout it passes the
 * checked-out master rows to a task service bound to that activity, and the base class then opens
 * the editor.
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
 * Move to new golden duplicates action.
 */
public class MoveToNewGoldenDupsAction extends AbstractDupsAction {

	/**
	 * Constructor
	 * 
	 * @param pDupsActivityTarget dups activity options.
	 * @param pShell active shell
	 * @param pSelectedDataRows Currently selected row(s) in the BOTable.
	 */
	public MoveToNewGoldenDupsAction(DuplicatesActivityOptions pDupsActivityTarget, Shell pShell,
			List<IEntityDataRow> pSelectedDataRows) {
		super(pDupsActivityTarget, pShell, Messages.getString("MoveToNewGoldenDupsAction_Text", RWT.getLocale()),
				DataIcons.DUPS_TONEWGOLDEN.iconName(), DataIcons.DUPS_TONEWGOLDEN.getImageDescriptor(), pSelectedDataRows);

		DuplicatesActivityOptions activityOptions = getDupsActivityOptions();

		// Example: two masters and no golden enable it; selecting one golden as well disables it,
		// as does a selection with neither kind.
		this.setEnabled(activityOptions.hasAvailableOptions() && activityOptions.getNbGoldenRecords() == 0
				&& activityOptions.getNbMasterRecords() > 0);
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

		// Only master rows from the checked-out list are moved; the other rows are left as they
		// are.
		List<IDataRow> masterRecords = ActivityUtil.createMasterOnlyList(checkoutedList);

		// Move the master records to a new golden
		dupsTaskService.moveToNewGolden(masterRecords);
	}
}
