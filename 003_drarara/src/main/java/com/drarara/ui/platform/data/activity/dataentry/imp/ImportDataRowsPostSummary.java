/*
 * Shows the outcome of a finished import. `createDialogArea` picks one of four states:
 * NOT_COMPLETED versus COMPLETED follows `isFail`, and ERROR versus OK follows whether any rows
 * were rejected. The state chooses the title, icon, message and summary text. It then adds a
 * summary heading, the summary line when there is one, the failure message for the not-completed
 * states, and a validation report viewer when the report holds errors or warnings. Only an OK
 * button is offered, and the initial size is capped at 1000×600.
 */
package com.drarara.ui.platform.data.activity.dataentry.imp;

import com.drarara.commons.validation.ValidationReport;
import com.drarara.mdm.dataui.dataentry.imp.ImportValidationReportViewer;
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

public class ImportDataRowsPostSummary extends TitleAreaDialog {

    /**
     * Indents in pixels: body labels sit further right than the summary heading, which also gets a
     * small top margin.
     */
    private static final int LABEL_INDENT_H = 20;

    private static final int SUBTITLE_INDENT_H = 10;

    private static final int SUBTITLE_INDENT_V = 5;

    /**
     * The naming is outcome first, then whether rows were rejected; the shown code only assigns
     * the COMPLETED_* and NOT_COMPLETED_* values.
     */
    private enum SHOW_STATE {
        COMPLETED_OK, COMPLETED_ERROR, NOT_COMPLETED_OK, NOT_COMPLETED_ERROR, CANCELED_OK, CANCELED_ERROR
    };

    private int mMaxSizeY;
    private int mMaxSizeX;

    private IImportResult mImportResult;
    private SHOW_STATE mShowState;

    protected ImportDataRowsPostSummary(Shell pParentShell,
            IImportResult pImportResult) {
        super(pParentShell);
        this.mImportResult = pImportResult;
        // Upper bounds for the initial size only; the dialog can still be resized beyond them.
        mMaxSizeX = 1000;
        mMaxSizeY = 600;
    }

    @Override
    protected Point getInitialSize() {
        // Each axis of the preferred size is clipped on its own; for example, 1200×450 becomes
        // 1000×450.
        Point init = super.getInitialSize();
        if (init.x > mMaxSizeX)
            init.x = mMaxSizeX;
        if (init.y > mMaxSizeY)
            init.y = mMaxSizeY;
        return init;
    }

    @Override
    protected Control createDialogArea(Composite pParent) {

        Composite parentContent = (Composite) super.createDialogArea(pParent);

        String titleText;
        int titleIconNum;
        String titleMessage;
        String summaryText;

        // Rejected rows decide ERROR versus OK. A failed import shows the same texts and error
        // icon in both branches, so the two NOT_COMPLETED states differ only in the stored state.
        if (mImportResult.getRejectedRowIndexes().size() > 0) {
            if (mImportResult.isFail()) {
                mShowState = SHOW_STATE.NOT_COMPLETED_ERROR;
                titleText = Messages.getString(
                        "ImportDataRowsMappingPostSummary_Title_NOT_COMPLETED", RWT.getLocale()); //$NON-NLS-1$
                titleIconNum = IMessageProvider.ERROR;
                titleMessage = Messages.getString(
                        "ImportDataRowsMappingPostSummary_Message_NOT_COMPLETED", RWT.getLocale()); //$NON-NLS-1$
                // A failed import gets an empty summary, which suppresses the summary label below;
                // the failure message is shown instead.
                summaryText = ""; //$NON-NLS-1$
            } else {
                mShowState = SHOW_STATE.COMPLETED_ERROR;
                titleText = Messages.getString("ImportDataRowsMappingPostSummary_Title_COMPLETED_ERROR", RWT.getLocale()); //$NON-NLS-1$
                titleIconNum = IMessageProvider.WARNING;
                titleMessage = Messages.getString("ImportDataRowsMappingPostSummary_Message_COMPLETED_ERROR", RWT.getLocale()); //$NON-NLS-1$
                // A completed import with rejections shows a warning icon, and its summary is
                // formatted with the processed, successful and rejected row counts.
                summaryText = Messages.getString("ImportDataRowsMappingPostSummary_Summary_Text_WITH_ERROR", RWT.getLocale(), mImportResult.getProcessedRowCount(), mImportResult.getSuccessfulRowCount(), mImportResult.getRejectedRowIndexes().size()); //$NON-NLS-1$
            }
        } else {
            if (mImportResult.isFail()) {
                mShowState = SHOW_STATE.NOT_COMPLETED_OK;
                titleText = Messages.getString(
                        "ImportDataRowsMappingPostSummary_Title_NOT_COMPLETED", RWT.getLocale()); //$NON-NLS-1$
                titleIconNum = IMessageProvider.ERROR;
                titleMessage = Messages.getString(
                        "ImportDataRowsMappingPostSummary_Message_NOT_COMPLETED", RWT.getLocale()); //$NON-NLS-1$
                summaryText = ""; //$NON-NLS-1$
            } else {
                mShowState = SHOW_STATE.COMPLETED_OK;
                titleText = Messages.getString(
                        "ImportDataRowsMappingPostSummary_Title_COMPLETED_OK", RWT.getLocale()); //$NON-NLS-1$
                titleIconNum = IMessageProvider.INFORMATION;
                titleMessage = Messages.getString(
                        "ImportDataRowsMappingPostSummary_Message_COMPLETED_OK", RWT.getLocale()); //$NON-NLS-1$
                // A clean completion reports only the processed row count.
                summaryText = Messages
                        .getString("ImportDataRowsMappingPostSummary_Summary_Text_COMPLETED_OK", RWT.getLocale(), mImportResult.getProcessedRowCount()); //$NON-NLS-1$
            }
        }

        getShell().setText(
                Messages.getString("ImportDataRowsMappingPostSummary_Title", //$NON-NLS-1$
                        RWT.getLocale()));
        setTitle(titleText);
        setMessage(titleMessage, titleIconNum);
        // Clearing the title image leaves the message icon chosen above as the only status marker.
        setTitleImage(null);

        IWidgetToolkit tk = NoFormWidgetToolkit.instance();
        Label labelSummaryTitle = tk
                .createLabel(
                        parentContent,
                        Messages.getString("ImportDataRowsMappingPostSummary_Summary_Title", RWT.getLocale())); //$NON-NLS-1$
        GridData gdLabelSummaryTitle = new GridData(GridData.FILL_HORIZONTAL);
        gdLabelSummaryTitle.horizontalIndent = ImportDataRowsPostSummary.SUBTITLE_INDENT_H;
        gdLabelSummaryTitle.verticalIndent = ImportDataRowsPostSummary.SUBTITLE_INDENT_V;
        labelSummaryTitle.setLayoutData(gdLabelSummaryTitle);

        // The summary label is created only for non-empty text, so failed imports show no blank
        // indented line.
        if (!summaryText.equals("")) { //$NON-NLS-1$
            Label labelSummaryText = tk.createLabel(parentContent, summaryText);
            GridData gdLabelSummaryText = new GridData(GridData.FILL_HORIZONTAL);
            gdLabelSummaryText.horizontalIndent = ImportDataRowsPostSummary.LABEL_INDENT_H;
            labelSummaryText.setLayoutData(gdLabelSummaryText);
        }
        // Both not-completed states add a label formatted with the result's failure message.
        if (mShowState.equals(SHOW_STATE.NOT_COMPLETED_ERROR)
                || mShowState.equals(SHOW_STATE.NOT_COMPLETED_OK)) {
            // SHOW ERROR MESSAGE
            Label labelNotCompletedError = tk
                    .createLabel(
                            parentContent,
                            Messages.getString(
                                    "ImportDataRowsMappingPostSummary_NOT_COMPLETED", RWT.getLocale(), mImportResult.getFailMessage())); //$NON-NLS-1$
            GridData gdLabelNotCompletedError = new GridData(GridData.FILL_HORIZONTAL);
            gdLabelNotCompletedError.horizontalIndent = ImportDataRowsPostSummary.LABEL_INDENT_H;
            labelNotCompletedError.setLayoutData(gdLabelNotCompletedError);
        }

        final ValidationReport validationReport = mImportResult
                .getReportList();
        // The report viewer is added only when the report has errors or at least one warning;
        // otherwise nothing takes the remaining space.
        if (validationReport.hasErrors()
                || !validationReport.getWarningMessages().isEmpty()) {
            ImportValidationReportViewer reportViewer = new ImportValidationReportViewer(
                    parentContent, new ColumnLabelProvider() {
                        @Override
                        public String getText(Object pElement) {
                            // For import validation messages the row shows the message's object as
                            // text; other elements use the default label text.
                            if (pElement instanceof ImportDataValidationMessage) {
                                return ((ImportDataValidationMessage) pElement)
                                        .getObject().toString();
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

    /**
     * Only OK is created, as the default button, so the dialog closes only by OK or by closing the
     * window.
     */
    @Override
    protected void createButtonsForButtonBar(Composite pParent) {
        createButton(pParent, IDialogConstants.OK_ID, IDialogConstants.get().OK_LABEL,
                true);
    }
}
