package com.drarara.ui.platform.data.activity.dataentry.dedialog;

import com.drarara.mdm.runtime.model.IRuntimeModelsProvider;
import com.drarara.mdm.runtime.model.logical.DETaskTriggerType;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.platform.data.core.datamgr.EntityRowID;
import com.drarara.platform.data.core.datamgr.IDataEntryDataRow;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.runtime.activity.IAdvancedActivityService;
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
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerColumn;
import org.eclipse.jface.window.Window;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * <p>
 * This class displays and manages a dialog listing all the problems that occurred while processing a row in a data entry task and providing the
 * user with options to handle them.
 * </p>
 * <p>
 * The options will vary according to :
 * </p>
 * <ul>
 * <li>The actions allowed on the entity managed by the DE Task</li>
 * <li>The DE Task type : OnEdit / OnSave</li>
 * <li>The problems source : back office data entry / portal data entry</li>
 * </ul>
 *
 */
public class TaskOnSaveDataProblemsDialog extends AbstractDataProblemsDialog {

	/**
	 * True if the user is allowed to save this row.
	 */
	private boolean mCanSave;

	/**
	 * Instantiates a new dialog.
	 *
	 * @param pShell the parent shell.
	 * @param pDataEntryChangeHandler the data entry editor.
	 * @param pModelProviders the model providers.
	 * @param pDataAccessModelSecurityProvider the data access model security provider for the data entry editor.
	 * @param pReport the problems report to display.
	 * @param pActivityService the activity service.
	 * @param pDataEntryTaskService the data entry task service.
	 * @param pDataManager the data manager.
	 * @param pCanSave True if the user is allowed to save this row.
	 */
	protected TaskOnSaveDataProblemsDialog(final Shell pShell, final IDataEntryEditorRowChangeListener pDataEntryChangeHandler,
			final IRuntimeModelsProvider pModelProviders, final IDataAccessModelSecurityProvider pDataAccessModelSecurityProvider, final DataProblemsReport pReport,
			final IAdvancedActivityService pActivityService, final IDataEntryTaskService pDataEntryTaskService, final IDataManager pDataManager,
			final boolean pCanSave) {
		// All collaborators go to the base dialog. Only the save permission is kept here, and it
		// is read when the buttons are created.
		super(pShell, pDataEntryChangeHandler, pModelProviders, pDataAccessModelSecurityProvider, pReport, pActivityService, pDataEntryTaskService, pDataManager);
		this.mCanSave = pCanSave;
	}

	@Override
	protected void createButtonsForButtonBar(final Composite pParent) {
		// The OK button stands for "Save anyway". It is created even when saving is not allowed,
		// and then only disabled, so the button bar keeps the same layout.
		final Button okButton = createButton(pParent, IDialogConstants.OK_ID, Messages.getString("TaskOnSaveDataProblemsDialog_SaveAnyway", RWT.getLocale()), true);
		okButton.setEnabled(this.mCanSave);
		// Cancel is always possible on this variant of the dialog.
		createButton(pParent, IDialogConstants.CANCEL_ID, IDialogConstants.get().CANCEL_LABEL, true);
	}

	@Override
	protected ViewerColumn createSeverityColumn(final Locale pLocale, final TableViewer pColumnViewer) {
		final ViewerColumn column = ColumnViewerUtil.createColumn(pColumnViewer, Messages.getString("DataValidationReportDialog_SeverityColumnHeader", RWT.getLocale()), ""); //$NON-NLS-1$
		// Every row shows the error icon and no text. On save, each listed problem is shown as
		// blocking, whatever its own severity.
		column.setLabelProvider(new ColumnLabelProvider() {

			@Override
			public String getText(final Object pElement) {
				return ""; //$NON-NLS-1$
			}

			@Override
			public Image getImage(final Object pElement) {
				return CommonIcons.ERROR.getImage();
			}

		});
		return column;
	}
	
	/**
	 * Launches the dialog on save if an issue was detected and gets the user to choose an action.
	 *
	 * @param pShell the parent shell.
	 * @param pDataEntryChangeHandler the data entry editor.
	 * @param pModelsProvider the model providers.
	 * @param pDataAccessModelSecurityProvider the data access model security provider for the data entry editor.
	 * @param pActivityService the activity service.
	 * @param pDataEntryTaskService the data entry task service.
	 * @param pDataManager the data manager.
	 * @param pDataProblemsReport the problems report.
	 * @param pCanSave True if the user is allowed to save this row.
	 * @return <code>true</code> if the user selected "Save anyway"
	 */
	public static boolean showProblemsOnSave(final Shell pShell,
			final IDataEntryEditorRowChangeListener pDataEntryChangeHandler,
			final IRuntimeModelsProvider pModelsProvider,
			final IDataAccessModelSecurityProvider pDataAccessModelSecurityProvider,
			final IAdvancedActivityService pActivityService,
			final IDataEntryTaskService pDataEntryTaskService,
			final IDataManager pDataManager,
			final DataProblemsReport pDataProblemsReport,
			final boolean pCanSave) {
		final TaskOnSaveDataProblemsDialog dialog = new TaskOnSaveDataProblemsDialog(pShell,
				pDataEntryChangeHandler, pModelsProvider, pDataAccessModelSecurityProvider, pDataProblemsReport, pActivityService,
				pDataEntryTaskService, pDataManager, pCanSave);
		// The record ID column is hidden because the dialog covers only the row currently being
		// saved.
		dialog.setHideRecordID(true);
		final int res = dialog.open();
		// pCanSave is checked again here as well as through the disabled OK button. A closed
		// dialog can only count as "save anyway" when saving is allowed.
		if (pCanSave && res == Window.OK) {
			// Save anyway selected
			return true;
		}
		return false;
	}

	@Override
	protected DataProblemsReport doRefreshDataProblemsReport() {
		// Reload, enrich and validate the row again.
		final EntityRowID rowID = getDataProblemsReport().getDataProblems().get(0).getValidatedRow();
		// The row is read again from the task service rather than reused, so that edits made since
		// the report was produced are picked up. The empty list adds nothing more to the load.
		final IDataEntryDataRow dataRow = getDataEntryTaskService().getDataEntryRow(getDataProblemsReport().getActivityTaskUUID(),
				rowID, Collections.emptyList());
		// Enrichment runs before validation so that the validation sees the enriched values. Both
		// use the SAVE trigger, so the refreshed report matches the checks that blocked the save.
		getDataEntryTaskService().enrichDataEntryRow(getActivityTaskUUID(), dataRow, DETaskTriggerType.SAVE, new EnrichmentConfig());
		return getDataEntryTaskService().validateDataEntryRow(getDataProblemsReport().getActivityTaskUUID(), dataRow, DETaskTriggerType.SAVE, new ValidationConfig());
	}

	@Override
	protected void configureToolBar(final ToolBarManager pToolBarManager) {
		// update(true) forces the toolbar to rebuild, so the contribution added just before
		// appears.
		pToolBarManager.add(createDownloadReportContribution());
		pToolBarManager.update(true);
	}

	@Override
	protected void configurePopupMenu(final MenuManager pPopupMenuManager) {
		// No popup menu for this dialog.
	}
}
