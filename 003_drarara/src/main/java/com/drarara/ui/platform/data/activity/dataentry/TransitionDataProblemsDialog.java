/*
 * Shows the data problems found when checking whether a task may move through a named transition,
 * and lets the user continue or cancel. A problem is rated blocking when its validation is in the
 * given blocking set, and warning otherwise; the severity column shows that rating as text and as
 * an icon. The Continue anyway button is enabled only while the report holds no problems for
 * blocking validations. This is checked again each time the report is refreshed by running
 * pre-transition validation once more. showTransitionReport opens the dialog and turns its result
 * into a boolean.
 */
package com.drarara.ui.platform.data.activity.dataentry;

import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.mdm.runtime.model.IRuntimeModelsProvider;
import com.drarara.mdm.runtime.model.logical.DETransitionValidationBehavior;
import com.drarara.mdm.runtime.model.logical.IDataValidation;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.runtime.activity.IAdvancedActivityService;
import com.drarara.platform.runtime.activity.dataentry.DataProblem;
import com.drarara.platform.runtime.activity.dataentry.DataProblemsReport;
import com.drarara.platform.runtime.activity.dataentry.IDataEntryTaskService;
import com.drarara.platform.runtime.activity.impl.IDETransitionProblemsReport;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.widgets.columnviewer.ColumnViewerUtil;
import com.drarara.ui.platform.data.i18n.Messages;

import java.util.Collection;
import java.util.Locale;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerColumn;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class TransitionDataProblemsDialog extends AbstractDataProblemsDialog {
	/**
	 * Validations whose problems block the transition; membership is tested with contains, so the
	 * collection's own equality rules decide.
	 */
	private Collection<IDataValidation> mBlockingValidations;
	private String mTransitionName;

	private Button mContinueButton;

	protected TransitionDataProblemsDialog(Shell pShell, IDataEntryEditorRowChangeListener pDataEntryChangeHandler,
			IRuntimeModelsProvider pModelsProvider, IDataAccessModelSecurityProvider pDataAccessModelSecurityProvider,
			DataProblemsReport pDataProblemsReport, IAdvancedActivityService pActivityService,
			IDataEntryTaskService pDataEntryTaskService, IDataManager pDataManager,
			Collection<IDataValidation> pBlockingValidations, String pTransitionName) {
		super(pShell, pDataEntryChangeHandler, pModelsProvider, pDataAccessModelSecurityProvider, pDataProblemsReport,
				pActivityService, pDataEntryTaskService, pDataManager);
		this.mBlockingValidations = pBlockingValidations;
		this.mTransitionName = pTransitionName;
	}

	/**
	 * A problem whose validation is outside the blocking set is only a warning.
	 */
	protected DETransitionValidationBehavior getBehavior(DataProblem pElement) {
		if (this.mBlockingValidations.contains(pElement.getDataValidation())) {
			return DETransitionValidationBehavior.BLOCK;
		}
		return DETransitionValidationBehavior.WARN;
	}

	@Override
	protected ViewerColumn createSeverityColumn(final Locale locale, TableViewer columnViewer) {
		final ViewerColumn column = ColumnViewerUtil.createColumn(columnViewer,
				Messages.getString("DataValidationReportDialog_SeverityColumnHeader", locale), "");//$NON-NLS-1$
		column.setLabelProvider(new ColumnLabelProvider() {

			@Override
			public String getText(Object pElement) {
				if (pElement instanceof DataProblem) {
					final DataProblem problem = (DataProblem) pElement;
					final DETransitionValidationBehavior behavior = getBehavior(problem);
					switch (behavior) {
					case WARN:
						return Messages.getString("DataValidationReportDialog_Warning", locale);
					case BLOCK:
						return Messages.getString("DataValidationReportDialog_Blocking", locale);
					}
					return getDataProblemLabelProvider().getMessage(problem, locale);
				}
				// Elements that are not a DataProblem fall back to the default label text.
				return super.getText(pElement);
			}

			@Override
			public Image getImage(Object pElement) {
				final DataProblem problem = (DataProblem) pElement;
				final DETransitionValidationBehavior behavior = getBehavior(problem);
				switch (behavior) {
				case WARN:
					return CommonIcons.WARNING.getImage();
				case BLOCK:
					return CommonIcons.ERROR.getImage();
				}
				return null;
			}
		});
		return column;
	}

	@Override
	protected void createButtonsForButtonBar(Composite pParent) {
		this.mContinueButton = createButton(pParent, IDialogConstants.OK_ID,
				Messages.getString("DataValidationReportDialog_ContinueAnyway", RWT.getLocale()), true);
		// Enabled only when no problem belongs to a blocking validation, so warnings alone still
		// allow continuing; for example, one warning and zero blocking problems leave it enabled.
		this.mContinueButton.setEnabled(this.getDataProblemsReport().getProblemsForValidations(mBlockingValidations).isEmpty());
		createButton(pParent, IDialogConstants.CANCEL_ID, IDialogConstants.get().CANCEL_LABEL, false);
	}


	public static boolean showTransitionReport(Shell pShell, IDataEntryEditorRowChangeListener pDataEntryChangeHandler,
			IRuntimeModelsProvider modelProviders, IDataAccessModelSecurityProvider pDataAccessModelSecurityProvider,
			IAdvancedActivityService pActivityService, IDataEntryTaskService pDataEntryTaskService,
			IDataManager pDataManager, DataProblemsReport pReport, Collection<IDataValidation> pBlockingValidation,
			String pTransitionName) {
		final TransitionDataProblemsDialog dialog = new TransitionDataProblemsDialog(pShell, pDataEntryChangeHandler,
				modelProviders, pDataAccessModelSecurityProvider, pReport, pActivityService, pDataEntryTaskService,
				pDataManager, pBlockingValidation, pTransitionName);
		// Record IDs are always shown in this dialog.
		dialog.setHideRecordID(false);
		final int res = dialog.open();
		// Only the Continue button returns OK_ID; Cancel or closing the window gives false.
		if (res == IDialogConstants.OK_ID) {
			return true;//OK
		}

		return false; // Cancel
	}

	/* (non-Javadoc)
	 * @see com.drarara.ui.platform.data.activity.dataentry.AbstractDataProblemsDialog#computeDataProblemsReport()
	 */
	@Override
	protected DataProblemsReport computeDataProblemsReport() {
		// Runs pre-transition validation again for the named transition; the result is cast to
		// IDETransitionProblemsReport, so the service must return that type or null.
		final IDETransitionProblemsReport report = (IDETransitionProblemsReport) this.getActivityService().validatePreTransition(this.getActivityTaskUUID(),
				this.mTransitionName, new LazySemProgressMonitor());
		if (report != null) {
			return report.getDataProblemsReport();
		}
		// A null result becomes an empty report for the same task, which then holds no problems.
		return new DataProblemsReport(this.getActivityTaskUUID());
	}

	/* (non-Javadoc)
	 * @see com.drarara.ui.platform.data.activity.dataentry.AbstractDataProblemsDialog#handleDataProblemsReportRefreshed(com.drarara.platform.runtime.activity.dataentry.DataProblemsReport)
	 */
	@Override
	protected void handleDataProblemsReportRefreshed(DataProblemsReport pDataProblemsReport) {
		super.handleDataProblemsReportRefreshed(pDataProblemsReport);
		// mContinueButton is created in createButtonsForButtonBar, so a refresh must not come
		// before the button bar exists; once the report has no problems at all, the button
		// switches to the plain Continue label.
		this.mContinueButton.setEnabled(pDataProblemsReport.getProblemsForValidations(mBlockingValidations).isEmpty());
		if (!pDataProblemsReport.hasProblems()) {
			this.mContinueButton.setText(Messages.getString("DataValidationReportDialog_Continue", RWT.getLocale()));
		}
	}
}
