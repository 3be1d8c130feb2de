package com.drarara.ui.platform.data.bonavigation.actions;

import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.ui.platform.data.activity.dups.DupsCheckoutResult;
import com.drarara.ui.platform.data.bonavigation.DuplicatesActivityOptions;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.images.DataIcons;

import java.util.List;

import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.widgets.Shell;

/**
 * Manage duplicates action.
 */
public class ManageDupsAction extends AbstractDupsAction {

	/**
	 * Constructor
	 * 
	 * @param pDupsActivityTarget dups activity options.
	 * @param pShell active shell
	 * @param pSelectedDataRows Currently selected row(s) in the BOTable.
	 */
	public ManageDupsAction(DuplicatesActivityOptions pDupsActivityTarget, Shell pShell,
			List<IEntityDataRow> pSelectedDataRows) {
		super(pDupsActivityTarget, pShell, Messages.getString("ManageDupsAction_Text", RWT.getLocale()),
				DataIcons.DUPS_MANAGE.iconName(), DataIcons.DUPS_MANAGE.getImageDescriptor(), pSelectedDataRows);

		DuplicatesActivityOptions activityOptions = getDupsActivityOptions();

		/*
		 * Enabled only when at least one golden or master record is selected
		 */
		setEnabled(activityOptions.hasAvailableOptions() && (activityOptions.getNbGoldenRecords() > 0
				|| activityOptions.getNbMasterRecords() > 0));
	}

	@Override
	protected void preOpenEditorProcess(DupsCheckoutResult pCheckoutResult) {
		// Nothing to do for this action
	}
}
