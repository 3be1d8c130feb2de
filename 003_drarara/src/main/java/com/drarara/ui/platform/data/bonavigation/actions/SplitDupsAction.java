/*
 * Provides a duplicates action that splits the golden records in the current selection. The
 * constructor enables it only when the options report available choices, no master records and at
 * least one golden record. Before the editor opens, preOpenEditorProcess builds a duplicates task
 * service from the checked-out rows and their activity task, binds that task as current, and
 * splits the golden-only subset of the rows.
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
 * Action that splits the selected golden records.
 */
public class SplitDupsAction extends AbstractDupsAction
{
	/**
	 * @param pDupsActivityTarget
	 *            the duplicates activity options
	 * @param pShell
	 *            the shell
	 * @param pSelectedDataRows
	 *            the selected data rows
	 */
	public SplitDupsAction(DuplicatesActivityOptions pDupsActivityTarget,
	                       Shell pShell,
	                       List<IEntityDataRow> pSelectedDataRows)
	{
		// The label is resolved in the locale of the current RWT session, and the icon name and
		// image descriptor both come from the same DataIcons entry.
		super(pDupsActivityTarget,
		      pShell,
		      Messages.getString("SplitDupsAction_Text", RWT.getLocale()), //$NON-NLS-1$
		      DataIcons.DUPS_SPLITGOLDEN.iconName(),
		      DataIcons.DUPS_SPLITGOLDEN.getImageDescriptor(),
		      pSelectedDataRows);

		// The options are read back through the getter because the superclass constructor received
		// them. For example, 0 masters and 3 goldens enable the action, while 1 master or 0
		// goldens disable it.
		DuplicatesActivityOptions activityOptions = getDupsActivityOptions();

		// Define enablement constraints.
		setEnabled(activityOptions.hasAvailableOptions()
		           && activityOptions.getNbMasterRecords()
		                             .intValue() == 0
		           && activityOptions.getNbGoldenRecords()
		                             .intValue() > 0);

	}

	/**
	 * This override runs on the checkout result, before the editor opens.
	 */
	@Override
	protected void preOpenEditorProcess(DupsCheckoutResult pCheckoutResult)
	{
		/*
		 * Split the goldens
		 */
		List<?> checkoutedList = pCheckoutResult.getCheckoutedRowsList();
		// The service is scoped to the entity that ActivityUtil derives from the checked-out rows
		// and to the load ID of the checkout's activity task.
		IDupsTaskService dupsTaskService = new DupsTaskServiceImpl(getDataAccessContext(),
		                                                           ActivityUtil.getUniqueManagedEntity(checkoutedList),
		                                                           pCheckoutResult.getActivityTask()
		                                                                          .getLoadID());
		// The current activity task must be set before splitGoldens runs, so the split happens
		// inside the checked-out task.
		dupsTaskService.setCurrentActivityTask(pCheckoutResult.getActivityTask());
		// Only the golden rows of the checked-out list are passed on to the split.
		List<IDataRow> goldenRecords = ActivityUtil.createGoldenOnlyList(checkoutedList);

		dupsTaskService.splitGoldens(goldenRecords);
	}

}
