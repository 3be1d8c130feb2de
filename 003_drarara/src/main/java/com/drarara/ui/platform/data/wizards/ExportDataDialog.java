/*
 * Builds a modal dialog for exporting data rows as XLS, XLSX or CSV, with choices for the range of
 * rows, CSV options, an optional form-attribute mode and the formats for headers, lists of values,
 * references and complex types. The starting choices come from DataPreferenceHelper, and close
 * writes the current choices back. Widget listeners copy each choice into a field as the user
 * edits it. The DataDownloadCallback reads those fields only when the download link asks for data:
 * it builds export options, loads or reloads the rows, and writes the export to memory.
 * updateExportRange and updateExportFormat touch widgets, so they work only after createDialogArea
 * has built them.
 */
package com.drarara.ui.platform.data.wizards;

import com.drarara.commons.util.lang.MutableValue;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.runtime.commons.PageCriteria;
import com.drarara.mdm.runtime.data.DataValueFormatter;
import com.drarara.mdm.runtime.data.DataValueFormatter.LovFormat;
import com.drarara.platform.data.core.datamgr.CSVDataExportOptions;
import com.drarara.platform.data.core.datamgr.DataExportOptions;
import com.drarara.platform.data.core.datamgr.DataExportOptions.ComplexTypeFormat;
import com.drarara.platform.data.core.datamgr.DataExportOptions.HeaderColFormat;
import com.drarara.platform.data.core.datamgr.DataExportOptions.ReferenceFormat;
import com.drarara.platform.data.core.datamgr.ExcelDataExportOptions;
import com.drarara.platform.data.core.datamgr.ExcelDataExportOptions.ExcelFormat;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.platform.data.ui.IComponentDefinitionPage;
import com.drarara.ui.commons.util.widgets.DownloadWidgetFactory;
import com.drarara.ui.commons.util.widgets.IWidgetToolkit;
import com.drarara.ui.commons.util.widgets.NoFormWidgetToolkit;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.preferences.DataPreferenceHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.rap.rwt.RWT;
import com.drarara.ui.commons.util.download.Download;
import com.drarara.ui.commons.util.download.DownloadCallback;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.slf4j.LoggerFactory;

/**
 * Dialog Export data
 */
public class ExportDataDialog extends TitleAreaDialog {

	/**
	 * Export range
	 */
	public enum ExportRange {
		/** Selection */
		SELECTION, PAGE, ALL
	}

	/** The label for exported elements */
	private String mExportedElementsLabel;
	/** SETTER - GETTER : Export range */
	private ExportRange mExportRange;
	/** Download callback */
	private DataDownloadCallback mDataDownloadCallback;
	/** Data manager */
	private IDataManager mDataManager;
	/** Current query */
	private Query mQuery;
	/** The current page data */
	private List<IDataRow> mPageRows;
	/** The selected data */
	private List<IDataRow> mSelectedRows;
	/** The total row count */
	private long mTotalRowCount;
	/** SETTER - GETTER : Export format */
	private ExcelFormat mExportFormat;
	/** Button Export all pages of the data */
	private Button mExportAllPages;
	/** Button Export current page */
	private Button mExportCurrentPage;
	/** Button Export selected rows */
	private Button mExportSelectedRows;

	/** Button for the Excel 97 export */
	private Button mExcel2003Button;
	/** Button for the Excel 2007 export */
	private Button mExcel2007Button;
	/** Button for the CSV export */
	private Button mCsvButton;
	/** The download link button */
	private Download mDownloadLink;
	/** User specific Locale */
	private Locale mUserLocale;
	/** Form for the export */
	private IComponentDefinitionPage mExportForm = null;
	/** Excel Header Format */
	private MutableValue<Object> mHeaderFormat = new MutableValue<Object>();
	/** LOV format for export */
	private MutableValue<Object> mLOVExportMode = new MutableValue<Object>();
	/** Reference format for export */
	private MutableValue<Object> mReferenceFormat = new MutableValue<Object>();
	/** Complex tye format for export */
	private MutableValue<Object> mComplexTypeFormat = new MutableValue<Object>();
	/** format CSV */
	private String mFieldSeparator;
	/**
	 * Like mFieldSeparator, these hold the current CSV option texts: createDialogArea seeds each
	 * from preferences and a modify listener keeps it current, and the download callback and
	 * storePrefs read it.
	 */
	private String mDecimalSeparator;
	private String mFileEncoding;
	private String mDateFormatCSV;
	private String mDateTimeFormatCSV;
	/**
	 * Stays hidden and excluded from the layout unless the CSV radio is selected.
	 */
	private CSVOptionsComposite mOptionsCSVContent;
	/** is the attributes all selected */
	private boolean mFormAttributeSelected = false;

	/**
	 * These getters return null until createDialogArea has seeded the CSV fields.
	 */
	public String getFieldSeparator() {
		return mFieldSeparator;
	}

	public String getDecimalSeparator() {
		return mDecimalSeparator;
	}

	public String getFileEncoding() {
		return mFileEncoding;
	}

	public String getDateFormatCSV() {
		return mDateFormatCSV;
	}

	public String getDateTimeFormatCSV() {
		return mDateTimeFormatCSV;
	}

	/**
	 * pTotalRowCount may be -1, which the range labels and the ALL fetch treat as an unknown
	 * count.
	 */
	public ExportDataDialog(Shell pShell, String pExportedElementsLabel, IDataManager pDataManager, Query pCurrentQuery,
			List<IDataRow> pPageRows, List<IDataRow> pSelectedRows, long pTotalRowCount, IComponentDefinitionPage pExportForm) {
		super(pShell);
		// open() returns at once instead of waiting for the dialog to close, so callers cannot
		// read the user's choices right after open.
		setBlockOnOpen(false);
		setShellStyle(SWT.CLOSE | SWT.MAX | SWT.APPLICATION_MODAL);
		mDataManager = pDataManager;
		mQuery = pCurrentQuery;
		mPageRows = pPageRows;
		mSelectedRows = pSelectedRows;
		mTotalRowCount = pTotalRowCount;
		mExportedElementsLabel = pExportedElementsLabel;
		// The locale is captured once here and later passed to the export options.
		mUserLocale = RWT.getLocale();
		mExportForm = pExportForm;
		// Sets the first state of the table-columns / form-attributes radio pair when an export
		// form is given.
		mFormAttributeSelected = DataPreferenceHelper.isAllFormAttributes();
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createDialogArea(final Composite pParent) {
		Composite dialogAreaComposite = (Composite) super.createDialogArea(pParent);
		// The toolkit is used only to build the CSV options composite.
		final IWidgetToolkit toolKit = NoFormWidgetToolkit.instance();

		getShell().setText(Messages.getString("ExportDataDialog_WindowTitle", RWT.getLocale()));
		setTitle(Messages.getString("ExportDataDialog_Title", RWT.getLocale(), mExportedElementsLabel));

		final Composite content = new Composite(dialogAreaComposite, SWT.NONE);
		content.setLayoutData(new GridData(GridData.FILL_BOTH));
		content.setLayout(new GridLayout(1, true));

		// Created before the download widget, whose first label uses the callback's file name.
		mDataDownloadCallback = new DataDownloadCallback();

		Group exportedData = new Group(content, SWT.NONE);
		exportedData.setText(Messages.getString("ExportDataDialog_ExportRange", RWT.getLocale()));
		exportedData.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 1, 1));
		FillLayout compExportRange = new FillLayout(SWT.VERTICAL);
		exportedData.setLayout(compExportRange);

		mExportAllPages = new Button(exportedData, SWT.RADIO);
		// For example, a total of 500 shows "all 500", while 25000 or an unknown count (-1) shows
		// the 10000-row limit instead. This button is never disabled.
		if ((mTotalRowCount <= getExportLimit()) && (mTotalRowCount != -1)) {
			mExportAllPages.setText(Messages.getString("ExportDataDialog_ExportAll", RWT.getLocale(), mTotalRowCount));
		} else {
			mExportAllPages.setText(Messages.getString("ExportDataDialog_ExportLimit", RWT.getLocale(), getExportLimit()));
		}

		mExportCurrentPage = new Button(exportedData, SWT.RADIO);
		mExportCurrentPage.setText(Messages.getString("ExportDataDialog_CurrentPage", RWT.getLocale(), mPageRows.size()));
		// Enabled only for a page holding between 1 and 10000 rows; the selection button below
		// follows the same rule.
		mExportCurrentPage.setEnabled(mPageRows.size() <= getExportLimit() && mPageRows.size() > 0);

		mExportSelectedRows = new Button(exportedData, SWT.RADIO);
		mExportSelectedRows.setText(Messages.getString("ExportDataDialog_ExportSelected", RWT.getLocale(), mSelectedRows.size()));
		mExportSelectedRows.setEnabled(mSelectedRows.size() <= getExportLimit() && mSelectedRows.size() > 0);

		final SelectionListener exportRangeChangeListener = new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent pE) {
				updateExportRange();
			}
		};
		mExportAllPages.addSelectionListener(exportRangeChangeListener);
		mExportCurrentPage.addSelectionListener(exportRangeChangeListener);
		mExportSelectedRows.addSelectionListener(exportRangeChangeListener);

		// A selection of more than one row is chosen by default. Otherwise the export-all button
		// is chosen.
		if (mExportSelectedRows.isEnabled() && mSelectedRows.size() > 1) {
			mExportSelectedRows.setSelection(true);
		} else if (mExportAllPages.isEnabled()) {
			mExportAllPages.setSelection(true);
		} else if (mExportCurrentPage.isEnabled()) {
			mExportCurrentPage.setSelection(true);
		} else if (mExportSelectedRows.isEnabled()) {
			mExportSelectedRows.setSelection(true);
		}

		Group exportFormat = new Group(content, SWT.NONE);
		exportFormat.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 1, 1));
		exportFormat.setText(Messages.getString("ExportDataDialog_ExportFormat", RWT.getLocale()));
		exportFormat.setLayout(new GridLayout(3, false));
		final SelectionListener formatSelAdapter = new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent pE) {
				updateExportFormat();
				// Resizes the shell because showing or hiding the CSV options changes the
				// preferred height.
				getShell().setSize(getInitialSize());
			}
		};

		mExcel2003Button = new Button(exportFormat, SWT.RADIO);
		mExcel2003Button.setText("Excel 97-2003 (*.xls)");
		mExcel2003Button.addSelectionListener(formatSelAdapter);

		mExcel2007Button = new Button(exportFormat, SWT.RADIO);
		mExcel2007Button.setText("Excel 2007 (*.xlsx)");
		mExcel2007Button.addSelectionListener(formatSelAdapter);
		// XLSX is the default format. The CSV options therefore start hidden.
		mExcel2007Button.setSelection(true);

		mCsvButton = new Button(exportFormat, SWT.RADIO);
		mCsvButton.setText("CSV (*.csv)");
		mCsvButton.addSelectionListener(formatSelAdapter);

		// The composite spans all three columns of the format group. Setting exclude means the
		// hidden composite takes no space in the grid.
		mOptionsCSVContent = new CSVOptionsComposite(exportFormat, toolKit);

		final GridData csvOptionsLayoutData = new GridData(GridData.FILL_HORIZONTAL);
		csvOptionsLayoutData.horizontalSpan = 3;
		mOptionsCSVContent.setLayoutData(csvOptionsLayoutData);
		csvOptionsLayoutData.exclude = true;
		mOptionsCSVContent.setVisible(false);

		// Each CSV option follows the same pattern: seed the field from preferences, show it in
		// the widget, and mirror each edit back into the field.
		mFileEncoding = DataPreferenceHelper.getFileEncoding();
		final Combo fileEncodingCombo = mOptionsCSVContent.getFileEncodingComboViewer().getCombo();
		fileEncodingCombo.setText(mFileEncoding);
		fileEncodingCombo.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(final ModifyEvent pEvent) {
				mFileEncoding = fileEncodingCombo.getText();
			}
		});

		mFieldSeparator = DataPreferenceHelper.getFieldSeparator();
		final Text fieldSeparator = mOptionsCSVContent.getFieldSeparatorText();
		fieldSeparator.setText(mFieldSeparator);
		fieldSeparator.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(final ModifyEvent pEvent) {
				mFieldSeparator = fieldSeparator.getText();
			}
		});

		mDecimalSeparator = DataPreferenceHelper.getDecimalSeparator();
		final Text decimalSeparator = mOptionsCSVContent.getDecimalSeparatorText();
		decimalSeparator.setText(mDecimalSeparator);
		decimalSeparator.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(final ModifyEvent pEvent) {
				mDecimalSeparator = decimalSeparator.getText();
			}
		});

		mDateFormatCSV = DataPreferenceHelper.getDateFormatCSV();
		final Text dateFormatCSV = mOptionsCSVContent.getDateFormatText();
		dateFormatCSV.setText(mDateFormatCSV);
		dateFormatCSV.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(final ModifyEvent pEvent) {
				mDateFormatCSV = dateFormatCSV.getText();
			}
		});

		mDateTimeFormatCSV = DataPreferenceHelper.getDateTimeFormatCSV();
		final Text dateTimeFormatCSV = mOptionsCSVContent.getDateTimeFormatText();
		dateTimeFormatCSV.setText(mDateTimeFormatCSV);
		dateTimeFormatCSV.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(final ModifyEvent pEvent) {
				mDateTimeFormatCSV = dateTimeFormatCSV.getText();
			}
		});

		// The export-option group exists only when a form is given; the download callback checks
		// both the form and this flag.
		if (mExportForm != null) {
			Group exportOption = new Group(content, SWT.NONE);
			exportOption.setLayout(new FillLayout(SWT.VERTICAL));
			exportOption.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
			exportOption.setText(Messages.getString("ExportDataDialog_ExportOption", RWT.getLocale()));
			Button exportTableColButton = new Button(exportOption, SWT.RADIO);
			exportTableColButton.setSelection(!mFormAttributeSelected);
			exportTableColButton.setText(Messages.getString("ExportDataDialog_ExportTable", RWT.getLocale()));
			final Button exportFormButton = new Button(exportOption, SWT.RADIO);
			exportFormButton.setSelection(mFormAttributeSelected);
			exportFormButton.setText(Messages.getString("ExportDataDialog_ExportForm", RWT.getLocale()));
			final SelectionListener listener = new SelectionAdapter() {
				@Override
				public void widgetSelected(final SelectionEvent pE) {
					// Both radios share this listener. Reading the form button's state gives the
					// right value whichever radio fired the event.
					mFormAttributeSelected = exportFormButton.getSelection();
				}
			};
			exportFormButton.addSelectionListener(listener);
			exportTableColButton.addSelectionListener(listener);
		}

		Group advancedOption = new Group(content, SWT.NONE);
		advancedOption.setLayout(new GridLayout(2, false));
		advancedOption.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		advancedOption.setText(Messages.getString("ExportDataDialog_AdvancedOption", RWT.getLocale()));

		Label label = new Label(advancedOption, SWT.LEFT);
		label.setLayoutData(new GridData());
		label.setText(Messages.getString("ExportDataDialog_HeaderColFormat", RWT.getLocale()));
		// A stored name is turned back into an enum with valueOf. An empty or missing preference
		// falls back to ATTR_NAME. The three formats below use the same pattern with their own
		// defaults.
		String sHeader = DataPreferenceHelper.getHeaderColumnFormat();
		if (StringUtils.hasText(sHeader)) {
			mHeaderFormat.setValue(HeaderColFormat.valueOf(sHeader));
		} else {
			mHeaderFormat.setValue(HeaderColFormat.ATTR_NAME);
		}
		createComboViewer(HeaderColFormat.values(), advancedOption, mHeaderFormat);

		label = new Label(advancedOption, SWT.LEFT);
		label.setLayoutData(new GridData());
		label.setText(Messages.getString("ExportDataDialog_LOVFormat", RWT.getLocale()));
		sHeader = DataPreferenceHelper.getLovExportMode();
		if (StringUtils.hasText(sHeader)) {
			mLOVExportMode.setValue(DataValueFormatter.LovFormat.valueOf(sHeader));
		} else {
			mLOVExportMode.setValue(DataValueFormatter.LovFormat.CODE);
		}
		createComboViewer(DataValueFormatter.LovFormat.values(), advancedOption, mLOVExportMode);
		label = new Label(advancedOption, SWT.LEFT);
		label.setLayoutData(new GridData());
		label.setText(Messages.getString("ExportDataDialog_ReferenceFormat", RWT.getLocale()));
		sHeader = DataPreferenceHelper.getReferenceFormat();
		if (StringUtils.hasText(sHeader)) {
			mReferenceFormat.setValue(DataExportOptions.ReferenceFormat.valueOf(sHeader));
		} else {
			mReferenceFormat.setValue(DataExportOptions.ReferenceFormat.REF_DISPLAY_NAME);
		}
		createComboViewer(DataExportOptions.ReferenceFormat.values(), advancedOption, mReferenceFormat);
		label = new Label(advancedOption, SWT.LEFT);
		label.setLayoutData(new GridData());
		label.setText(Messages.getString("ExportDataDialog_ComplexTypeFormat", RWT.getLocale()));
		sHeader = DataPreferenceHelper.getComplexTypeFormat();
		if (StringUtils.hasText(sHeader)) {
			mComplexTypeFormat.setValue(DataExportOptions.ComplexTypeFormat.valueOf(sHeader));
		} else {
			mComplexTypeFormat.setValue(DataExportOptions.ComplexTypeFormat.CT_DISPLAY_NAME);
		}
		createComboViewer(DataExportOptions.ComplexTypeFormat.values(), advancedOption, mComplexTypeFormat);

		// Disabled until updateExportRange finds a selected range.
		mDownloadLink = DownloadWidgetFactory.createDownloadWidget(content, SWT.NONE);
		mDownloadLink.setDownloadCallback(mDataDownloadCallback);
		mDownloadLink.setEnabled(false);
		mDownloadLink.setText(Messages.getString("ExportDataDialog_Download", RWT.getLocale(), mDataDownloadCallback.getFileName()));
		mDownloadLink.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Syncs mExportRange, mExportFormat, the CSV panel and the link label with the default
		// radios. This must run after the download link exists, because both methods update it.
		updateExportRange();
		updateExportFormat();

		return dialogAreaComposite;
	}

	/**
	 * Binds a read-only combo to a MutableValue: the combo starts on the value's current element,
	 * and each change writes the first selected element back. The value must already hold one of
	 * the pInput elements.
	 */
	private void createComboViewer(final Object[] pInput, final Group pGroup, final MutableValue<Object> pValue) {
		final ComboViewer viewer = new ComboViewer(pGroup, SWT.READ_ONLY);
		viewer.getControl().setLayoutData(new GridData());
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setLabelProvider(new EnumLabelProvider());
		viewer.setInput(pInput);
		viewer.setSelection(new StructuredSelection(pValue.getValue()));
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(final SelectionChangedEvent pEvent) {
				pValue.setValue(((StructuredSelection) pEvent.getSelection()).getFirstElement());
			}
		});
	}

	/**
	 * A null mExportFormat stands for CSV. The CSV panel is shown and included in the layout only
	 * in that case. The link label is refreshed so it shows the matching extension.
	 */
	protected void updateExportFormat() {
		boolean isCSV = false;
		if (mExcel2003Button.getSelection()) {
			mExportFormat = ExcelFormat.XLS;
		} else if (mExcel2007Button.getSelection()) {
			mExportFormat = ExcelFormat.XLSX;
		} else {
			mExportFormat = null;
			isCSV = true;
		}

		final GridData csvOptionsLayoutData = (GridData) mOptionsCSVContent.getLayoutData();
		csvOptionsLayoutData.exclude = !isCSV;
		mOptionsCSVContent.setVisible(isCSV);
		// Re-runs the layout of the format group so the exclude flag takes effect.
		mOptionsCSVContent.getParent().layout(true);
		mDownloadLink.setText(Messages.getString("ExportDataDialog_Download", RWT.getLocale(), getFileName()));
	}

	/**
	 * For example, CSV gives "data-export.csv", while an Excel format appends its own file
	 * extension.
	 */
	protected String getFileName() {
		return new StringBuilder("data-export").append(mExportFormat == null ? ".csv"
				: mExportFormat.getFileExtension()).toString();
	}

	/**
	 * The first selected radio wins. With none selected the range is null and the download link is
	 * disabled.
	 */
	protected void updateExportRange() {
		if (mExportAllPages.getSelection()) {
			mExportRange = ExportRange.ALL;
		} else if (mExportCurrentPage.getSelection()) {
			mExportRange = ExportRange.PAGE;
		} else if (mExportSelectedRows.getSelection()) {
			mExportRange = ExportRange.SELECTION;
		} else {
			mExportRange = null;
		}
		mDownloadLink.setEnabled(mExportRange != null);
	}

	/**
	 * Caps the rows fetched for ALL, and sets the largest page or selection size whose radio is
	 * enabled.
	 */
	private int getExportLimit() {
		return 10000;
	}

	/**
	 * Buttons in ButtonBar
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected void createButtonsForButtonBar(final Composite parent) {
		// Only a Close button is offered. The export happens through the download link, not
		// through an OK button.
		createButton(parent, IDialogConstants.CLOSE_ID, IDialogConstants.get().CLOSE_LABEL, true);
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#buttonPressed(int)
	 */
	@Override
	protected void buttonPressed(final int pButtonId) {
		// Close ends the dialog with CANCEL. Other button ids are ignored.
		if (pButtonId == IDialogConstants.CLOSE_ID) {
			setReturnCode(CANCEL);
			close();
		}
	}

	/**
	 * Label provider for Enums
	 */
	private class EnumLabelProvider extends LabelProvider {

		/**
		 * Builds a message key from the element's text, for example ATTR_NAME becomes
		 * "ExportDataDialog_ATTR_NAME", and looks it up for the session locale.
		 */
		@Override
		public String getText(final Object pElement) {
			final String key = new StringBuilder("ExportDataDialog_").append(pElement.toString()).toString();
			return Messages.getString(key, RWT.getLocale());
		}

	}

	@Override
	public boolean close() {
		// Preferences are stored on each call to close, including through the Close button, before
		// the shell is disposed.
		storePrefs();
		return super.close();
	}

	public void storePrefs() {
		DataPreferenceHelper.setFileEncoding(getFileEncoding());
		DataPreferenceHelper.setFieldSeparator(getFieldSeparator());
		DataPreferenceHelper.setDecimalSeparator(getDecimalSeparator());
		DataPreferenceHelper.setDateFormatCSV(getDateFormatCSV());
		DataPreferenceHelper.setDateTimeFormatCSV(getDateTimeFormatCSV());
		// Stores the toString of each format value. createDialogArea passes these strings to
		// valueOf on the next opening.
		DataPreferenceHelper.setHeaderColumnFormat(mHeaderFormat.getValue().toString());
		DataPreferenceHelper.setLovExportMode(mLOVExportMode.getValue().toString());
		DataPreferenceHelper.setReferenceFormat(mReferenceFormat.getValue().toString());
		DataPreferenceHelper.setComplexTypeFormat(mComplexTypeFormat.getValue().toString());
		DataPreferenceHelper.setAllFormAttributes(mFormAttributeSelected);
	}

	// --------------------------------------------------------------------
	// Getter & setter
	// --------------------------------------------------------------------

	public ExportRange getExportRange() {
		return mExportRange;
	}

	/**
	 * Changes only the field and leaves the radios alone. The download callback reads the field,
	 * so a value set here is what gets exported.
	 */
	public void setExportRange(final ExportRange pExportRange) {
		mExportRange = pExportRange;
	}

	public ExcelFormat getExportFormat() {
		return mExportFormat;
	}

	/**
	 * Null selects CSV for the download callback and getFileName, as updateExportFormat does.
	 */
	public void setExportFormat(final ExcelFormat pExportFormat) {
		mExportFormat = pExportFormat;
	}

	/**
	 * An inner class reads the dialog's fields at download time, so the export reflects the
	 * choices made just before the link was used.
	 */
	@SuppressWarnings("javadoc")
	public class DataDownloadCallback implements DownloadCallback {

		/**
		 * DataDownloadCallback
		 */
		public DataDownloadCallback() {

		}

		/**
		 * @see org.eclipse.rap.widgets.download.DownloadCallback#createInputStream()
		 */
		@Override
		public InputStream createInputStream() throws IOException {
			// The whole export is built in memory before any bytes are returned.
			final ByteArrayOutputStream os = new ByteArrayOutputStream();
			try {
				final DataExportOptions options;
				// A null format means CSV, which needs the separators, encoding and date formats.
				// Excel options take only the format.
				if (mExportFormat == null) {
					final CSVDataExportOptions csvExportOptions = new CSVDataExportOptions();
					options = csvExportOptions;
					csvExportOptions.setEncoding(getFileEncoding());
					csvExportOptions.setFieldSeparator(getFieldSeparator());
					csvExportOptions.setDecimalSeparator(getDecimalSeparator());
					csvExportOptions.setDateFormat(getDateFormatCSV());
					csvExportOptions.setDateTimeFormat(getDateTimeFormatCSV());
				} else {
					options = new ExcelDataExportOptions(mExportFormat);
				}
				options.setLocale(mUserLocale);
				// The casts hold because each MutableValue is filled only from its own enum, by
				// default or from its combo.
				options.setColumnFormat((HeaderColFormat) mHeaderFormat.getValue());
				options.setLOVExportMode((LovFormat) mLOVExportMode.getValue());
				options.setReferenceFormat((ReferenceFormat) mReferenceFormat.getValue());
				options.setComplexTypeFormat((ComplexTypeFormat) mComplexTypeFormat.getValue());

				List<String> uniqueAttributes = null;
				Query queryToExport = mQuery;
				// In form mode a mutable copy of the query gets the form's select expressions, so
				// the dialog's query stays unchanged. A HashSet removes duplicates, so the order
				// of the columns is not kept.
				if (mExportForm != null && mFormAttributeSelected) {
					queryToExport = mQuery.makeMutableCopy();
					uniqueAttributes = new ArrayList<String>(new HashSet<String>(mExportForm.getAllSelectExpression()));
					queryToExport.setSelectExpressions(uniqueAttributes);
				}

				boolean toRefresh = false;
				List<IDataRow> dataRows = null;
				switch (mExportRange) {
				case SELECTION:
					dataRows = mSelectedRows;
					toRefresh = true;
					break;
				case PAGE:
					dataRows = mPageRows;
					toRefresh = true;
					break;
				// Fetches one page from offset 0. Its size is min(10000, total), or 10000 when the
				// total is -1; for example 350 rows fetch 350, and 42000 fetch 10000.
				case ALL:
					int pageSize = getExportLimit();
					if (mTotalRowCount != -1) {
						pageSize = (int) Math.min(getExportLimit(), mTotalRowCount);
					}
					// These rows are fetched with queryToExport, so in form mode they already
					// carry the form's attributes and need no reload.
					dataRows = mDataManager.getDataPage(queryToExport, new PageCriteria(0L, pageSize)).getRows();
					break;
				}
				// Selected and page rows were loaded with the table's query. In form mode each one
				// is reloaded by id with the form's attributes, which requires every row to be an
				// IEntityDataRow.
				if (toRefresh && mFormAttributeSelected && mExportForm != null) {
					final List<IDataRow> rRows = new ArrayList<IDataRow>(dataRows.size());
					for (final IDataRow iDataRow : dataRows) {
						rRows.add(mDataManager.getById((IEntityDataRow) iDataRow, uniqueAttributes, true));
					}
					dataRows = rRows;
				}
				// The columns come from queryToExport, either the original select expressions or
				// the form's deduplicated ones.
				mDataManager.exportData(queryToExport.getSelectExpressions(), dataRows, options, os);
				return new ByteArrayInputStream(os.toByteArray());
			} catch (RuntimeException ex) {
				LoggerFactory.getLogger(ExportDataDialog.class).error("Error during export", ex);
				return null;
			} finally {
				// Closing a ByteArrayOutputStream has no effect on the returned stream, which
				// reads from its own byte array.
				os.close();
			}
		}

		/**
		 * @see org.eclipse.rap.widgets.download.DownloadCallback#getFileName()
		 */
		@Override
		public String getFileName() {
			// Delegates to the dialog, so the download name follows the format selected at that
			// moment.
			return ExportDataDialog.this.getFileName();
		}

	}
}
