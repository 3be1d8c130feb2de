/*
 * Composite that shows a validation report as a table with a severity icon, object and localized
 * message per row, under a download widget that exports the table as CSV. setValidationReport sets
 * the report as the viewer input, the content provider turns it into message rows, and the CSV
 * callback is then refreshed from the filled table. Callers may supply the label provider for the
 * object column; the one-argument constructor shows the message object's toString.
 */
package com.drarara.ui.platform.data.activity.dataentry.imp;

import com.drarara.commons.validation.Severity;
import com.drarara.commons.validation.ValidationMessage;
import com.drarara.commons.validation.ValidationReport;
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
import com.drarara.ui.commons.util.download.Download;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Viewer to display a Validation Report
 */
public class ImportValidationReportViewer  extends Composite{
	ImportValidationReportContentProvider mContentProvider;
	ImportValidationReportLabelProvider mLabelProvider;
	private TableViewer mTableViewer = null;
	private TableColumnLayout mTableLayout;
	private Download exportReport;
	private TableToCSVSupport.TableToCSVDownloadCallback downloadCallback;

	/**
	 * pObjectNameLabelProvider renders the object column and receives ValidationMessage elements.
	 */
	public ImportValidationReportViewer(Composite pParent, ColumnLabelProvider pObjectNameLabelProvider) {
		super(pParent, SWT.NONE);
		this.setLayout(new GridLayout(1, false));

		//Download Button
		exportReport = DownloadWidgetFactory.createDownloadWidget(this, true);
		// The download widget is created before the table, so it sits above it in the one-column
		// grid.
		exportReport.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		exportReport.setText(Messages.getString("ImportValidationReportViewer_DownloadReport", RWT.getLocale()));

		
		//Table
		Composite tableComposite = new Composite(this, SWT.NO_FOCUS);
		tableComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

		// The column layout sizes columns from the data set below. The icon column is fixed at 20
		// pixels, and the remaining width is split 20 to 80 between the object and message
		// columns, both resizable.
		mTableLayout = new TableColumnLayout();
		tableComposite.setLayout(mTableLayout);

		mTableViewer = new TableViewer(tableComposite);

		mTableViewer.getTable().setLinesVisible(true);
		mTableViewer.getTable().setHeaderVisible(true);
		mTableViewer.setContentProvider(new ImportValidationReportContentProvider());
		// Each column sets its own label provider below, and in JFace a column label provider
		// takes precedence over the viewer-wide one.
		mTableViewer.setLabelProvider(new ImportValidationReportLabelProvider());

		TableViewerColumn iconCol = new TableViewerColumn(mTableViewer, SWT.NONE);
		mTableLayout.setColumnData(iconCol.getColumn(), new ColumnPixelData(20));
		
		iconCol.setLabelProvider(new ColumnLabelProvider() {

			@Override
			public Image getImage(Object pElement) {
				// The cast has no type check. The content provider yields only ValidationMessage
				// elements.
				ValidationMessage<?> validationMessage = (ValidationMessage<?>) pElement;
				return getImageForSeverity(validationMessage.getSeverity());
			}
			
			@Override
			public String getText(Object pElement) {
				// Empty text keeps the icon column image-only.
				return "";
			}
		});
		iconCol.getColumn().setAlignment(SWT.CENTER);

		TableViewerColumn objectNameCol = new TableViewerColumn(mTableViewer, SWT.NONE);
		objectNameCol.getColumn().setText(Messages.getString("ImportDataRowsMapping_ReportObject", RWT.getLocale()));
		mTableLayout.setColumnData(objectNameCol.getColumn(), new ColumnWeightData(20, true));
		objectNameCol.setLabelProvider(pObjectNameLabelProvider);
		
		TableViewerColumn messageNameCol = new TableViewerColumn(mTableViewer, SWT.NONE);
		messageNameCol.getColumn().setText(Messages.getString("ImportDataRowsMapping_ReportMessage", RWT.getLocale()));
		mTableLayout.setColumnData(messageNameCol.getColumn(), new ColumnWeightData(80, true));

		messageNameCol.setLabelProvider(new ColumnLabelProvider() {

			@Override
			public String getText(Object pElement) {
				ValidationMessage<?> validationMessage = (ValidationMessage<?>) pElement;
				return validationMessage.getMessage(RWT.getLocale());
			}
			
			@Override
			public String getToolTipText(Object element) {
				// The tooltip repeats the full message, which helps when the column is too narrow
				// for it.
				return getText(element);
			}
		});
				
		// Column tooltips are shown only once tooltip support is enabled for the viewer.
		ColumnViewerToolTipSupport.enableFor(mTableViewer);
						
		// Exports the table as data-import-report.csv. setValidationReport refreshes it through
		// updateFromTable each time the input changes.
		downloadCallback = new TableToCSVSupport.TableToCSVDownloadCallback(mTableViewer.getTable(),
				"data-import-report.csv");
		exportReport.setDownloadCallback(downloadCallback);

	}
	
	public ImportValidationReportViewer(Composite pParent) {
		this(pParent, new ColumnLabelProvider() {
			
			public String getText(Object pElement) {
				ValidationMessage<?> validationMessage = (ValidationMessage<?>) pElement;				
				// The object column shows the message object's toString form.
				return validationMessage.getObject().toString();
			}

		});
	}

	/**
	 * Severities other than ERROR, WARNING and INFO get no icon.
	 */
	private Image getImageForSeverity(Severity pSeverity) {
		if (pSeverity.equals(Severity.ERROR)) {
			return CommonIcons.ERROR.getImage();
		} else if (pSeverity.equals(Severity.WARNING)) {
			return CommonIcons.WARNING.getImage();
		} else if (pSeverity.equals(Severity.INFO)) {
			return CommonIcons.INFORMATION.getImage();
		}
		return null;
	}

	public void setValidationReport(final ValidationReport pReport) {
		// Setting the input refreshes the table first, so the CSV callback then reads the new
		// rows.
		this.mTableViewer.setInput(pReport);
		
		//Notify the download service with the last update of the report
		downloadCallback.updateFromTable();
		
	}
	
	

}
