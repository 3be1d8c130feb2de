/*
 * Shows the problems of a data-entry task checked by hand, in a dialog with a single Close button,
 * in one of two modes. The static entry points show only an information box when the report is
 * empty. Otherwise they build the dialog, set whether it covers a whole transaction or just data
 * rows, and open it. Transaction mode keeps the inherited popup menu and toolbar, while row mode
 * offers only a report download. Recomputing the report validates the task again, and enriches it
 * first when the dialog was built with the enrich flag.
 */
package com.drarara.ui.platform.data.activity.dataentry;

import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.mdm.runtime.model.IRuntimeModelsProvider;
import com.drarara.mdm.runtime.model.logical.DETaskTriggerType;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.runtime.activity.IAdvancedActivityService;
import com.drarara.platform.runtime.activity.dataentry.DataProblemsReport;
import com.drarara.platform.runtime.activity.dataentry.EnrichmentConfig;
import com.drarara.platform.runtime.activity.dataentry.IDataEntryTaskService;
import com.drarara.platform.runtime.activity.dataentry.ValidationConfig;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.widgets.columnviewer.ColumnViewerUtil;
import com.drarara.ui.platform.data.i18n.Messages;

import java.util.Locale;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerColumn;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class TaskManualDataProblemsDialog extends AbstractDataProblemsDialog {

	/**
	 * Taken from the constructor's pDataRowsEnriched argument; when true,
	 * computeDataProblemsReport runs enrichment before each validation.
	 */
	private boolean mEnrichAndValidate;
	/**
	 * Selects the menu and toolbar variant; the static factories write it after construction and
	 * before open().
	 */
	private boolean mTransactionDataProblems;

	protected TaskManualDataProblemsDialog(Shell pShell, IDataEntryEditorRowChangeListener pDataEntryChangeHandler,
			IRuntimeModelsProvider pModelProviders, IDataAccessModelSecurityProvider pDataAccessModelSecurityProvider,
			DataProblemsReport pReport, IAdvancedActivityService pActivityService,
			IDataEntryTaskService pDataEntryTaskService, IDataManager pDataManager, boolean pDataRowsEnriched) {
		super(pShell, pDataEntryChangeHandler, pModelProviders, pDataAccessModelSecurityProvider, pReport,
				pActivityService, pDataEntryTaskService, pDataManager);
		this.mEnrichAndValidate = pDataRowsEnriched;
	}

	@Override
	protected void createButtonsForButtonBar(Composite pParent) {
		// CANCEL_ID is the only button and also the default one, so the dialog never returns OK;
		// the static callers ignore the result anyway.
		createButton(pParent, IDialogConstants.CANCEL_ID, IDialogConstants.get().CLOSE_LABEL, true);
	}

	public static void showDataRowReport(Shell pShell, IDataEntryEditorRowChangeListener pDataEntryChangeHandler,
			IRuntimeModelsProvider pModelProviders, IDataAccessModelSecurityProvider pDataAccessModelSecurityProvider,
			IAdvancedActivityService pActivityService, IDataEntryTaskService pDataEntryTaskService, IDataManager pDataManager, DataProblemsReport pReport, boolean pHideRecordID, boolean pEnrichAndValidate) {
		if (pReport.getDataProblems().isEmpty()) {
			MessageDialog.openInformation(pShell, Messages.getString("DataValidationReportDialog_Title", RWT.getLocale()),
					Messages.getString("DataValidationReportDialog_NoValidationErrors", RWT.getLocale()));
		} else {
			final TaskManualDataProblemsDialog dialog = new TaskManualDataProblemsDialog(pShell, pDataEntryChangeHandler,
					pModelProviders, pDataAccessModelSecurityProvider, pReport, pActivityService, pDataEntryTaskService, pDataManager, pEnrichAndValidate);
			dialog.setHideRecordID(pHideRecordID);
			// Set before open(), which is when a JFace dialog creates its contents; the menu and
			// toolbar overrides below read this flag.
			dialog.mTransactionDataProblems = false;
			dialog.open();
		}
	}
	
	public static void showTransactionReport(Shell pShell, IDataEntryEditorRowChangeListener pDataEntryChangeHandler,
			IRuntimeModelsProvider pModelProviders, IDataAccessModelSecurityProvider pDataAccessModelSecurityProvider,
			IAdvancedActivityService pActivityService, IDataEntryTaskService pDataEntryTaskService, IDataManager pDataManager, DataProblemsReport pReport, boolean pHideRecordID, boolean pEnrichAndValidate) {
		if (pReport.getDataProblems().isEmpty()) {
			MessageDialog.openInformation(pShell, Messages.getString("DataValidationReportDialog_Title", RWT.getLocale()),
					Messages.getString("DataValidationReportDialog_NoValidationErrors", RWT.getLocale()));
		} else {
			final TaskManualDataProblemsDialog dialog = new TaskManualDataProblemsDialog(pShell, pDataEntryChangeHandler,
					pModelProviders, pDataAccessModelSecurityProvider, pReport, pActivityService, pDataEntryTaskService, pDataManager, pEnrichAndValidate);
			dialog.setHideRecordID(pHideRecordID);
			// Same flow as showDataRowReport; only this flag differs, and it turns on the
			// inherited menu and toolbar.
			dialog.mTransactionDataProblems = true;
			dialog.open();
		}
	}

	@Override
	protected ViewerColumn createSeverityColumn(Locale pLocale, TableViewer pColumnViewer) {
		// Every row shows the error icon and no text, so this dialog makes no distinction between
		// severities; the header uses the RWT session locale.
		final ViewerColumn column = ColumnViewerUtil.createColumn(pColumnViewer,
				Messages.getString("DataValidationReportDialog_SeverityColumnHeader", RWT.getLocale()), "");//$NON-NLS-1$
		column.setLabelProvider(new ColumnLabelProvider() {

			@Override
			public String getText(Object pElement) {
				return "";
			}

			@Override
			public Image getImage(Object pElement) {
				return CommonIcons.ERROR.getImage();
			}
		});
		return column;
	}
	
	@Override
	protected DataProblemsReport computeDataProblemsReport() {
		// Enrichment with the MANUAL trigger runs first so that the validation below sees the
		// enriched transaction; each call gets its own progress monitor.
		if (this.mEnrichAndValidate) {
			this.getDataEntryTaskService().enrichDataEntryTransaction(getActivityTaskUUID(), DETaskTriggerType.MANUAL,
					new EnrichmentConfig(), new LazySemProgressMonitor());
		}
		return this.getDataEntryTaskService().validateDataEntryTransaction(this.getDataProblemsReport().getActivityTaskUUID(),
				new ValidationConfig(), new LazySemProgressMonitor());
	}
	
	@Override
	protected void configurePopupMenu(MenuManager pPopupMenuManager) {
		// Row-mode reports get no popup entries, because the inherited configuration is skipped.
		if (this.mTransactionDataProblems) {
			super.configurePopupMenu(pPopupMenuManager);
		}
	}
	
	@Override
	protected void configureToolBar(ToolBarManager pToolBarManager) {
		if (this.mTransactionDataProblems) {
			super.configureToolBar(pToolBarManager);
		} else {
			// Row mode shows only the download contribution; update(true) makes the toolbar
			// rebuild its items after the add.
			pToolBarManager.add(this.createDownloadReportContribution());
			pToolBarManager.update(true);
		}
	}
}
