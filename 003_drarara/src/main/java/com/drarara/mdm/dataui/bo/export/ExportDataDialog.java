/*
 * Shows a modal, non-blocking dialog in which the user exports the rows of an `ExportDataSource`
 * as an Excel (XLS or XLSX) or CSV file through a download widget. The chosen format is kept in
 * `exportFormatValueHolder`, where `null` stands for CSV. Changing it refreshes the row-limit
 * message and shows or hides the CSV options. The user also chooses table or form attributes and
 * several enum formats; these start from stored preferences and are saved back when OK is pressed.
 * `okPressed` then installs a `DataDownloadCallback`, which reads the dialog's fields when the
 * stream is built, starts the download, and keeps a progress loop running until the callback's
 * `downloadFinished` stops it.
 */
package com.drarara.mdm.dataui.bo.export;

import com.drarara.commons.util.lang.MutableValue;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.progress.OperationCanceledException;
import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.bo.FormSectionDescriptor;
import com.drarara.mdm.dataui.bo.FormViewDescriptor;
import com.drarara.mdm.dataui.bo.TableViewDescriptor;
import com.drarara.mdm.dataui.bo.TransitionDescriptor;
import com.drarara.mdm.dataui.dialog.ResizableDialog;
import com.drarara.mdm.runtime.data.DataValueFormatter.LovFormat;
import com.drarara.platform.data.core.datamgr.CSVDataExportOptions;
import com.drarara.platform.data.core.datamgr.DataExportOptions;
import com.drarara.platform.data.core.datamgr.DataExportOptions.ComplexTypeFormat;
import com.drarara.platform.data.core.datamgr.DataExportOptions.HeaderColFormat;
import com.drarara.platform.data.core.datamgr.DataExportOptions.ReferenceFormat;
import com.drarara.platform.data.core.datamgr.ExcelDataExportOptions;
import com.drarara.platform.data.core.datamgr.ExcelDataExportOptions.ExcelFormat;
import com.drarara.ui.commons.util.download.Download;
import com.drarara.ui.commons.util.download.DownloadCallback;
import com.drarara.ui.commons.util.widgets.DownloadWidgetFactory;
import com.drarara.ui.commons.util.widgets.NoFormWidgetToolkit;
import com.drarara.ui.commons.util.wizards.ISemRunnableWithProgress;
import com.drarara.ui.commons.util.wizards.RunnableWithProgressUtil;
import com.drarara.ui.platform.data.DataActivator;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.preferences.DataPreferenceHelper;
import com.drarara.ui.platform.data.wizards.CSVOptionsComposite;

import com.drarara.platform.data.core.datamgr.IEntityDataRow;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.LoggerFactory;

public class ExportDataDialog extends ResizableDialog {

	/**
	 * Progress task with no real work: it only waits, polling every 300 ms, until `stop` clears
	 * `running`. `DataDownloadCallback.downloadFinished` calls `stop`, so the progress display
	 * lasts as long as the download.
	 */
	private class InternalRunnableWithProgress implements
			ISemRunnableWithProgress {

		private boolean running = false;

		public void stop() {
			running = false;
		}

		@Override
		public void run(final ISemProgressMonitor pProgressMonitor)
				throws OperationCanceledException {
			// Set on entry rather than at construction, so each `run` starts a fresh wait.
			running = true;
			pProgressMonitor.beginJob(
					Messages.getString("ExportDataDialog_ExportProgressDescription", locale,
							Integer.valueOf(exportSource.getDataRowCount())), -1);
			try {
				while (running) {
					try {
						Thread.sleep(300L);
					} catch (final InterruptedException e) {
						// An interrupted wait is reported as a cancel; the `finally` below still
						// closes the monitor.
						throw new OperationCanceledException();
					}
				}
			} finally {
				pProgressMonitor.done();
			}
		}
	}

	/**
	 * Labels each enum constant in the advanced-option combos with a localized message keyed by
	 * its name; for example `ATTR_NAME` looks up `ExportDataDialog_ATTR_NAME`.
	 */
	private class EnumLabelProvider extends LabelProvider {

		@Override
		public String getText(final Object element) {
			return Messages.getString(
					"ExportDataDialog_" + element.toString(), locale);
		}
	}

	/**
	 * Builds the export file when the download widget asks for its content. The format, file name
	 * and row limit are fixed when OK is pressed, but the CSV settings, enum formats and attribute
	 * choice are read from the dialog at the moment `createInputStream` runs.
	 */
	private class DataDownloadCallback implements DownloadCallback {

		private String fileName;
		private ExcelFormat format;
		private int exportMaxSize;

		public DataDownloadCallback(final String fileName, final ExcelFormat format,final int exportMaxSize) {
			this.fileName = fileName;
			this.format = format;
			this.exportMaxSize = exportMaxSize;
		}

		@Override
		public InputStream createInputStream() throws IOException {
			// The whole export is written to memory first, then handed out as a byte array stream.
			final ByteArrayOutputStream os = new ByteArrayOutputStream();
			try {
				final DataExportOptions dataExportOptions;
				// A `null` format means the CSV radio was chosen, so only this branch applies the
				// CSV-specific settings mirrored from `CSVOptionsComposite`.
				if (format == null) {
					CSVDataExportOptions csvExportOptions = new CSVDataExportOptions();
					dataExportOptions = csvExportOptions;
					csvExportOptions.setEncoding(fileEncoding);
					csvExportOptions.setFieldSeparator(fieldSeparator);
					csvExportOptions.setDecimalSeparator(decimalSeparator);
					csvExportOptions.setDateFormat(dateFormatCsv);
					csvExportOptions.setDateTimeFormat(dateTimeFormatCsv);
				} else {
					dataExportOptions = new ExcelDataExportOptions(format);
				}
				dataExportOptions.setLocale(locale);
				dataExportOptions.setColumnFormat((HeaderColFormat) headerFormat.getValue());
				dataExportOptions.setLOVExportMode((LovFormat) lovExportMode.getValue());
				dataExportOptions.setReferenceFormat((ReferenceFormat) referenceFormat.getValue());
				dataExportOptions.setComplexTypeFormat((ComplexTypeFormat) complexTypeFormat.getValue());

				FormViewDescriptor formDescriptor = transitionDescriptor
						.getTargetNodeDescriptor().getDataBrowsingFormViewDescriptor();
				List<AttributeDescriptor> attributes = new ArrayList<AttributeDescriptor>();
				// Table-view columns are exported when the target node has no form view or the
				// user kept the table option. Otherwise the attributes of every form section are
				// concatenated in section order.
				if (formDescriptor == null || !formAttributeSelected) {
					TableViewDescriptor tableDescriptor = transitionDescriptor
							.getTargetNodeDescriptor().getDataBrowsingTableViewDescriptor();
					attributes.addAll(tableDescriptor.getAttributeDescriptors());
				} else {
					for(FormSectionDescriptor sectionDescriptor: formDescriptor.getFormSectionDescriptors()) {
						attributes.addAll(sectionDescriptor.getAttributeDescriptors());
					}
				}

				exportDataService
						.exportData(attributes,
								new ArrayList<IEntityDataRow>(
										exportSource.getDataRows(exportMaxSize)),
								dataExportOptions, os);

				// `toByteArray` returns a copy, so the stream stays readable after `os` is closed
				// in `finally`.
				final InputStream is = new ByteArrayInputStream(
						os.toByteArray());
				return is;
			} catch (final RuntimeException ex) {
				// Runtime failures are logged and turned into a `null` stream instead of being
				// thrown to the download widget.
				LoggerFactory.getLogger(ExportDataDialog.class).error(
						"Error during export", ex);
				// Returning null if we can't export
				return null;
			} finally {
				os.close();
			}
		}

		@Override
		public String getFileName() {
			return fileName;
		}

		@Override
		public void downloadFinished() {
			// `runnableWithProgress` is only created in `okPressed`, so it may still be `null`
			// here.
			if (runnableWithProgress != null) {
				runnableWithProgress.stop();
			}
		}

	}

	final private ExportDataService exportDataService;
	final private ExportDataSource exportSource;
	final private Locale locale;
	final private TransitionDescriptor transitionDescriptor;

	/**
	 * Starts as XLSX; `null` means CSV. Every format change goes through this holder so that its
	 * listener can update the dialog.
	 */
	final private IObservableValue exportFormatValueHolder = new WritableValue(
			ExcelFormat.XLSX, ExcelFormat.class);

	/**
	 * Both row limits are read from the preference store once, when the dialog is constructed.
	 */
	private final int excelExportPrefMaxSize = DataActivator.instance().getDataUIPreferenceStore().getExcelExportMaxSize();
	private final int csvExportPrefMaxSize = DataActivator.instance().getDataUIPreferenceStore().getCSVExportMaxSize();

	private Button excel2003Button;

	private Button excel2007Button;

	private Button csvButton;

	private Download downloadLink;

	/**
	 * These hold the enum values chosen in the advanced-option combos. They are typed `Object` so
	 * that `createComboViewer` can share one code path for all four.
	 */
	private MutableValue<Object> headerFormat = new MutableValue<Object>();
	private MutableValue<Object> lovExportMode = new MutableValue<Object>();
	private MutableValue<Object> referenceFormat = new MutableValue<Object>();
	private MutableValue<Object> complexTypeFormat = new MutableValue<Object>();

	/**
	 * Plain copies of the CSV composite's observables, kept current by listeners in
	 * `createDialogArea`. The download callback and `storePrefs` read these copies.
	 */
	private String fieldSeparator;
	private String decimalSeparator;
	private String fileEncoding;
	private String dateFormatCsv;
	private String dateTimeFormatCsv;

	private CSVOptionsComposite optionsCsvContent;

	/**
	 * Loaded from preferences in `createDialogArea`; only the export-option radios, which exist
	 * only when a form view exists, can change it.
	 */
	private boolean formAttributeSelected = false;

	private DataBindingContext dataBindingContext;

	private Label exportInfoLabel;

	/**
	 * Stays `null` until OK is pressed.
	 */
	private InternalRunnableWithProgress runnableWithProgress = null;

	public ExportDataDialog(final Shell parentShell,
			final ExportDataSource exportSource,
			final TransitionDescriptor transitionDescriptor,
			final ExportDataService exportDataService, final Locale locale) {
		super(parentShell);
		setBlockOnOpen(false);
		// Because the dialog does not block on open, the caller gets control back right away; the
		// modal style still blocks input to the other windows of the application.
		setShellStyle(SWT.MAX | SWT.CLOSE | SWT.APPLICATION_MODAL);
		this.exportDataService = exportDataService;
		this.exportSource = exportSource;
		this.transitionDescriptor = transitionDescriptor;
		this.locale = locale;
	}

	@Override
	public boolean close() {
		// `createDialogArea` creates these two, so they may be `null` if the dialog was closed
		// before its contents were built.
		if (dataBindingContext != null) {
			dataBindingContext.dispose();
		}
		if(optionsCsvContent!= null) {
			optionsCsvContent.dispose();
		}
		return super.close();
	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		dataBindingContext = new DataBindingContext();
		formAttributeSelected = DataPreferenceHelper.loadAllFormAttributes();
		// The listener is registered before the label and CSV composite exist. This is harmless
		// because the value only changes when a radio button is clicked later.
		exportFormatValueHolder.addValueChangeListener(new IValueChangeListener() {

			@Override
			public void handleValueChange(final ValueChangeEvent pEvent) {
				handleExportFormatChange();

				// Since we store the information message to compute dialog size, we have to force the resize.
				getShell().setSize(getInitialSize());

			}
		});
		final Composite dialogAreaComposite = (Composite) super
				.createDialogArea(parent);
		getShell()
				.setText(
						Messages.getString("ExportDataDialog_Title", locale,
								transitionDescriptor.getTargetPluralLabel(locale)));

		final ScrolledComposite scrolledComposite = new ScrolledComposite(
				dialogAreaComposite, SWT.V_SCROLL);
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);
		scrolledComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		Composite content = new Composite(scrolledComposite, SWT.NONE);
		content.setLayout(new GridLayout(1, false));
		scrolledComposite.setContent(content);

		exportInfoLabel = new Label(content, SWT.NONE);
		GridDataFactory.fillDefaults().applyTo(exportInfoLabel);


		final Group exportFormat = new Group(content, SWT.NONE);
		exportFormat.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true,
				1, 1));
		exportFormat.setText(Messages.getString(
				"ExportDataDialog_ExportFormat", locale));
		exportFormat.setLayout(new GridLayout(3, false));
		excel2003Button = new Button(exportFormat, SWT.RADIO);
		excel2003Button.setText("Excel 97-2003 (*.xls)");
		// Each radio's initial state comes from the holder, so with the XLSX default only
		// `excel2007Button` starts selected.
		excel2003Button.setSelection(getExportFormat() == ExcelFormat.XLS);
		excel2003Button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent pE) {
				setExportFormat(ExcelFormat.XLS);
				// Selecting a format also re-checks the OK button, since a CSV export is allowed
				// only when the CSV options are valid.
				updateButtonEnabled();
			}
		});

		excel2007Button = new Button(exportFormat, SWT.RADIO);
		excel2007Button.setText("Excel 2007 (*.xlsx)");
		excel2007Button.setSelection(getExportFormat() == ExcelFormat.XLSX);
		excel2007Button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent pE) {
				setExportFormat(ExcelFormat.XLSX);
				updateButtonEnabled();
			}
		});

		csvButton = new Button(exportFormat, SWT.RADIO);
		csvButton.setText("CSV (*.csv)");
		csvButton.setSelection(getExportFormat() == null);
		csvButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				setExportFormat(null);
				updateButtonEnabled();
			}
		});

		optionsCsvContent = new CSVOptionsComposite(exportFormat, NoFormWidgetToolkit.instance(), dataBindingContext);
		GridData csvOptionsLayoutData = new GridData(GridData.FILL_HORIZONTAL);
		csvOptionsLayoutData.horizontalSpan = 3;
		optionsCsvContent.setLayoutData(csvOptionsLayoutData);
		// Starts hidden and left out of the grid layout. `handleExportFormatChange`, called at the
		// end of this method, then sets both according to the current format.
		csvOptionsLayoutData.exclude = true;
		optionsCsvContent.setVisible(false);

		// Each CSV setting follows the same pattern: load it from preferences, push it into the
		// composite, and mirror later edits back into this dialog's field.
		this.fileEncoding =  DataPreferenceHelper.loadFileEncoding();
		optionsCsvContent.setFileEncoding(this.fileEncoding);
		optionsCsvContent.getFileEncoding().addValueChangeListener(new IValueChangeListener() {
			@Override
			public void handleValueChange(ValueChangeEvent event) {
				fileEncoding = optionsCsvContent.getFileEncoding().getValue().toString();
			}
		});

		this.fieldSeparator = DataPreferenceHelper.loadFieldSeparator();
		optionsCsvContent.setFieldSeparator(this.fieldSeparator);
		optionsCsvContent.getFieldSeparator().addValueChangeListener(new IValueChangeListener() {
			@Override
			public void handleValueChange(ValueChangeEvent event) {
				fieldSeparator = optionsCsvContent.getFieldSeparator().getValue().toString();
			}
		});

		this.decimalSeparator = DataPreferenceHelper.loadDecimalSeparator();
		optionsCsvContent.setDecimalSeparator(this.decimalSeparator);
		optionsCsvContent.getDecimalSeparator().addValueChangeListener(new IValueChangeListener() {
			@Override
			public void handleValueChange(ValueChangeEvent event) {
				decimalSeparator = optionsCsvContent.getDecimalSeparator().getValue().toString();
			}
		});


		this.dateFormatCsv =  DataPreferenceHelper.loadDateFormatCSV();
		optionsCsvContent.setDateFormatCSV(this.dateFormatCsv);
		optionsCsvContent.getDateFormat().addValueChangeListener(new IValueChangeListener() {
			@Override
			public void handleValueChange(ValueChangeEvent event) {
				dateFormatCsv = optionsCsvContent.getDateFormat().getValue().toString();
				// Date and date-time patterns take part in the composite's validity check, so
				// editing them re-evaluates the OK button.
				updateButtonEnabled();
			}
		});

		this.dateTimeFormatCsv =  DataPreferenceHelper.loadDateTimeFormatCSV();
		optionsCsvContent.setDateTimeFormatCSV(this.dateTimeFormatCsv);
		optionsCsvContent.getDateTimeFormat().addValueChangeListener(new IValueChangeListener() {
			@Override
			public void handleValueChange(ValueChangeEvent event) {
				dateTimeFormatCsv = optionsCsvContent.getDateTimeFormat().getValue().toString();
				updateButtonEnabled();
			}
		});

		FormViewDescriptor formDescriptor = transitionDescriptor
				.getTargetNodeDescriptor().getDataBrowsingFormViewDescriptor();

		// Without a form view, the table/form choice is not offered and the callback always falls
		// back to table columns, whatever the stored preference says.
		if(formDescriptor != null) {
			// If no Form Descriptor, then we can only export columns
			Group exportOption = new Group(content, SWT.NONE);
			exportOption.setLayout(new FillLayout(SWT.VERTICAL));
			exportOption.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
					false, 1, 1));
			exportOption.setText(Messages.getString(
					"ExportDataDialog_ExportOption", locale));
			final Button exportTableColButton = new Button(exportOption,
					SWT.RADIO);
			exportTableColButton.setSelection(!formAttributeSelected);
			exportTableColButton.setText(Messages.getString(
					"ExportDataDialog_ExportTable", locale));
			final Button exportFormButton = new Button(exportOption, SWT.RADIO);
			exportFormButton.setSelection(formAttributeSelected);
			exportFormButton.setText(Messages.getString(
					"ExportDataDialog_ExportForm", locale));
			// One listener serves both radios; whichever button fires, the form radio's current
			// selection decides the flag.
			SelectionListener listener = new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					formAttributeSelected = exportFormButton.getSelection();
				}
			};
			exportFormButton.addSelectionListener(listener);
			exportTableColButton.addSelectionListener(listener);
		}

		Group advancedOption = new Group(content, SWT.NONE);
		advancedOption.setLayout(new GridLayout(2, false));
		advancedOption.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false,
				1, 1));
		advancedOption.setText(Messages.getString("ExportDataDialog_AdvancedOption", locale));

		Label label = new Label(advancedOption, SWT.LEFT);
		label.setLayoutData(new GridData());
		label.setText(Messages.getString("ExportDataDialog_HeaderColFormat", locale));
		// A stored preference must be a constant name of the matching enum, as written by
		// `storePrefs`. An empty preference falls back to `ATTR_NAME`, `CODE`, `REF_DISPLAY_NAME`
		// or `CT_DISPLAY_NAME` respectively.
		final String format = DataPreferenceHelper.loadHeaderColumnFormat();
		if(StringUtils.hasText(format)) {
			headerFormat.setValue(HeaderColFormat.valueOf(format));
		} else {
			headerFormat.setValue(HeaderColFormat.ATTR_NAME);
		}
		createComboViewer(HeaderColFormat.values(), advancedOption, headerFormat);

		label = new Label(advancedOption, SWT.LEFT);
		label.setLayoutData(new GridData());
		label.setText(Messages.getString("ExportDataDialog_LOVFormat", locale));
		final String lovExportModePref = DataPreferenceHelper.loadLovExportMode();
		if(StringUtils.hasText(lovExportModePref)) {
			lovExportMode.setValue(LovFormat.valueOf(lovExportModePref));
		} else {
			lovExportMode.setValue(LovFormat.CODE);
		}
		createComboViewer(LovFormat.values(), advancedOption, lovExportMode);

		label = new Label(advancedOption, SWT.LEFT);
		label.setLayoutData(new GridData());
		label.setText(Messages.getString("ExportDataDialog_ReferenceFormat", locale));
		final String referenceFormatPref = DataPreferenceHelper.loadReferenceFormat();
		if(StringUtils.hasText(referenceFormatPref)) {
			referenceFormat.setValue(ReferenceFormat.valueOf(referenceFormatPref));
		} else {
			referenceFormat.setValue(ReferenceFormat.REF_DISPLAY_NAME);
		}
		createComboViewer(ReferenceFormat.values(), advancedOption, referenceFormat);

		label = new Label(advancedOption, SWT.LEFT);
		label.setLayoutData(new GridData());
		label.setText(Messages.getString("ExportDataDialog_ComplexTypeFormat", locale));
		final String complexTypeFormatPref = DataPreferenceHelper.loadComplexTypeFormat();
		if(StringUtils.hasText(complexTypeFormatPref)) {
			complexTypeFormat.setValue(ComplexTypeFormat.valueOf(complexTypeFormatPref));
		} else {
			complexTypeFormat.setValue(ComplexTypeFormat.CT_DISPLAY_NAME);
		}
		createComboViewer(ComplexTypeFormat.values(), advancedOption, complexTypeFormat);

		downloadLink = DownloadWidgetFactory.createDownloadWidget(content,
				false);

		// Sets the initial message and CSV option visibility before the scroll area's minimum size
		// is computed from the content.
		handleExportFormatChange();
		scrolledComposite.setMinSize(content.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		return dialogAreaComposite;
	}

	/**
	 * Excel exports are always allowed; a CSV export is allowed only when the CSV options
	 * composite reports valid input.
	 */
	private boolean isExportPossible() {
		boolean exportAuthorized;
		if (getExportFormat() != null) {
			exportAuthorized = true;
		} else {
			// CSV Export Button selected
			exportAuthorized = optionsCsvContent.isExportPossible();
		}
		return exportAuthorized;
	}

	/**
	 * Uses the OK button, which the dialog creates after its dialog area, so this method only runs
	 * from listeners fired after the dialog is built.
	 */
	private void updateButtonEnabled() {
		getButton(OK).setEnabled(isExportPossible());
	}

	/**
	 * The combo shows every constant of `input` with localized labels, selects the current `value`
	 * first, and writes the user's first selected element back into `value`.
	 */
	private void createComboViewer(Object[] input,
			Group group, final MutableValue<Object> value) {
		ComboViewer viewer = new ComboViewer(group, SWT.READ_ONLY);
		viewer.getControl().setLayoutData(new GridData());
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setLabelProvider(new EnumLabelProvider());
		viewer.setInput(input);
		viewer.setSelection(new StructuredSelection(value.getValue()));
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				value.setValue(((StructuredSelection) event.getSelection())
						.getFirstElement());
			}
		});
	}

	/**
	 * Picks the row-count message against the limit for the current format. A count of -1 gives
	 * the unknown-size text. With a limit of 1000, a count of 2500 gives the too-large text with
	 * 2500 and 1000, and a count of 500 gives the valid text. Switching between CSV and Excel can
	 * therefore change the message.
	 */
	private void handleExportFormatChange() {

		final String message;
		if (exportSource.getDataRowCount() == -1) {
			message = Messages.getString(
					"ExportDataDialog_UnknownSelectionSize", locale, getExportLimit());
		} else if (exportSource.getDataRowCount() > getExportLimit()) {
			message = Messages.getString(
					"ExportDataDialog_TooLargeSelectionSize", locale,
					exportSource.getDataRowCount(), getExportLimit());
		} else {
			message = Messages.getString(
					"ExportDataDialog_ValidSelectionSize", locale,
					exportSource.getDataRowCount());
		}

		exportInfoLabel.setText(message);

		// For an Excel format, the CSV options are hidden and excluded from the layout, so they
		// take no space; re-laying out the parent applies the change.
		GridData csvOptionsLayoutData = (GridData) optionsCsvContent.getLayoutData();
		csvOptionsLayoutData.exclude = getExportFormat() != null;
		optionsCsvContent.setVisible(getExportFormat() == null);
		optionsCsvContent.getParent().layout(true);
	}

	/**
	 * For example, CSV gives `data-export.csv`; an Excel format appends its own file extension.
	 */
	private String getExportFileName() {
		return "data-export"
				+ (getExportFormat() == null ? ".csv" : getExportFormat()
						.getFileExtension());
	}

	/**
	 * The limit depends on the format: the CSV preference when the format is `null`, otherwise the
	 * Excel preference for both XLS and XLSX.
	 */
	private int getExportLimit() {
		if(getExportFormat() == null) {
			return csvExportPrefMaxSize;
		} else {
			return excelExportPrefMaxSize;
		}
	}

	@Override
	protected void okPressed() {
		// Preferences are saved first so that the next dialog starts from these choices. The
		// runnable is assigned before the download starts so that `downloadFinished` can reach it
		// and stop the progress loop.
		storePrefs();
		runnableWithProgress = new InternalRunnableWithProgress();
		downloadLink.setDownloadCallback(new DataDownloadCallback(
				getExportFileName(), getExportFormat(), getExportLimit()));
		downloadLink.download();
		RunnableWithProgressUtil.runWithProgress(getShell(),
				runnableWithProgress, false);
		super.okPressed();
	}

	/**
	 * Stores user preferences for next exports
	 */
	private void storePrefs() {
		DataPreferenceHelper.storeReaderFileEncoding(this.fileEncoding);
		DataPreferenceHelper.storeReaderFieldSeparator(this.fieldSeparator);
		DataPreferenceHelper.storeReaderDecimalSeparator(this.decimalSeparator);
		DataPreferenceHelper.storeReaderDateFormatCSV(this.dateFormatCsv);
		DataPreferenceHelper.storeReaderDateTimeFormatCSV(this.dateTimeFormatCsv);
		// Enum choices are saved by constant name, which `valueOf` reads back in
		// `createDialogArea`.
		DataPreferenceHelper.storeHeaderColumnFormat(headerFormat.getValue()
				.toString());
		DataPreferenceHelper
				.storeLovExportMode(lovExportMode.getValue().toString());
		DataPreferenceHelper
				.storeReferenceFormat(referenceFormat.getValue().toString());
		DataPreferenceHelper.storeComplexTypeFormat(complexTypeFormat
				.getValue().toString());
		DataPreferenceHelper.storeAllFormAttributes(formAttributeSelected);
	}

	/**
	 * `null` means CSV.
	 */
	private ExcelFormat getExportFormat() {
		return (ExcelFormat)exportFormatValueHolder.getValue();
	}

	/**
	 * Any value, including `null` for CSV, goes through the observable holder so that its change
	 * listener runs.
	 */
	private void setExportFormat(final ExcelFormat csv) {
		exportFormatValueHolder.setValue(csv);
	}
}
