/*
 * Shows the data problems found when saving a data entry row, each marked with an error icon, and
 * lets the user either save anyway or cancel. showProblemsOnSave builds the dialog, hides record
 * IDs, blocks on open, and returns true only when saving was allowed and OK was pressed. The
 * overrides adjust the base problems dialog: the buttons, the severity column, a toolbar with only
 * the report download, and no popup entries. Recomputing the report reloads the row of the first
 * problem, then enriches and re-validates it for the SAVE trigger.
 */
package com.drarara.ui.platform.data.activity.dataentry.dedialog;

import com.drarara.mdm.runtime.model.IRuntimeModelsProvider;
import com.drarara.mdm.runtime.model.logical.DETaskTriggerType;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.platform.data.core.datamgr.EntityRowID;
import com.drarara.platform.data.core.datamgr.IDataEntryDataRow;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.runtime.activity.IAdvancedActivityService;
import com.drarara.platform.runtime.activity.dataentry.DataProblem;
import com.drarara.platform.runtime.activity.dataentry.DataProblemsReport;
import com.drarara.platform.runtime.activity.dataentry.EnrichmentConfig;
import com.drarara.platform.runtime.activity.dataentry.IDataEntryTaskService;
import com.drarara.platform.runtime.activity.dataentry.ValidationConfig;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.widgets.columnviewer.ColumnViewerUtil;
import com.drarara.ui.platform.data.activity.dataentry.AbstractDataProblemsDialog;
import com.drarara.ui.platform.data.activity.dataentry.IDataEntryEditorRowChangeListener;
import com.drarara.ui.platform.data.i18n.Messages;

import java.util.Collections;
import java.util.Locale;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerColumn;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog displaying actual validation errors
 */
public class OnSaveDataProblemsDialog extends AbstractDataProblemsDialog {

	/**
	 * Whether the user may save despite the problems; when false, the Save Anyway button is
	 * disabled, and showProblemsOnSave checks the flag again.
	 */
	private boolean mCanSave;

	/**
	 * Constructor.
	 * 
	 * @param pShell
	 *            the parent shell
	 * @param pDataEntryChangeHandler
	 *            the data entry row change listener
	 * @param pModelProviders
	 *            the runtime models provider
	 * @param pDataAccessModelSecurityProvider
	 *            security provider
	 * @param pReport
	 *            The data problems report.
	 * @param pActivityService
	 *            the activity service
	 * @param pDataEntryTaskService
	 *            the data entry task service
	 * @param pDataManager
	 *            the data manager
	 * @param pCanSave
	 *            whether saving anyway is allowed
	 */
	protected OnSaveDataProblemsDialog(Shell pShell, final IDataEntryEditorRowChangeListener pDataEntryChangeHandler,
			final IRuntimeModelsProvider pModelProviders, final IDataAccessModelSecurityProvider pDataAccessModelSecurityProvider, DataProblemsReport pReport,
			final IAdvancedActivityService pActivityService, final IDataEntryTaskService pDataEntryTaskService, final IDataManager pDataManager, final boolean pCanSave) {
		super(pShell, pDataEntryChangeHandler, pModelProviders, pDataAccessModelSecurityProvider, pReport, pActivityService, pDataEntryTaskService,
				pDataManager);
		mCanSave = pCanSave;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// The OK slot is relabelled Save Anyway and stays disabled when saving is not allowed,
		// which leaves Cancel as the way out.
		Button okButton = createButton(parent, IDialogConstants.OK_ID, Messages.getString("TaskOnSaveDataProblemsDialog_SaveAnyway", RWT.getLocale()), true); //$NON-NLS-1$
		okButton.setEnabled(mCanSave);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.get().CANCEL_LABEL, true);

	}

	@Override
	protected ViewerColumn createSeverityColumn(Locale pLocale, TableViewer pColumnViewer) {
		// Every problem shows the same error icon with empty text; the element is never inspected,
		// so problems of any severity look alike.
		ViewerColumn ret = ColumnViewerUtil.createColumn(pColumnViewer, Messages.getString("DataValidationReportDialog_SeverityColumnHeader", RWT.getLocale()), ""); //$NON-NLS-1$ //$NON-NLS-2$
		ret.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(final Object pElement) {
				return ""; //$NON-NLS-1$
			}

			@Override
			public Image getImage(Object pElement) {
				return CommonIcons.ERROR.getImage();
			}

		});
		return ret;
	}

	public static boolean showProblemsOnSave(Shell pShell, final IDataEntryEditorRowChangeListener pDataEntryChangeHandler,
			final IRuntimeModelsProvider pModelsProvider, final IDataAccessModelSecurityProvider pDataAccessModelSecurityProvider,
			final IAdvancedActivityService pActivityService, final IDataEntryTaskService pDataEntryTaskService, final IDataManager pDataManager,
			DataProblemsReport pDataProblemsReport, boolean pCanSave) {
		OnSaveDataProblemsDialog dialog = new OnSaveDataProblemsDialog(pShell, pDataEntryChangeHandler, pModelsProvider, pDataAccessModelSecurityProvider,
				pDataProblemsReport, pActivityService, pDataEntryTaskService, pDataManager, pCanSave);
		dialog.setHideRecordID(true);
		int res = dialog.open();
		// Both conditions are needed: Cancel or closing the shell gives a code other than OK, and
		// when pCanSave is false the result is false whatever open returns.
		if (pCanSave && res == Dialog.OK) {
			return true;
		} else {
			return false;
		}

	}

	@Override
	protected DataProblemsReport computeDataProblemsReport() {
		// Only the validated row of the first problem is used, so the report must hold at least
		// one problem; with an empty list, get(0) throws IndexOutOfBoundsException.
		EntityRowID rowID = getDataProblemsReport().getDataProblems().get(0).getValidatedRow();
		// Fetches the row from the task service before it is enriched.
		IDataEntryDataRow dataRow = getDataEntryTaskService().getDataEntryRow(getDataProblemsReport().getActivityTaskUUID(), rowID, Collections.emptyList());

		// Enrichment runs before validation so that the validated row carries the enriched values;
		// both use the SAVE trigger, as a real save would.
		getDataEntryTaskService().enrichDataEntryRow(getActivityTaskUUID(), dataRow, DETaskTriggerType.SAVE, new EnrichmentConfig());
		return getDataEntryTaskService().validateDataEntryRow(getDataProblemsReport().getActivityTaskUUID(), dataRow, DETaskTriggerType.SAVE, new ValidationConfig());
	}

	@Override
	protected void configureToolBar(ToolBarManager pToolBarMgr) {
		// The toolbar offers only the report download; update(true) forces the new item to show.
		pToolBarMgr.add(createDownloadReportContribution());
		pToolBarMgr.update(true);
	}

	@Override
	protected void configurePopupMenu(MenuManager pPopupMenuMgr) {
		// no contributions here
	}

}
