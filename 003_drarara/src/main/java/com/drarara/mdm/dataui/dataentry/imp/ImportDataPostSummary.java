package com.drarara.mdm.dataui.dataentry.imp;

import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.runtime.activity.dataentry.IImportResult;
import com.drarara.platform.runtime.activity.dataentry.ImportRowID;
import com.drarara.platform.runtime.activity.dataentry.impl.ImportDataValidationMessage;
import com.drarara.ui.commons.util.widgets.IWidgetToolkit;
import com.drarara.ui.commons.util.widgets.NoFormWidgetToolkit;
import com.drarara.ui.platform.data.i18n.Messages;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * The Import Data PostSummary Dialog presents information user may need after import completion. This includes a message, the reasons for a failing import when this is the case (fatal
 * exception or validation errors) and a table viewer with validation displaying validation messages of imported data (validation errors and/or warnings).
 */
public class ImportDataPostSummary extends TitleAreaDialog {
	/**
	 * The states correspond to different ways to complete the operation : completed, not completed, or canceled.
	 */
	private enum SHOW_STATE {
		/**
		 * Only COMPLETED_OK, COMPLETED_ERROR, NOT_COMPLETED_OK and NOT_COMPLETED_ERROR are ever
		 * set; the _ERROR suffix means rejected rows exist.
		 */
		COMPLETED_OK, COMPLETED_ERROR, NOT_COMPLETED_OK, NOT_COMPLETED_ERROR, CANCELED_OK, CANCELED_ERROR;
	}
	
	private static final int LABEL_INDENT_H = 20;
	private static final int SUBTITLE_INDENT_H = 10;
	private static final int SUBTITLE_INDENT_V = 5;
	
	
	/**
	 * The import result.
	 */
	private IImportResult mImportResult;
	
	/**
	 * The variable sets the presentation of Summary Window according to the import outcome.
	 */
	private SHOW_STATE mShowState;
	
	/**
	 * Maximum dialog size : 1000 (width) 600 (height)
	 */
	private int mMaxSizeX;
	
	/**
	 * Maximum dialog size : 1000 (width) 600 (height)
	 */
	private int mMaxSizeY;
	
	
	/**
	 * Constructor.
	 * 
	 * @param pParentShell
	 *            the parent shell
	 * @param pImportResult
	 *            the result of an import process
	 */
	protected ImportDataPostSummary(Shell pParentShell, IImportResult pImportResult) {
		super(pParentShell);
		mImportResult = pImportResult;
		
		// Caps in pixels for the computed initial size; smaller content keeps its own size, and
		// the dialog can still be resized past these.
		mMaxSizeX = 1000;
		mMaxSizeY = 600;
	}
	
	@Override
	protected Point getInitialSize() {
		Point init = super.getInitialSize();
		if (init.x > mMaxSizeX) {
			init.x = mMaxSizeX;
		}
		if (init.y > mMaxSizeY) {
			init.y = mMaxSizeY;
		}
		return init;
	}
	
	@Override
	protected Control createDialogArea(Composite pParent) {
		Composite parentContent = (Composite) super.createDialogArea(pParent);
		
		String titleText;
		int titleIconNum;
		String titleMessage;
		String summaryText = "";
		// Fatal error ? or validation errors ? or no issue ?
		if (mImportResult.getRejectedRowIndexes().size() > 0) {
			if (mImportResult.isFail()) {
				mShowState = SHOW_STATE.NOT_COMPLETED_ERROR;
				// state : validation errors and fatal error
				titleText = Messages.getString("ImportDataRowsMappingPostSummary_Title_NOT_COMPLETED", RWT.getLocale());
				titleIconNum = IMessageProvider.ERROR;
				titleMessage = Messages.getString("ImportDataRowsMappingPostSummary_Message_NOT_COMPLETED", RWT.getLocale());
				// No summary text for a failed import; the fail message is shown in a separate
				// label below.
				summaryText = "";
			}
			else {
				mShowState = SHOW_STATE.COMPLETED_ERROR;
				// state : validation errors only
				titleText = Messages.getString("ImportDataRowsMappingPostSummary_Title_COMPLETED_ERROR", RWT.getLocale());
				titleIconNum = IMessageProvider.WARNING;
				titleMessage = Messages.getString("ImportDataRowsMappingPostSummary_Message_COMPLETED_ERROR", RWT.getLocale());
				// Summary counts come from the result: processed, successful and rejected rows.
				summaryText = Messages.getString("ImportDataRowsMappingPostSummary_Summary_Text_WITH_ERROR", RWT.getLocale(), mImportResult.getProcessedRowCount(),
						mImportResult.getSuccessfulRowCount(), mImportResult.getRejectedRowIndexes().size());
			}
		}
		else {
			if (mImportResult.isFail()) {
				mShowState = SHOW_STATE.NOT_COMPLETED_OK;
				// state : fatal error 
				titleText = Messages.getString("ImportDataRowsMappingPostSummary_Title_NOT_COMPLETED", RWT.getLocale());
				titleIconNum = IMessageProvider.ERROR;
				titleMessage = Messages.getString("ImportDataRowsMappingPostSummary_Message_NOT_COMPLETED", RWT.getLocale());
				summaryText = "";
			}
			else {
				mShowState = SHOW_STATE.COMPLETED_OK;
				// state : without errors neither validation
				titleText = Messages.getString("ImportDataRowsMappingPostSummary_Title_COMPLETED_OK", RWT.getLocale());
				titleIconNum = IMessageProvider.INFORMATION;
				titleMessage = Messages.getString("ImportDataRowsMappingPostSummary_Message_COMPLETED_OK", RWT.getLocale());
				summaryText = Messages.getString("ImportDataRowsMappingPostSummary_Summary_Text_COMPLETED_OK", RWT.getLocale(), mImportResult.getProcessedRowCount());
			}
		}
		
		getShell().setText(Messages.getString("ImportDataRowsMappingPostSummary_Title", RWT.getLocale()));
		setTitle(titleText);
		setMessage(titleMessage, titleIconNum);
		// Clears the title image, so only the message icon shows the outcome.
		setTitleImage(null);
		
		final IWidgetToolkit tk = NoFormWidgetToolkit.instance();
		
		// Display the title "Summary"
		Label labelSummaryTitle = tk.createLabel(parentContent, Messages.getString("ImportDataRowsMappingPostSummary_Summary_Title", RWT.getLocale()));
		final GridData gdLabelSummaryTitle = new GridData(GridData.FILL_HORIZONTAL);
		gdLabelSummaryTitle.horizontalIndent = SUBTITLE_INDENT_H;
		gdLabelSummaryTitle.verticalIndent = SUBTITLE_INDENT_V;
		labelSummaryTitle.setLayoutData(gdLabelSummaryTitle);
		
		// Display the summary corresponding
		if (!summaryText.equals("")){
			Label labelSummaryText = tk.createLabel(parentContent, summaryText);
			final GridData gdLabelSummaryText = new GridData(GridData.FILL_HORIZONTAL);
			gdLabelSummaryText.horizontalIndent = LABEL_INDENT_H;
			labelSummaryText.setLayoutData(gdLabelSummaryText);
		}
		
		// Display the NOT_COMPLETED message if this was the case
		if (mShowState.equals(SHOW_STATE.NOT_COMPLETED_ERROR)|| mShowState.equals(SHOW_STATE.NOT_COMPLETED_OK) ) {
			Label labelNotCompletedError = tk.createLabel(parentContent,
					Messages.getString("ImportDataRowsMappingPostSummary_NOT_COMPLETED", RWT.getLocale(), mImportResult.getFailMessage()));
			final GridData gdLabelNotCompletedError = new GridData(GridData.FILL_HORIZONTAL);
			gdLabelNotCompletedError.horizontalIndent = LABEL_INDENT_H;
			labelNotCompletedError.setLayoutData(gdLabelNotCompletedError);
		}
		
		
		// Display the validation table viewer 
		ValidationReport validationReport = mImportResult.getReportList();
		// The report table is shown only when there is at least one error or warning.
		if (validationReport.hasErrors()|| !validationReport.getWarningMessages().isEmpty()) {
			final ImportValidationReportViewer reportViewer = new ImportValidationReportViewer(parentContent, new ColumnLabelProvider() {
				@Override
				public String getText(Object pElement) {
					if (pElement instanceof ImportDataValidationMessage) {
						// Each message's object is taken to be an ImportRowID; any other object
						// type makes this cast fail.
						return ((ImportDataValidationMessage) pElement).getObject().toString();
						
					}
					return super.getText(pElement);
				}
			});
			reportViewer.setLayoutData(new GridData(GridData.FILL_BOTH));
			reportViewer.setValidationReport(validationReport);
		}
		
		return parentContent;
	}
	
	@Override
	protected boolean isResizable() {
		return true;
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite pParent) {
		// Only an OK button is created, so the dialog is informational with no cancel.
		createButton(pParent, IDialogConstants.OK_ID, IDialogConstants.get().OK_LABEL, true);
	}
}
