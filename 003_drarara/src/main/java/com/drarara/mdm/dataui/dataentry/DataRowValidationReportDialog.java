/*
 * Abstract JFace title-area dialog that reports validation messages for a data row in a table with
 * severity, message and problem-type columns, plus a toolbar button that downloads the table as
 * CSV. createDialogArea sets the title and an error count, builds the toolbar and table inside the
 * area composite, and only then updates the toolbar, because the download control reads the table
 * when it is created. The locale for every message key comes from an application services support
 * object that is created when the dialog is constructed. Subclasses must provide the button bar
 * and may change the toolbar, the column set or any single column through the protected methods.
 */
package com.drarara.mdm.dataui.dataentry;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.mdm.dataui.application.ApplicationServicesLocator;
import com.drarara.mdm.dataui.application.support.DataUiApplicationServicesSupport;
import com.drarara.mdm.dataui.binding.validation.ValidationMessage;
import com.drarara.ui.commons.util.download.Download;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.widgets.DownloadWidgetFactory;
import com.drarara.ui.commons.util.widgets.columnviewer.ColumnAutofitManager;
import com.drarara.ui.commons.util.widgets.columnviewer.ColumnViewerUtil;
import com.drarara.ui.commons.util.widgets.columnviewer.TableToCSVSupport;
import com.drarara.ui.commons.util.widgets.columnviewer.TableViewerSorter;
import com.drarara.ui.platform.data.i18n.Messages;

import java.util.List;
import java.util.Locale;

import org.eclipse.jface.action.ControlContribution;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public abstract class DataRowValidationReportDialog extends TitleAreaDialog {

    /**
     * Holds the result of ListUtil.immutableCopy of the constructor argument; it is both the table
     * input and the source of the error count in the dialog message.
     */
    private final List<ValidationMessage> validationMessages;

    /**
     * Built from ApplicationServicesLocator.services() at construction time and used only to look
     * up the current locale.
     */
    private final DataUiApplicationServicesSupport applicationServicesSupport = new DataUiApplicationServicesSupport(ApplicationServicesLocator.services());

    /**
     * Set in createDialogArea and read by the download contribution when its control is created.
     */
    private TableViewer validationReportTableViewer;

    public DataRowValidationReportDialog(Shell shell, List<ValidationMessage> validationMessages) {
        super(shell);
        this.validationMessages = ListUtil.immutableCopy(validationMessages);

    }

    protected Locale getLocale() {
        return this.applicationServicesSupport.getLocaleContext().getLocale();
    }

    /**
     * Redeclared abstract so every concrete dialog has to define its own buttons.
     */
    protected abstract void createButtonsForButtonBar(Composite parent);

    @Override
    protected Control createDialogArea(Composite pParent) {
        setTitle(Messages.getString("DataValidationReportDialog_Title", getLocale())); //$NON-NLS-1$

        getShell().setText(Messages.getString("DataValidationReportDialog_Title", getLocale())); //$NON-NLS-1$

        // The count passed to the message is the number of validation messages; with three
        // messages the XErrors text is formatted with 3.
        setMessage(Messages.getString("DataValidationReportDialog_XErrors", getLocale(),
                this.validationMessages.size()));

        Control result = super.createDialogArea(pParent);

        // The cast relies on the TitleAreaDialog dialog area being a Composite.
        Composite parentContent = (Composite) result;
        ToolBarManager toolbar = new ToolBarManager(SWT.HORIZONTAL);
        toolbar.createControl(parentContent);

        // This runs before the table viewer exists; that works only because the download
        // contribution reads the viewer inside createControl, which runs later at toolbar.update.
        configureToolbar(toolbar);

        validationReportTableViewer = new TableViewer(parentContent,
                SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        configureValidationReportTableViewer(validationReportTableViewer);
        validationReportTableViewer.setContentProvider(ArrayContentProvider.getInstance());
        validationReportTableViewer.setInput(this.validationMessages);

        // This layout is applied to the area composite after its children are created and replaces
        // the one set by super.createDialogArea, keeping a 5-pixel horizontal margin and no
        // vertical margin.
        GridLayoutFactory.fillDefaults().margins(5, 0).applyTo(parentContent);

        GridDataFactory.fillDefaults().grab(true, false).align(SWT.BEGINNING, SWT.BEGINNING)
                .applyTo(toolbar.getControl());

        // The 600 by 300 hint sets the table's preferred size, which drives the dialog's initial
        // size while still letting the table grow with the shell.
        GridDataFactory.fillDefaults().grab(true, true).align(SWT.FILL, SWT.FILL).hint(600, 300)
                .applyTo(validationReportTableViewer.getControl());

        // Creates the toolbar items, including the download widget, now that
        // validationReportTableViewer is set.
        toolbar.update(true);
        return parentContent;
    }

    protected void configureToolbar(IToolBarManager toolbar) {

        // The download contribution is the only entry the default toolbar gets.
        toolbar.add(createDownloadReportContribution());
    }

    /**
     * Each call returns a new contribution, unlike the cached item in DataProblemsTable.
     */
    protected ControlContribution createDownloadReportContribution() {
        return new ControlContribution("DownloadReport") { //$NON-NLS-1$

            @Override
            protected Control createControl(Composite pParent) {
                Composite composite = new Composite(pParent, SWT.NO_FOCUS);
                composite.setLayout(new GridLayout());
                Download exportReport = DownloadWidgetFactory.createDownloadWidget(composite, true);
                exportReport.setText(
                        Messages.getString("DataValidationReportDialog_DownloadReport", getLocale())); //$NON-NLS-1$
                TableToCSVSupport.TableToCSVDownloadCallback downloadCallback = new TableToCSVSupport.TableToCSVDownloadCallback(
                        validationReportTableViewer.getTable(), "data-problems-report.csv"); //$NON-NLS-1$
                // Runs when the toolbar is updated at the end of createDialogArea, after the table
                // columns and input are in place.
                downloadCallback.updateFromTable();
                exportReport.setDownloadCallback(downloadCallback);
                return composite;
            }
        };
    }

    protected void configureValidationReportTableViewer(TableViewer tableViewer) {
        tableViewer.getTable().setHeaderVisible(true);
        tableViewer.getTable().setLinesVisible(true);
        // The calls that create the columns set their left-to-right order: severity, message, then
        // problem type; sorting and autofit are set up after them so they cover all three.
        createSeverityColumn(tableViewer);
        createValidationMessageColumn(tableViewer);
        createValidationTypeColumn(tableViewer);
        TableViewerSorter sortManager = new TableViewerSorter(tableViewer);
        sortManager.enabledSortForAllColumns();

        new ColumnAutofitManager(tableViewer).setAutofitColumns(true);
        ColumnViewerToolTipSupport.enableFor(tableViewer);
    }

    protected ViewerColumn createValidationTypeColumn(TableViewer tableViewer) {
        ViewerColumn column = ColumnViewerUtil.createColumn(tableViewer,
                Messages.getString("DataValidationReportDialog_ProblemTypeColumnHeader", getLocale()), //$NON-NLS-1$
                ""); //$NON-NLS-1$

        column.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                // Every input element is a ValidationMessage, so the cast holds; the validation
                // type builds the key, so a type of Unique reads
                // DataValidation_Unique_ConstraintType.
                String validationType = ((ValidationMessage) element).getValidationId()
                        .getValidationType();

                return Messages.getString(
                        "DataValidation_" + validationType + "_ConstraintType", getLocale()); //$NON-NLS-1$ //$NON-NLS-2$
            }
        });
        return column;
    }

    protected ViewerColumn createSeverityColumn(TableViewer tableViewer) {
        ViewerColumn column = ColumnViewerUtil.createColumn(tableViewer,
                Messages.getString("DataValidationReportDialog_SeverityColumnHeader", getLocale()), //$NON-NLS-1$
                ""); //$NON-NLS-1$

        column.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                // Every row shows an empty text with the common error icon.
                return ""; //$NON-NLS-1$
            }

            @Override
            public Image getImage(Object element) {
                return CommonIcons.ERROR.getImage();
            }
        });
        return column;
    }

    protected ViewerColumn createValidationMessageColumn(TableViewer tableViewer) {

        ViewerColumn column = ColumnViewerUtil.createColumn(tableViewer,
                Messages.getString("DataValidationReportDialog_MessageColumnHeader", getLocale()), //$NON-NLS-1$
                ""); //$NON-NLS-1$

        column.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                return ((ValidationMessage) element).getMessage();
            }

            @Override
            public Image getImage(Object element) {
                // Returning null keeps the message column free of icons.
                return null;
            }

            @Override
            public String getToolTipText(Object element) {
                // The tooltip repeats the cell text, which lets a message that is cut off in the
                // column be read in full.
                return this.getText(element);
            }

        });
        return column;
    }

}
