/*
 * Shows a validation report in a three-column table below a widget that downloads the table as
 * CSV. The columns are a fixed-width severity icon, the object named by a label provider and the
 * localized message with a tooltip. setValidationReport sets the table input and then refreshes
 * the download callback, so the CSV follows what the table shows.
 */
package com.drarara.mdm.dataui.dataentry.imp;

import com.drarara.commons.validation.Severity;
import com.drarara.commons.validation.ValidationMessage;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.ui.commons.util.download.Download;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.widgets.DownloadWidgetFactory;
import com.drarara.ui.commons.util.widgets.columnviewer.TableToCSVSupport;
import com.drarara.ui.platform.data.i18n.Messages;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Viewer allowing to display an import validation report
 *
 */
public class ImportValidationReportViewer extends Composite {
    ImportValidationReportContentProvider mContentProvider;
    ImportValidationReportLabelProvider mLabelProvider;

    private TableViewer mTableViewer = null;
    private TableColumnLayout mTableLayout;
    
    private Download exportReport;
	private TableToCSVSupport.TableToCSVDownloadCallback downloadCallback;

    /**
     * Constructor.
     *
     * @param pParent
     *            the parent composite
     * @param pObjectNameLabelProvider
     *            column label provider for the object names.
     */
    public ImportValidationReportViewer(final Composite pParent, final ColumnLabelProvider pObjectNameLabelProvider) {
        super(pParent, SWT.NONE);

        this.setLayout(new GridLayout(1, false));
        
        this.exportReport = DownloadWidgetFactory.createDownloadWidget(this, true);
        this.exportReport.setLayoutData(new GridData((GridData.FILL_HORIZONTAL)));
        this.exportReport.setText(Messages.getString("ImportValidationReportViewer_DownloadReport", RWT.getLocale()));

        // TableColumnLayout must be set on a composite whose only child is the table, so the table
        // gets its own container apart from the download widget.
        final Composite tableComposite = new Composite(this, SWT.NO_FOCUS);
        tableComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

        this.mTableLayout = new TableColumnLayout();
        tableComposite.setLayout(this.mTableLayout);

        this.mTableViewer = new TableViewer(tableComposite);
        this.mTableViewer.getTable().setLinesVisible(true);
        this.mTableViewer.getTable().setHeaderVisible(true);
        this.mTableViewer.setContentProvider(new ImportValidationReportContentProvider());
        this.mTableViewer.setLabelProvider(new ImportValidationReportLabelProvider());

        // Column for the severity icon
        final TableViewerColumn iconCol = new TableViewerColumn(this.mTableViewer, SWT.NONE);
        // Fixed 20 pixels, enough for one icon; this width is taken out before the weighted
        // columns share what is left.
        this.mTableLayout.setColumnData(iconCol.getColumn(),
                new ColumnPixelData(20));

        iconCol.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public Image getImage(final Object pElement) {
                // The cast holds because the content provider only supplies report messages.
                final ValidationMessage<?> validationMessage = (ValidationMessage<?>) pElement;
                return getImageForSeverity(validationMessage.getSeverity());
            }

            @Override
            public String getText(final Object pElement) {
                // Empty text keeps the cell to its icon alone.
                return ""; //$NON-NLS-1$
            }
        });
        iconCol.getColumn().setAlignment(SWT.CENTER);


        //Object name column
        final TableViewerColumn objectNameCol = new TableViewerColumn(this.mTableViewer, SWT.NONE);
        objectNameCol.getColumn().setText(Messages.getString("ImportDataRowsMapping_ReportObject", RWT.getLocale()));
        // With the message column's weight of 80, the remaining width splits 20:80; for example,
        // 500 free pixels give 100 to this column and 400 to the messages.
        this.mTableLayout.setColumnData(objectNameCol.getColumn(), new ColumnWeightData(20, true));
        objectNameCol.setLabelProvider(pObjectNameLabelProvider);

        //Message column
        final TableViewerColumn messageNameCol = new TableViewerColumn(this.mTableViewer, SWT.NONE);
        messageNameCol.getColumn().setText(Messages.getString("ImportDataRowsMapping_ReportMessage", RWT.getLocale()));
        this.mTableLayout.setColumnData(messageNameCol.getColumn(), new ColumnWeightData(80, true));
        messageNameCol.setLabelProvider(new ColumnLabelProvider() {
            @SuppressWarnings("unchecked")
            @Override
            public String getText(final Object pElement) {
                final ValidationMessage<?> validationMessage = (ValidationMessage<?>) pElement;
                return validationMessage.getMessage(RWT.getLocale());
            }

			// The tooltip repeats the localized message shown in the cell.
			@Override
			public String getToolTipText(Object pElement) {
				return getText(pElement);
			}
        });

        // Activate tooltip
        ColumnViewerToolTipSupport.enableFor(this.mTableViewer);

		// The callback builds the CSV from the table's contents, so it has to be refreshed each
		// time those contents change.
		downloadCallback = new TableToCSVSupport.TableToCSVDownloadCallback(this.mTableViewer.getTable(), "data-import-report.csv");
		this.exportReport.setDownloadCallback(downloadCallback);
    }

    /**
     * Constructor Create the viewer with the default ColumnLabelProvider for the object name column.
     *
     * @param pParent
     *            the parent composite
     */
    public ImportValidationReportViewer(final Composite pParent) {
        this(pParent, new ColumnLabelProvider() {
            @SuppressWarnings("unchecked")
            @Override
            public String getText(final Object pElement) {
                final ValidationMessage<?> validationMessage = (ValidationMessage<?>) pElement;
                // Used when no label provider is passed in; the object column then shows the
                // message object's toString.
                return validationMessage.getObject().toString();
            }
        });
    }

    /**
     * Return the severity icon.
     *
     * @param pSeverity
     *            the severity instance.
     * @return the corresponding severity icon or null.
     */
    private Image getImageForSeverity(final Severity pSeverity) {
        // Severities other than ERROR, WARNING and INFO get null, which leaves the icon cell
        // blank.
        if (pSeverity.equals(Severity.ERROR)) {
            return CommonIcons.ERROR.getImage();
        } else if (pSeverity.equals(Severity.WARNING)) {
            return CommonIcons.WARNING.getImage();
        } else if (pSeverity.equals(Severity.INFO)) {
            return CommonIcons.INFORMATION.getImage();
        }
        return null;
    }

    /**
     * Asks the viewer to set the import validation report data.
     *
     * @param pReport
     *            the report.
     */
    public void setValidationReport(final ValidationReport pReport) {
        this.mTableViewer.setInput(pReport);
        // Must come after setInput so the CSV export is built from the rows of the new report.
        this.downloadCallback.updateFromTable();
    }
}
