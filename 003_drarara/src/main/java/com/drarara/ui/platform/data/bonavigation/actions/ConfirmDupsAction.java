/*
 * Confirms golden records: the action is enabled only when options exist, at least one golden row
 * is selected and no master row is; after a successful checkout it validates the checked-out
 * golden rows through a task service bound to that activity, and the base class then opens the
 * editor.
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
 * Confirm duplicates action.
 */
public class ConfirmDupsAction extends AbstractDupsAction {

	/**
	 * Constructor
	 * 
	 * @param pDupsActivityTarget dups activity options.
	 * @param pShell active shell
	 * @param pSelectedDataRows Currently selected row(s) in the BOTable.
	 */
	public ConfirmDupsAction(DuplicatesActivityOptions pDupsActivityTarget, Shell pShell,
			List<IEntityDataRow> pSelectedDataRows) {
		super(pDupsActivityTarget, pShell, Messages.getString("ConfirmDupsAction_Text", RWT.getLocale()),
				DataIcons.DUPS_VALIDATEALL.iconName(), DataIcons.DUPS_VALIDATEALL.getImageDescriptor(), pSelectedDataRows);

		DuplicatesActivityOptions activityOptions = getDupsActivityOptions();

		// Example: two goldens and no master enable it; adding one master disables it. The counts
		// stay zero when no option exists.
		setEnabled(activityOptions.hasAvailableOptions() && activityOptions.getNbMasterRecords() == 0
				&& activityOptions.getNbGoldenRecords() > 0);
	}

	@Override
	protected void preOpenEditorProcess(DupsCheckoutResult pCheckoutResult) {
		List<?> checkoutedList = pCheckoutResult.getCheckoutedRowsList();
		// A new service per checkout, bound to the single managed entity of the checked-out rows
		// and to the activity's load ID.
		IDupsTaskService dupsTaskService = new DupsTaskServiceImpl(getDataAccessContext(),
				ActivityUtil.getUniqueManagedEntity(checkoutedList), pCheckoutResult.getActivityTask().getLoadID());
		dupsTaskService.setCurrentActivityTask(pCheckoutResult.getActivityTask());

		// Only golden rows from the checked-out list are validated; any other rows checked out
		// with them are left out.
		List<IDataRow> goldenRecords = ActivityUtil.createGoldenOnlyList(checkoutedList);

		// Validate goldens
		dupsTaskService.validate(goldenRecords);
	}
}
