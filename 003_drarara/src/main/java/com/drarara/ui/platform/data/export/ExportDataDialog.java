/*
 * Builds a modal export dialog. The user picks which rows to export (selected rows, the current
 * page, or all rows up to a preference limit), an output format (XLS, XLSX, or CSV with encoding,
 * separator and date options), table or form columns, and how headers, lists of values, references
 * and complex types are written. Widget listeners copy each choice into dialog fields. The export
 * format lives in an observable value whose change listener relabels the range buttons, shows or
 * hides the CSV options, and pushes file name, format and limit into the download callback. When
 * the download widget asks that callback for its stream, it reads these fields, gathers the rows,
 * and has the data manager write them to memory. Closing the dialog stores the choices as
 * preferences.
 */
package com.drarara.ui.platform.data.export;

import com.drarara.commons.util.lang.MutableValue;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.runtime.commons.PageCriteria;
import com.drarara.mdm.runtime.data.DataValueFormatter;
import com.drarara.mdm.runtime.data.DataValueFormatter.LovFormat;
import com.drarara.platform.data.core.datamgr.CSVDataExportOptions;
import com.drarara.platform.data.core.datamgr.DataExportOptions;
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
import com.drarara.ui.platform.data.DataActivator;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.preferences.DataPreferenceHelper;
import com.drarara.ui.platform.data.wizards.CSVOptionsComposite;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.databinding.observable.value.WritableValue;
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

public class ExportDataDialog extends TitleAreaDialog {

  /**
   * Tells createInputStream where the rows come from; the dialog's range field is null when no
   * range radio is selected.
   */
  public static enum ExportRange {
    SELECTION, PAGE, ALL
  };

  /**
   * Kept in step with the radio buttons by updateExportRange and read by the callback when the
   * download starts.
   */
  private ExportRange mExportRange;
  private DataDownloadCallback mDataDownloadCallback;
  private IDataManager mDataManager;
  private Query mQuery;
  private List<IDataRow> mPageRows;
  private List<IDataRow> mSelectedRows;
  /**
   * A value of -1 means the total was not computed; the ALL export then requests the full limit
   * and the button shows the limit label.
   */
  private long mTotalRowCount;

  /**
   * Reads the dialog's current fields only when the download runs, so late edits to options still
   * count; its three own fields are pushed in by handleExportFormatChange.
   */
  public class DataDownloadCallback implements DownloadCallback {
    private String mExportFileName = "";
    /**
     * A null format means CSV, matching the convention of the dialog's format holder.
     */
    private ExcelFormat mExportFormat = null;
    /**
     * Stays 0 until handleExportFormatChange first runs at the end of createDialogArea.
     */
    private int mExportLimit = 0;

    @Override
    public InputStream createInputStream() throws IOException {
      // The whole export is buffered in memory before it is handed back as a byte stream.
      ByteArrayOutputStream os = new ByteArrayOutputStream();
      try {
        DataExportOptions exportOptions;
        // CSV takes encoding, separators and date formats from the text fields as they stand now;
        // Excel options get only the format, so those fields do not apply.
        if (mExportFormat == null) {
          CSVDataExportOptions csvExportOptions = new CSVDataExportOptions();
          exportOptions = csvExportOptions;
          csvExportOptions.setEncoding(getFileEncoding());
          csvExportOptions.setFieldSeparator(getFieldSeparator());
          csvExportOptions.setDecimalSeparator(getDecimalSeparator());
          csvExportOptions.setDateFormat(getDateFormatCSV());
          csvExportOptions.setDateTimeFormat(getDateTimeFormatCSV());
        } else {
          exportOptions = new ExcelDataExportOptions(mExportFormat);
        }
        exportOptions.setLocale(mUserLocale);
        // The holders are typed Object, so each cast must match the enum array given to
        // createComboViewer for that holder, or a ClassCastException is thrown.
        exportOptions.setColumnFormat((DataExportOptions.HeaderColFormat) mHeaderFormat.getValue());
        exportOptions.setLOVExportMode((LovFormat) mLOVExportMode.getValue());
        exportOptions.setReferenceFormat((DataExportOptions.ReferenceFormat) mReferenceFormat.getValue());
        exportOptions.setComplexTypeFormat((DataExportOptions.ComplexTypeFormat) mComplexTypeFormat.getValue());
        List<String> uniqueAttributes = null;
        // setSelectExpressions is called only on what makeMutableCopy returns, not on mQuery
        // itself.
        Query queryToExport = mQuery;
        if (mExportForm != null && mFormAttributeSelected) {
          queryToExport = mQuery.makeMutableCopy();
          // The form may list the same select expression more than once; passing it through a
          // LinkedHashSet drops duplicates while keeping the form's column order.
          uniqueAttributes = new ArrayList(new LinkedHashSet(mExportForm.getAllSelectExpression()));
          queryToExport.setSelectExpressions(uniqueAttributes);
        }
        // Marks rows that came in from the caller already loaded, which must be re-read to carry
        // the form's attributes; rows fetched for ALL already use queryToExport.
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
          case ALL:
            // Example: limit 5000 and total 1200 give a page of 1200; with total -1 the page asks
            // for 5000 rows.
            int pageSize = mExportLimit;
            // check if total row count was computed if it is export all pages
            if (mTotalRowCount != -1) {
              // in this case the export limit is compared to the total row count
              pageSize = (int) Math.min(mExportLimit, mTotalRowCount);
            }
            dataRows = mDataManager.getDataPage(queryToExport, new PageCriteria(0, pageSize)).getRows();
            // no need to refresh: rows are fetched with the query to export
            break;
          // A null range leaves dataRows null; updateExportRange keeps the download link hidden in
          // that state.
          default:
            break;
        }
        // One getById call per row, each row cast to IEntityDataRow and re-read with the
        // de-duplicated form attributes, so values line up with the form columns.
        if (toRefresh && mFormAttributeSelected && mExportForm != null) {
          List<IDataRow> rRows = new ArrayList(dataRows.size());
          for (IDataRow iDataRow : dataRows) {
            rRows.add(mDataManager.getById((IEntityDataRow) iDataRow, uniqueAttributes, true));
          }
          dataRows = rRows;
        }
        // Columns are taken from queryToExport, so with form columns selected the header matches
        // the refreshed rows.
        mDataManager.exportData(queryToExport.getSelectExpressions(), dataRows, exportOptions, os);
        return new ByteArrayInputStream(os.toByteArray());
      } catch (RuntimeException ex) {
        LoggerFactory.getLogger(ExportDataDialog.class).error("Error during export", ex);
        return null;
      } finally {
        os.close();
      }
    }

    @Override
    public String getFileName() {
      return mExportFileName;
    }

    @Override
    public void downloadFinished() {}
    
    public void setExportFileName(String pName) {
      mExportFileName = pName;
    }
    
    public void setExportFormat(ExcelFormat pExportFormat){
      mExportFormat = pExportFormat;
    }

    public void setExportLimit(int pExportLimit) {
      mExportLimit = pExportLimit;
    }
  }
  /**
   * Starts at XLSX and holds null for CSV; the listener added in the constructor reacts to every
   * change made through setExportFormat.
   */
  private IObservableValue mExportFormatValueHolder = new WritableValue(ExcelFormat.XLSX,
      ExcelFormat.class);
  
  /**
   * Both limits are read once when the dialog is built; later preference changes do not affect an
   * open dialog.
   */
  private final int mExcelExportPrefMaxSize = DataActivator
      .instance().getDataUIPreferenceStore().getExcelExportMaxSize();
  private final int mCSVExportPrefMaxSize = DataActivator
      .instance().getDataUIPreferenceStore().getCSVExportMaxSize();
  private Button mExportAllPages;
  private Button mExportCurrentPage;
  private Button mExportSelectedRows;
  private Button mExcel2003Button;
  private Button mExcel2007Button;
  private Button mCsvButton;
  private Download mDownloadLink;
  private String mExportedElementsLabel;
    /**
     * Captured from RWT in the constructor and passed to the export options as their locale.
     */
    private Locale mUserLocale;
    private IComponentDefinitionPage mExportForm = null;
    /**
     * These four holders get their starting values from preferences in createDialogArea, are
     * changed by their combos, and are read both by the callback and by storePrefs.
     */
    private MutableValue<Object> mHeaderFormat = new MutableValue();
    private MutableValue<Object> mLOVExportMode = new MutableValue();
    private MutableValue<Object> mReferenceFormat = new MutableValue();
    private MutableValue<Object> mComplexTypeFormat = new MutableValue();
    /**
     * The CSV fields are null until createDialogArea loads them from preferences; modify listeners
     * keep them equal to the widget text afterwards.
     */
    private String mFieldSeparator;
    private String mDecimalSeparator;
    private String mFileEncoding;
    private String mDateFormatCSV;
    private String mDateTimeFormatCSV;
    private CSVOptionsComposite mOptionsCSVContent;
    /**
     * Loaded from preferences in the constructor; createInputStream uses it only when an export
     * form was given, but storePrefs saves it in every case.
     */
    private boolean mFormAttributeSelected = false;
  
    /**
     * These getters return the latest widget text, which is read by the CSV branch of the callback
     * and by storePrefs.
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
   * pTotalRowCount may be -1 when unknown, and pExportForm may be null, in which case the form
   * column option is not shown.
   */
  public ExportDataDialog(Shell pShell,String pExportedElementsLabel,
      IDataManager pDataManager,  Query pCurrentQuery, List<IDataRow> pPageRows,
      List<IDataRow> pSelectedRows,long pTotalRowCount, IComponentDefinitionPage pExportForm) {
    super(pShell);
    // open() returns at once instead of waiting, while the modal style still blocks input to other
    // windows.
    setBlockOnOpen(false);
    setShellStyle(SWT.CLOSE | SWT.MAX | SWT.APPLICATION_MODAL);
    mDataManager = pDataManager;
    mQuery = pCurrentQuery;
    mPageRows = pPageRows;
    mSelectedRows = pSelectedRows;
    mTotalRowCount = pTotalRowCount;
    mExportedElementsLabel = pExportedElementsLabel;
    mUserLocale = RWT.getLocale();
    mExportForm = pExportForm;
    mFormAttributeSelected = DataPreferenceHelper.loadAllFormAttributes();

    // The handler touches widgets, so the format must only change after createDialogArea has run.
    // It also resets the shell size because showing or hiding the CSV options changes the needed
    // height.
    mExportFormatValueHolder.addValueChangeListener(new IValueChangeListener() {
      @Override
      public void handleValueChange(ValueChangeEvent pEvent) {
        handleExportFormatChange();
        getShell().setSize(getInitialSize());
      }
    });
  }

  @Override
  protected Control createDialogArea(Composite pParent) {
    Composite dialogAreaComposite = (Composite) super.createDialogArea(pParent);
    IWidgetToolkit toolKit = NoFormWidgetToolkit.instance();
    getShell().setText(Messages.getString("ExportDataDialog_WindowTitle",RWT.getLocale()));
    setTitle(Messages.getString("ExportDataDialog_Title",RWT.getLocale(), mExportedElementsLabel));

    Composite content = new Composite(dialogAreaComposite, SWT.NONE);
    content.setLayoutData(new GridData(GridData.FILL_BOTH));
    content.setLayout(new GridLayout(1, true));
    
    // Created before the download widget, which receives it as its callback near the end of this
    // method.
    mDataDownloadCallback = new DataDownloadCallback();
    // Allows to choose to Export all pages or current page or selected rows
    Group exportedData = new Group(content, SWT.NONE);
    exportedData.setText(Messages.getString("ExportDataDialog_ExportRange",RWT.getLocale()));
    exportedData.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
    FillLayout compExportRange = new FillLayout(SWT.VERTICAL);
    exportedData.setLayout(compExportRange);
    
    // Its label is left empty here and set by handleExportFormatChange, because the label depends
    // on the format's limit.
    mExportAllPages = new Button(exportedData, SWT.RADIO);
    mExportCurrentPage = new Button(exportedData, SWT.RADIO);
    mExportCurrentPage.setText(Messages.getString("ExportDataDialog_CurrentPage", RWT.getLocale(),mPageRows.size()));
    // Enabled only for a non-empty count within the limit of the format chosen now; for example
    // 300 page rows against an Excel limit of 200 disables it, and this is not re-checked when the
    // format changes.
    mExportCurrentPage.setEnabled(mPageRows.size() <= getExportLimit() && mPageRows.size() > 0);
    mExportSelectedRows = new Button(exportedData, SWT.RADIO);
    mExportSelectedRows.setText(Messages.getString("ExportDataDialog_ExportSelected", RWT.getLocale(),mSelectedRows.size()));
    mExportSelectedRows.setEnabled(mSelectedRows.size() <= getExportLimit() && mSelectedRows.size() >0);
    SelectionListener exportRangeChangeListener = new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent pE) {
        updateExportRange();
      }
    };
    mExportAllPages.addSelectionListener(exportRangeChangeListener);
    mExportCurrentPage.addSelectionListener(exportRangeChangeListener);
    mExportSelectedRows.addSelectionListener(exportRangeChangeListener);
    // Selected rows win when more than one is selected; otherwise all pages is chosen, falling
    // back to the other enabled options.
    if(mExportSelectedRows.isEnabled() && mSelectedRows.size() > 1){
      mExportSelectedRows.setSelection(true);
    } else if (mExportAllPages.isEnabled()){
      mExportAllPages.setSelection(true);
    } else if(mExportCurrentPage.isEnabled()){
      mExportCurrentPage.setSelection(true);
    } else if(mExportSelectedRows.isEnabled()){
      mExportSelectedRows.setSelection(true);
    }
    
    // Allows to choose the export format (Excel2003, Excel2007 or CSV)
    Group exportFormat = new Group(content, SWT.NONE);
    exportFormat.setLayoutData(new GridData(SWT.FILL, SWT.FILL,true, true, 1, 1));
    exportFormat.setText(Messages.getString("ExportDataDialog_ExportFormat",RWT.getLocale()));
    exportFormat.setLayout(new GridLayout(3, false));
    
    // 2003 XLS format button
    mExcel2003Button = new Button(exportFormat, SWT.RADIO);
    mExcel2003Button.setText("Excel 97-2003 (*.xls)");
    // With the XLSX default, only the 2007 button starts selected; each listener goes through
    // setExportFormat so the change handler runs.
    mExcel2003Button.setSelection(getExportFormat() == ExcelFormat.XLS);
    mExcel2003Button.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent pE) {
        setExportFormat(ExcelFormat.XLS);
      }
    });
    // 2007 XLSX format button
    mExcel2007Button = new Button(exportFormat, SWT.RADIO);
    mExcel2007Button.setText("Excel 2007 (*.xlsx)");
    mExcel2007Button.setSelection(getExportFormat() == ExcelFormat.XLSX);
    mExcel2007Button.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent pE) {
        setExportFormat(ExcelFormat.XLSX);
      }
    });
    // CSV format button
    mCsvButton = new Button(exportFormat, SWT.RADIO);
    mCsvButton.setText("CSV (*.csv)");
    mCsvButton.setSelection(getExportFormat() == null);
    mCsvButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent pE) {
        setExportFormat(null);
      }
    });
    // CSV options
    
    mOptionsCSVContent = new CSVOptionsComposite(exportFormat,
        toolKit);
    GridData csvOptionsLayoutData = new GridData(GridData.FILL_HORIZONTAL);
    csvOptionsLayoutData.horizontalSpan = 3;
    mOptionsCSVContent.setLayoutData(csvOptionsLayoutData);
    // With exclude set, the hidden CSV options take no space in the grid; handleExportFormatChange
    // flips both exclude and visibility together.
    csvOptionsLayoutData.exclude = true;
    mOptionsCSVContent.setVisible(false);
    
    // Restore settings and add listeners
    mFileEncoding = DataPreferenceHelper.loadFileEncoding();
    final Combo fileEncodingCombo = mOptionsCSVContent.getFileEncodingComboViewer()
        .getCombo();
    fileEncodingCombo.setText(mFileEncoding);
    fileEncodingCombo.addModifyListener(new ModifyListener() {
      public void modifyText(ModifyEvent pEvent) {
        mFileEncoding = fileEncodingCombo.getText();
      }
    });

    mFieldSeparator = DataPreferenceHelper.loadFieldSeparator();
    final Text fieldSeparator = mOptionsCSVContent
        .getFieldSeparatorText();
    fieldSeparator.setText(mFieldSeparator);
    fieldSeparator.addModifyListener(new ModifyListener() {
      public void modifyText(ModifyEvent pEvent) {
        mFieldSeparator = fieldSeparator.getText();
      }
    });

    mDecimalSeparator = DataPreferenceHelper.loadDecimalSeparator();
    final Text decimalSeparator = mOptionsCSVContent.getDecimalSeparatorText();
    decimalSeparator.setText(mDecimalSeparator);
    decimalSeparator.addModifyListener(new ModifyListener() {
      public void modifyText(ModifyEvent pEvent) {
        mDecimalSeparator = decimalSeparator.getText();
      }
    });

    mDateFormatCSV = DataPreferenceHelper.loadDateFormatCSV();
    final Text dateFormatCSV = mOptionsCSVContent.getDateFormatText();
    dateFormatCSV.setText(mDateFormatCSV);
    dateFormatCSV.addModifyListener(new ModifyListener() {
      public void modifyText(ModifyEvent pEvent) {
        mDateFormatCSV = dateFormatCSV.getText();
      }
    });

    mDateTimeFormatCSV = DataPreferenceHelper.loadDateTimeFormatCSV();
    final Text dateTimeFormatCSV = mOptionsCSVContent
        .getDateTimeFormatText();
    dateTimeFormatCSV.setText(mDateTimeFormatCSV);
    dateTimeFormatCSV.addModifyListener(new ModifyListener() {
      public void modifyText(ModifyEvent pEvent) {
        mDateTimeFormatCSV = dateTimeFormatCSV.getText();
      }
    });
    // Allows to choose exports attributes columns or form component columns
    if (mExportForm != null) {

        Group exportOption = new Group(content, SWT.NONE);
        exportOption.setLayout(new FillLayout(SWT.VERTICAL));
        exportOption.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        exportOption.setText(Messages.getString("ExportDataDialog_ExportOption", RWT.getLocale()));
        Button exportTableColButton = new Button(exportOption, SWT.RADIO);
        exportTableColButton.setSelection(!mFormAttributeSelected);
        exportTableColButton.setText(Messages.getString("ExportDataDialog_ExportTable", RWT.getLocale()));
        Button exportFormButton = new Button(exportOption, SWT.RADIO);
        exportFormButton.setSelection(mFormAttributeSelected);
        exportFormButton.setText(Messages.getString("ExportDataDialog_ExportForm", RWT.getLocale()));
        SelectionListener listener = new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent pE) {
                 // Both radios share this listener, so reading the form button's state gives the
                 // right value whichever one was clicked.
                 mFormAttributeSelected = exportFormButton.getSelection();
            }
        };
        exportFormButton.addSelectionListener(listener);
        exportTableColButton.addSelectionListener(listener);
    }
    
    // Export options
    Group advancedOption = new Group(content, SWT.NONE);
    advancedOption.setLayout(new GridLayout(2, false));
    advancedOption.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
    advancedOption.setText(Messages.getString("ExportDataDialog_AdvancedOption", RWT.getLocale()));
    
    // Column Header format
    Label label = new Label(advancedOption, SWT.LEFT);
    label.setLayoutData(new GridData());
    label.setText(Messages.getString("ExportDataDialog_HeaderColFormat", RWT.getLocale()));

    // An empty stored value falls back to a default, but a stored name matching no constant makes
    // valueOf throw IllegalArgumentException.
    String format = DataPreferenceHelper.loadHeaderColumnFormat();
    if (StringUtils.hasText(format)) {
      mHeaderFormat.setValue(DataExportOptions.HeaderColFormat.valueOf(format));
    } else {
      mHeaderFormat.setValue(DataExportOptions.HeaderColFormat.ATTR_NAME);
    }
    createComboViewer(DataExportOptions.HeaderColFormat.values(), advancedOption,
            mHeaderFormat);

    // LOV format
    label = new Label(advancedOption, SWT.LEFT);
    label.setLayoutData(new GridData());
    label.setText(Messages.getString("ExportDataDialog_LOVFormat", RWT.getLocale()));
    
    format = DataPreferenceHelper.loadLovExportMode();
    if (StringUtils.hasText(format)) {
      mLOVExportMode.setValue(DataValueFormatter.LovFormat.valueOf(format));
    } else {
      mLOVExportMode.setValue(DataValueFormatter.LovFormat.CODE);
    }
    createComboViewer(DataValueFormatter.LovFormat.values(), advancedOption,
            mLOVExportMode);
    
    // Reference format
    label = new Label(advancedOption, SWT.LEFT);
    label.setLayoutData(new GridData());
    label.setText(Messages.getString("ExportDataDialog_ReferenceFormat", RWT.getLocale()));
    
    format = DataPreferenceHelper.loadReferenceFormat();
    if (StringUtils.hasText(format)) {
      mReferenceFormat.setValue(DataExportOptions.ReferenceFormat.valueOf(format));
    } else {
      mReferenceFormat.setValue(DataExportOptions.ReferenceFormat.REF_DISPLAY_NAME);
    }
    createComboViewer(DataExportOptions.ReferenceFormat.values(), advancedOption,
            mReferenceFormat);
    
    // Complex type format
    label = new Label(advancedOption, SWT.LEFT);
    label.setLayoutData(new GridData());
    label.setText(Messages.getString("ExportDataDialog_ComplexTypeFormat", RWT.getLocale()));
    
    format = DataPreferenceHelper.loadComplexTypeFormat();
    if (StringUtils.hasText(format)) {
      mComplexTypeFormat.setValue(DataExportOptions.ComplexTypeFormat.valueOf(format));
    } else {
      mComplexTypeFormat.setValue(DataExportOptions.ComplexTypeFormat.CT_DISPLAY_NAME);
    }
    createComboViewer(DataExportOptions.ComplexTypeFormat.values(), advancedOption,
            mComplexTypeFormat);
    
    // The link stays hidden until updateExportRange finds a selected range.
    mDownloadLink = DownloadWidgetFactory.createDownloadWidget(content, true);
    mDownloadLink.setDownloadCallback(mDataDownloadCallback);
    mDownloadLink.setVisible(false);
    mDownloadLink.setText(Messages.getString("ExportDataDialog_Download",RWT.getLocale(), mDataDownloadCallback.getFileName()));
    mDownloadLink.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    // Both calls need the download link created above; handleExportFormatChange also gives the
    // callback its first file name, format and limit, without which the limit stays 0.
    updateExportRange();
    handleExportFormatChange();
    return dialogAreaComposite;
  }

    /**
     * Binds a read-only combo to a holder: the holder's current value is selected at start, and
     * each new selection is written back into the holder.
     */
    private void createComboViewer(Object[] pInput, Group pGroup,
            MutableValue<Object> pValue) {
        ComboViewer viewer = new ComboViewer(pGroup, SWT.READ_ONLY);
        viewer.getControl().setLayoutData(new GridData());
        viewer.setContentProvider(ArrayContentProvider.getInstance());
        viewer.setLabelProvider(new EnumLabelProvider());
        viewer.setInput(pInput);
        viewer.setSelection(new StructuredSelection(pValue.getValue()));
        viewer.addSelectionChangedListener(new ISelectionChangedListener() {
            @Override
            public void selectionChanged(SelectionChangedEvent pEvent) {
                // Only the first element is stored; a read-only combo selects at most one item.
                pValue.setValue(((StructuredSelection) pEvent.getSelection())
                        .getFirstElement());
            }
        });
    }
  
    /**
     * Runs at build time and after each format change, since the row limit, the CSV option area
     * and the file name all depend on the format.
     */
    private void handleExportFormatChange() {
    // update export all button text depending on the number of rows to export
    if (mTotalRowCount <= getExportLimit() && mTotalRowCount != -1) {
      mExportAllPages.setText(Messages.getString("ExportDataDialog_ExportAll", RWT.getLocale(), mTotalRowCount));
    } else {
      mExportAllPages.setText(Messages.getString("ExportDataDialog_ExportLimit", RWT.getLocale(), getExportLimit()));
    }
    GridData csvOptionsLayoutData = (GridData) mOptionsCSVContent.getLayoutData();
    csvOptionsLayoutData.exclude = !(getExportFormat()==null);
    mOptionsCSVContent.setVisible(getExportFormat()==null);
    // Re-laying out the parent is needed for the exclude change above to add or remove the space
    // of the CSV options.
    mOptionsCSVContent.getParent().layout(true);
    mDownloadLink.setText(Messages.getString("ExportDataDialog_Download", RWT.getLocale(), getFileName()));
    mDataDownloadCallback.setExportFileName(getFileName());
    mDataDownloadCallback.setExportFormat(getExportFormat());
    mDataDownloadCallback.setExportLimit(getExportLimit());
  }

  private String getFileName() {
    // CSV gives "data-export.csv"; an Excel format appends its own file extension to the same base
    // name.
    return "data-export"+ (getExportFormat() == null? ".csv" :getExportFormat().getFileExtension());
  }
  
  /**
   * Reads the three radios in order and hides the download link when none is selected, so the
   * callback is not reached with a null range through the link.
   */
  private void updateExportRange() {
    if (mExportAllPages.getSelection()) {
      mExportRange = ExportRange.ALL;
    } else if (mExportCurrentPage.getSelection()) {
      mExportRange = ExportRange.PAGE;
    } else if (mExportSelectedRows.getSelection()) {
      mExportRange = ExportRange.SELECTION;
    } else {
      mExportRange = null;
    }
    mDownloadLink.setVisible(mExportRange != null);
  }

  /**
   * Returns the limit to export depending on the export format from the preference store
   */
  private int getExportLimit() {
    // A null format means CSV, so the CSV preference limit applies; both Excel formats share the
    // Excel limit.
    if (getExportFormat() == null) {
      return mCSVExportPrefMaxSize;
    }
    return mExcelExportPrefMaxSize;
  }

  @Override
  protected void createButtonsForButtonBar(Composite parent) {
     createButton(parent, IDialogConstants.CLOSE_ID,
        IDialogConstants.get().CLOSE_LABEL, true);
  }
  
  @Override
  protected void buttonPressed(int pButtonId) {
    // The only button is Close, which reports CANCEL as the return code.
    if (pButtonId == IDialogConstants.CLOSE_ID) {
      setReturnCode(IDialogConstants.CANCEL_ID);
      close();
    }
  }
  
  @Override
  public boolean close() {
      // Saving here covers every way of closing the dialog, including the Close button, which
      // calls close().
      storePrefs();
      return super.close();
  }
  
  // Stores the settings to the preference store
    public void storePrefs() {
        DataPreferenceHelper.storeReaderFileEncoding(getFileEncoding());
        DataPreferenceHelper.storeReaderFieldSeparator(getFieldSeparator());
        DataPreferenceHelper.storeReaderDecimalSeparator(getDecimalSeparator());
        DataPreferenceHelper.storeReaderDateFormatCSV(getDateFormatCSV());
        DataPreferenceHelper.storeReaderDateTimeFormatCSV(getDateTimeFormatCSV());

        DataPreferenceHelper.storeHeaderColumnFormat(mHeaderFormat.getValue().toString());
        DataPreferenceHelper.storeLovExportMode(mLOVExportMode.getValue().toString());
        DataPreferenceHelper.storeReferenceFormat(mReferenceFormat.getValue().toString());
        DataPreferenceHelper.storeComplexTypeFormat(mComplexTypeFormat.getValue().toString());
        DataPreferenceHelper.storeAllFormAttributes(mFormAttributeSelected);
    }

  /**
   * Returns the export range
   */
  public ExportRange getExportRange() {
    return mExportRange;
  }
  
  
  /**
   * Set the export range
   */
  public void setExportRange(ExportRange pExportRange) {
    mExportRange = pExportRange;
  }

  
  /**
   * Returns the export format
   */
  public ExcelFormat getExportFormat() {
    return (ExcelFormat) mExportFormatValueHolder.getValue();
  }

  /**
   * Set the export format
   */
  public void setExportFormat(ExcelFormat pExportFormat) {
      mExportFormatValueHolder.setValue(pExportFormat);
    }

  /**
   * Labels each enum constant through a message key built from the prefix ExportDataDialog_ and
   * the constant's toString.
   */
  private class EnumLabelProvider extends LabelProvider {
 
    @Override
    public String getText(Object pElement) {
        return Messages.getString("ExportDataDialog_"+pElement.toString(), RWT.getLocale());
    }
}
}
