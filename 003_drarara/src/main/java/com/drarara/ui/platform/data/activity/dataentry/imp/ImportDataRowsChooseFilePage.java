/*
 * A wizard page that takes an uploaded import file, builds an IImportSource for it and shows a
 * preview table of sample rows for the chosen sheet. The upload callback picks an Excel or CSV
 * source from the upper-cased file path, fills the sheet combo from the source's names and calls
 * refreshSampleTable. CSV options and the sample line count live in observable values bound to
 * widgets. Their change listeners push each new value into the source and into
 * mSelectedImportProperties, then rebuild the preview. canFlipToNextPage reads the source, file
 * type, preview and separator state this leaves behind, and createControl must run before any
 * refresh because it creates the widgets that refreshSampleTable uses.
 */
package com.drarara.ui.platform.data.activity.dataentry.imp;

import com.drarara.commons.util.tableexp.csv.MalformedCSVFieldException;
import com.drarara.commons.util.tableexp.csv.MalformedCSVRowException;
import com.drarara.mdm.dataui.dataentry.imp.NumericOnlyVerifyListener;
import com.drarara.platform.runtime.activity.dataentry.CorruptedImportSourceException;
import com.drarara.platform.runtime.activity.dataentry.EmptyPreview;
import com.drarara.platform.runtime.activity.dataentry.IImportPreview;
import com.drarara.platform.runtime.activity.dataentry.IImportSource;
import com.drarara.platform.runtime.activity.dataentry.IImportSource.SourceFileType;
import com.drarara.platform.runtime.activity.dataentry.ImportDataRowsProperties;
import com.drarara.platform.runtime.activity.dataentry.impl.DefaultImportStringConverter;
import com.drarara.platform.runtime.activity.dataentry.impl.ImportPropertiesUtil;
import com.drarara.platform.runtime.activity.dataentry.impl.ImportSourceCSVImpl;
import com.drarara.platform.runtime.activity.dataentry.impl.ImportSourceExcelImpl;
import com.drarara.ui.commons.util.LayoutUtil;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.localization.FormatProviderHolder;
import com.drarara.ui.commons.util.widgets.IWidgetToolkit;
import com.drarara.ui.commons.util.widgets.NoFormWidgetToolkit;
import com.drarara.ui.commons.util.widgets.UploadPanel;
import com.drarara.ui.commons.util.widgets.UploadPanel.ProgressBarStyle;
import com.drarara.ui.commons.util.widgets.columnviewer.ColumnAutofitManager;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.preferences.DataPreferenceHelper;
import com.drarara.ui.platform.data.wizards.CSVOptionsComposite;

import java.io.File;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.PojoObservables;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

/**
 * This wizard page allows to choose the import file to process.
 * After choosing the import file, an object of type {@link IImportSource} is created, and the list of
 * its sources (sheets name) is presented to be chosen in the wizard.
 */
public class ImportDataRowsChooseFilePage extends WizardPage {
  /**
   * Used both as the shell size and as the size that computePosition centers on the display.
   */
  private static final int MIN_WIDTH = 600;
  private static final int MIN_HEIGHT = 600;
  /**
   * Handed to the upload panel in createControl; its unit is whatever UploadPanel.setMaxFileSize
   * expects.
   */
  private static int MAX_FILE_SIZE = 40;

  /**
   * Null until an upload is parsed successfully, and reset to null at the start of each upload, so
   * a failed upload never keeps the previous file.
   */
  private IImportSource mImportSource = null;
  /**
   * Set to INVALID_FORMAT when each upload starts and only replaced by the source's own type when
   * the size limit is not exceeded, which keeps canFlipToNextPage false for oversized files.
   */
  private IImportSource.SourceFileType mFileType;
  /**
   * Viewer of the sheet selection combo.
   */
  private ComboViewer mSheetSelectViewer = null;
  /**
   * Its text is the sheet name passed to refreshSampleTable by the upload callback and by every
   * option listener.
   */
  private Combo mComboSheetSelect = null;
  private TableViewer mFilePreViewer = null;
  /**
   * Refits the preview columns at the end of each manageFilePreview.
   */
  private ColumnAutofitManager mAutofitManager;
  /**
   * Created in createControl and disposed together with the parent composite.
   */
  private DataBindingContext mDataBindingContext;
  /**
   * The editable number of samples lines (linked to the observed value "nbLinesSample").
   */

  private WritableValue nbLinesSample =
      new WritableValue(Long.valueOf(DataPreferenceHelper.loadNbLinesSample()), long.class);
  /**
   * The editable field separator in CSV imports (linked to the observed value "fieldSeparator").
   */

  private WritableValue fieldSeparator = new WritableValue(DataPreferenceHelper.loadFieldSeparator(), String.class);
  /**
   * The editable decimal separator in CSV imports (linked to the observed value "decimalSeparator").
   */

  private WritableValue decimalSeparator = new WritableValue(DataPreferenceHelper.loadDecimalSeparator(), String.class);
  /**
   * The editable file encoding in CSV imports (linked to the observed value "fileEncoding").
   */

  private WritableValue fileEncoding = new WritableValue(DataPreferenceHelper.loadFileEncoding(), String.class);
  /**
   * The editable date format in CSV imports (linked to the observed value "dateFormatCSV").
   */

  private WritableValue dateFormatCSV = new WritableValue(DataPreferenceHelper.loadDateFormatCSV(), String.class);
  /**
   * The editable datetime format in CSV imports (linked to the observed value "dateTimeFormatCSV").
   */

  private WritableValue dateTimeFormatCSV =
      new WritableValue(DataPreferenceHelper.loadDateTimeFormatCSV(), String.class);
  /**
   * Latest preview; null until refreshSampleTable runs with a source, and replaced by
   * EmptyPreview.instance() on a size excess, a corrupted source, too many columns or a declined
   * column warning.
   */
  private IImportPreview mPreview;
  /**
   * Value reported by the source's getSizeExceeded; a positive value means no real preview is
   * built and a size message is appended to the description.
   */
  private long mSizeExceeded = 0;
  /**
   * The base description; the size message is always appended to this text rather than to the
   * current description, so repeated refreshes never stack the message.
   */
  private String mDescription;
  private Composite mSheetSelectionComposite;
  /**
   * The CSV options Group Composite. Allows to show/hide the CSV options {@link Composite} part.
   */
  private Group mCSVOptionsGroup;
  /**
   * Supplies the saved settings listed in the settings combo.
   */
  private ImportPropertiesUtil mMappingList;
  /**
   * The settings the page edits and exposes; seeded in the constructor, replaced when saved
   * settings are chosen, then updated field by field by the option listeners.
   */
  private ImportDataRowsProperties mSelectedImportProperties = new ImportDataRowsProperties();
  /**
   * Its exclude flag is toggled together with the group's visibility so a hidden CSV group takes
   * no layout space.
   */
  private GridData mCSVLayoutData;
  private CSVOptionsComposite mCSVOptionComposite;

  /**
   * Field initializers run before this body, so the observable values already hold the stored
   * preferences that are copied into the default settings here.
   */
  protected ImportDataRowsChooseFilePage(ImportPropertiesUtil pMappingList) {
    // The page name is the simple class name.
    super(ImportDataRowsChooseFilePage.class.getSimpleName());
    mSelectedImportProperties.setCsvFileEncoding(getFileEncoding());
    mSelectedImportProperties.setCsvFieldSeparator(getFieldSeparator());
    mSelectedImportProperties.setCsvDecimalSeparator(getDecimalSeparator());
    mSelectedImportProperties.setCsvDateFormat(getDateFormatCSV());
    mSelectedImportProperties.setCsvDateTimeFormat(getDateTimeFormatCSV());
    mMappingList = pMappingList;
  }

  /*
   * (non-Javadoc)
   * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
   */
  public void createControl(Composite pParent) {
    // Forces the shell to the fixed size and centers it on the display before any content is
    // built.
    getShell().setSize(new Point(MIN_WIDTH, MIN_HEIGHT));
    getShell().setLocation(computePosition(pParent.getDisplay().getBounds(), MIN_WIDTH, MIN_HEIGHT));
    mDataBindingContext = new DataBindingContext();
    // Ties the binding context's lifetime to the parent, so every binding made below is released
    // when the page's widgets go away.
    pParent.addDisposeListener(new DisposeListener() {

      @Override
      public void widgetDisposed(DisposeEvent pEvent) {
        mDataBindingContext.dispose();
      }
    });
    setTitle(Messages.getString("ImportDataRowsChooseFilePage_Title", RWT.getLocale()));
    IWidgetToolkit toolKit = NoFormWidgetToolkit.instance();
    Composite pageContent = new Composite(pParent, SWT.NONE);
    setControl(pageContent);
    GridLayout pageContentLayout = new GridLayout(1, false);
    pageContentLayout.verticalSpacing = 1;
    pageContent.setLayout(pageContentLayout);
    pageContent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    mDescription = Messages.getString("ImportDataRowsChooseFilePage_Description", RWT.getLocale());
    setDescription(mDescription);
    // container contains the Upload panel (left) and the sheet selection (right)
    Composite uploadAndSheet = new Composite(pageContent, SWT.NONE);
    uploadAndSheet.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    // Three columns: the file label, the upload panel and the sheet selection; the settings label
    // and combo then wrap onto the next row.
    GridLayout layoutUploadAndSheet = LayoutUtil.createCompactGridLayout(3);
    layoutUploadAndSheet.makeColumnsEqualWidth = false;
    uploadAndSheet.setLayout(layoutUploadAndSheet);
    // left side: upload panel
    toolKit.createLabel(uploadAndSheet, Messages.getString("ImportDataRowsChooseFilePage_ImportFile", RWT.getLocale()));
    // Runs when an upload completes; every exit path either shows an error or leaves a source
    // whose type and sheets drive the preview.
    UploadPanel uploadPanel = new UploadPanel(ProgressBarStyle.NONE) {
      @Override
      public void uploadFinished(String pFileName, File pFile) {
        try {
          // Reset first so any failure below leaves the page unable to advance.
          mImportSource = null;
          mFileType = SourceFileType.INVALID_FORMAT;
          // The extension tests use the upper-cased path, so names such as data.csv and DATA.Csv
          // both match.
          String upperCasedPath = pFile.getAbsolutePath().toUpperCase();
          if (ImportSourceExcelImpl.isXLS(upperCasedPath) || ImportSourceExcelImpl.isXLSX(upperCasedPath)) {
            mImportSource = new ImportSourceExcelImpl(pFile);
          } else if (upperCasedPath.endsWith(".CSV")) { //$NON-NLS-1$
            // A CSV source takes the current separator and encoding values, and
            // updateStringConverter builds its date and number parsing from the current options.
            mImportSource = new ImportSourceCSVImpl(pFile);
            mImportSource.setFieldSeparator(getFieldSeparator());
            mImportSource.setFileEncoding(getFileEncoding());
            updateStringConverter();
          } else if (upperCasedPath.endsWith(".TSV")) { //$NON-NLS-1$
            // A TSV file is read with the CSV source. Its tab separator is written through
            // setFieldSeparator, so the bound text field and, when the value changes, the
            // fieldSeparator listener also pick it up, because mImportSource already points to the
            // new source.
            mImportSource = new ImportSourceCSVImpl(pFile);
            setFieldSeparator("\t"); //$NON-NLS-1$
            mImportSource.setFieldSeparator(getFieldSeparator());
            mImportSource.setFileEncoding(getFileEncoding());
            updateStringConverter();
          } else {
            // Unsupported extension: the buttons are refreshed against the reset state before the
            // error is shown, and the method returns with no source.
            getWizard().getContainer().updateButtons();
            MessageDialog.openError(Display.getCurrent().getActiveShell(),
                Messages.getString("ImportDataRowsChooseFilePage_Error", RWT.getLocale()),
                Messages.getString("ImportDataRowsChooseFilePage_UnsupportedFileFormat", RWT.getLocale()));
            return;
          }
        } catch (OutOfMemoryError e) {
          // On running out of memory the sheet list is cleared and the method returns without
          // building a preview.
          System.gc();
          EditorUtility.showError(Display.getCurrent().getActiveShell(), null,
              Messages.getString("ImportDataRowsChooseFilePage_OOM", RWT.getLocale()), e);
          mSheetSelectViewer.setInput(new ArrayList<String>());
          return;
        } catch (@SuppressWarnings("unused") CorruptedImportSourceException e) {
          mImportSource = null;
        } catch (@SuppressWarnings("unused") RuntimeException e) {
          mImportSource = null;
        }
        // the source could not be read: report it as an invalid file
        if (mImportSource == null) {
          getWizard().getContainer().updateButtons();
          MessageDialog.openError(Display.getCurrent().getActiveShell(),
              Messages.getString("ImportDataRowsChooseFilePage_Error", RWT.getLocale()),
              Messages.getString("ImportDataRowsChooseFilePage_Invalid_Excel", RWT.getLocale(), pFileName));
          return;
        }
        // A positive excess empties the sheet list and refreshes with a null sheet name, so the
        // table keeps its columns and shows an empty preview with the size message.
        mSizeExceeded = mImportSource.getSizeExceeded();
        if (mSizeExceeded > 0) {
          mSheetSelectViewer.setInput(new ArrayList<String>());
          refreshSampleTable(null);
        } else {
          // Normalizes zero or negative excess values to zero, which refreshSampleTable treats as
          // within the limit.
          mSizeExceeded = 0;
          mFileType = mImportSource.getSourceFileType();
          if (mFileType != SourceFileType.INVALID_FORMAT) {
            // The first source name is preselected, so the combo text read on the next line is
            // that name.
            mSheetSelectViewer.setInput(mImportSource.getSourceNames());
            mSheetSelectViewer.setSelection(new StructuredSelection(mImportSource.getSourceNames().get(0)));
            refreshSampleTable(mComboSheetSelect.getText());
            getWizard().getContainer().updateButtons();
          } else {
            // The source is kept, but the type stays INVALID_FORMAT, so canFlipToNextPage returns
            // false.
            MessageDialog.openError(Display.getCurrent().getActiveShell(),
                Messages.getString("ImportDataRowsChooseFilePage_Error", RWT.getLocale()),
                Messages.getString("ImportDataRowsChooseFilePage_Invalid_Excel", RWT.getLocale(), pFileName));
          }
        }
      }
    };
    uploadPanel.createControl(uploadAndSheet).setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    // right side: sheet selection part
    mSheetSelectionComposite = new Composite(uploadAndSheet, SWT.NONE);
    mSheetSelectionComposite.setLayout(LayoutUtil.createCompactGridLayout(2));
    Label labelSheetSelection = new Label(mSheetSelectionComposite, SWT.NONE);
    labelSheetSelection.setText(Messages.getString("ImportDataRowsChooseFilePage_Sheet_Select", RWT.getLocale()));
    // Read-only, so the combo text can only be one of the source names set by the viewer.
    mComboSheetSelect = new Combo(mSheetSelectionComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
    mComboSheetSelect.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    mSheetSelectViewer = new ComboViewer(mComboSheetSelect);
    mSheetSelectViewer.setContentProvider(ArrayContentProvider.getInstance());
    // Picking another sheet rebuilds the preview for it and re-evaluates the wizard buttons.
    mComboSheetSelect.addSelectionListener(new SelectionListener() {

      @Override
      public void widgetSelected(SelectionEvent pE) {
        refreshSampleTable(mComboSheetSelect.getText());
        getWizard().getContainer().updateButtons();

      }

      @Override
      public void widgetDefaultSelected(SelectionEvent pE) {
      }
    });
    mSheetSelectionComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    // settings selection combo: allows to select saved import options
    toolKit.createLabel(uploadAndSheet,
        Messages.getString("ImportDataRowsChooseFilePage_SettingsSelection", RWT.getLocale()));
    Combo settingsSelection = new Combo(uploadAndSheet, SWT.DROP_DOWN | SWT.READ_ONLY);
    settingsSelection.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    ComboViewer settingsSelectionViewer = new ComboViewer(settingsSelection);
    // Shows each saved settings entry by its name, and shows other elements as blank.
    settingsSelectionViewer.setLabelProvider(new LabelProvider() {

      @Override
      public String getText(Object element) {
        if (element instanceof ImportDataRowsProperties) {
          return ((ImportDataRowsProperties) element).getName();
        }
        return ""; //$NON-NLS-1$
      }
    });
    settingsSelectionViewer.setContentProvider(ArrayContentProvider.getInstance());
    // The saved settings list is loaded once, for the current locale.
    settingsSelectionViewer.setInput(mMappingList.getPropertiesList(RWT.getLocale()));
    // Builds a new ImportDataRowsProperties from the chosen entry, then writes its five CSV values
    // into the observables. Each write updates the bound widget and fires that value's listener,
    // which, when a source is loaded, pushes the value into the source and refreshes the preview.
    settingsSelectionViewer.addSelectionChangedListener(new ISelectionChangedListener() {

      @Override
      public void selectionChanged(SelectionChangedEvent pEvent) {
        IStructuredSelection selection = (IStructuredSelection) pEvent.getSelection();
        mSelectedImportProperties =
            new ImportDataRowsProperties((ImportDataRowsProperties) selection.getFirstElement());
        fileEncoding.setValue(mSelectedImportProperties.getCsvFileEncoding());
        fieldSeparator.setValue(mSelectedImportProperties.getCsvFieldSeparator());
        decimalSeparator.setValue(mSelectedImportProperties.getCsvDecimalSeparator());
        dateFormatCSV.setValue(mSelectedImportProperties.getCsvDateFormat());
        dateTimeFormatCSV.setValue(mSelectedImportProperties.getCsvDateTimeFormat());
      }
    });
    // CSV options
    mCSVOptionsGroup = new Group(pageContent, SWT.NONE);
    mCSVLayoutData = new GridData(GridData.FILL_HORIZONTAL);
    mCSVLayoutData.exclude = true;
    mCSVOptionsGroup.setLayoutData(mCSVLayoutData);
    mCSVOptionsGroup.setVisible(false);
    mCSVOptionsGroup.setText(Messages.getString("ImportDataRowsChooseFilePage_FileFormat", RWT.getLocale()));
    mCSVOptionsGroup.setLayout(LayoutUtil.createCompactGridLayout(1));
    mCSVOptionComposite = new CSVOptionsComposite(mCSVOptionsGroup, toolKit);
    mCSVOptionComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    // Acts only once a source exists; it re-reads the file with the new encoding and refreshes the
    // preview of the current sheet.
    fileEncoding.addValueChangeListener(new IValueChangeListener() {

      @Override
      public void handleValueChange(ValueChangeEvent pEvent) {
        if (mImportSource != null) {
          mImportSource.setFileEncoding(getFileEncoding());
          mSelectedImportProperties.setCsvFileEncoding(getFileEncoding());
          refreshSampleTable(mComboSheetSelect.getText());
        }
      }
    });
    // Keeps the encoding value and the encoding combo's single selection in step both ways.
    mDataBindingContext.bindValue(
        ViewersObservables.observeSingleSelection(mCSVOptionComposite.getFileEncodingComboViewer()), fileEncoding);
    // An empty separator skips the refresh and only updates the buttons, which canFlipToNextPage
    // then disables for CSV files.
    fieldSeparator.addValueChangeListener(new IValueChangeListener() {

      @Override
      public void handleValueChange(ValueChangeEvent pEvent) {
        if (mImportSource != null) {
          mImportSource.setFieldSeparator(getFieldSeparator());
          mSelectedImportProperties.setCsvFieldSeparator(getFieldSeparator());
          if (!getFieldSeparator().equals("")) { //$NON-NLS-1$
            refreshSampleTable(mComboSheetSelect.getText());
          } else {
            getWizard().getContainer().updateButtons();
          }
        }
      }
    });
    mDataBindingContext.bindValue(SWTObservables.observeText(mCSVOptionComposite.getFieldSeparatorText(), SWT.Modify),
        fieldSeparator);
    // A date format change only rebuilds the string converter; unlike the decimal separator, it
    // does not refresh the preview.
    dateFormatCSV.addValueChangeListener(new IValueChangeListener() {

      @Override
      public void handleValueChange(ValueChangeEvent pEvent) {
        if (mImportSource != null) {
          updateStringConverter();
          mSelectedImportProperties.setCsvDateFormat(getDateFormatCSV());
        }
      }
    });
    mDataBindingContext.bindValue(SWTObservables.observeText(mCSVOptionComposite.getDateFormatText(), SWT.Modify),
        dateFormatCSV);
    // The decimal separator change rebuilds the converter and then refreshes the preview so
    // numbers are parsed with the new separator.
    decimalSeparator.addValueChangeListener(new IValueChangeListener() {

      @Override
      public void handleValueChange(ValueChangeEvent pEvent) {
        if (mImportSource != null) {
          updateStringConverter();
          mSelectedImportProperties.setCsvDecimalSeparator(getDecimalSeparator());
          refreshSampleTable(mComboSheetSelect.getText());
        }
      }
    });
    mDataBindingContext
        .bindValue(SWTObservables.observeText(mCSVOptionComposite.getDecimalSeparatorText(), SWT.Modify),
            decimalSeparator);
    // Like the date format, a datetime format change rebuilds the converter without refreshing the
    // preview.
    dateTimeFormatCSV.addValueChangeListener(new IValueChangeListener() {

      @Override
      public void handleValueChange(ValueChangeEvent pEvent) {
        if (mImportSource != null) {
          updateStringConverter();
          mSelectedImportProperties.setCsvDateTimeFormat(getDateTimeFormatCSV());
        }
      }
    });
    mDataBindingContext
        .bindValue(SWTObservables.observeText(mCSVOptionComposite.getDateTimeFormatText(), SWT.Modify),
            dateTimeFormatCSV);
    uploadPanel.setMaxFileSize(MAX_FILE_SIZE);
    // my container for preview and related options
    Composite previewHeader = new Composite(pageContent, SWT.NONE);
    // Four columns: the preview title, a filler label that takes the spare width, and the sample
    // count label and field pushed to the right.
    previewHeader.setLayout(LayoutUtil.createCompactGridLayout(4));
    toolKit.createLabel(previewHeader, Messages.getString("ImportDataRowsChooseFilePage_Preview", RWT.getLocale()));

    // Label Form Titre Table (Horizontal Span)
    toolKit.createLabel(previewHeader, "").setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    // Label and Text for NbLinesSamples
    toolKit.createLabel(previewHeader,
        Messages.getString("ImportDataRowsChooseFilePage_NbLinesSample", RWT.getLocale()));
    Text textNbLinesSample = new Text(previewHeader, SWT.BORDER | SWT.RIGHT);
    textNbLinesSample.setEditable(true);
    textNbLinesSample.setText(getNbLinesSample().toString());
    // Filters typed input through NumericOnlyVerifyListener before the binding converts the text
    // to the line count.
    textNbLinesSample.addVerifyListener(new NumericOnlyVerifyListener());
    GridData nbSampleLData = new GridData();
    nbSampleLData.widthHint = 30;
    textNbLinesSample.setLayoutData(nbSampleLData);

    // Observes the nbLinesSample property of this page through getNbLinesSample and
    // setNbLinesSample, so text edits reach the WritableValue via the setter, and the listener
    // refreshes the preview when the binding writes a new value.
    IObservableValue obsLinesSample = PojoObservables.observeValue(ImportDataRowsChooseFilePage.this, "nbLinesSample"); //$NON-NLS-1$
    obsLinesSample.addValueChangeListener(new IValueChangeListener() {

      @Override
      public void handleValueChange(ValueChangeEvent pEvent) {
        refreshSampleTable(mComboSheetSelect.getText());
      }
    });
    mDataBindingContext.bindValue(SWTObservables.observeText(textNbLinesSample, SWT.Modify), obsLinesSample);
    // set layout of rows sample form (fill horizontal, vertical indent)
    GridData previewLData = new GridData(GridData.FILL_HORIZONTAL);
    previewLData.verticalIndent = 5;
    previewHeader.setLayoutData(previewLData);
    // Table viewer for preview contents
    mFilePreViewer = new TableViewer(pageContent, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
    mAutofitManager = new ColumnAutofitManager(mFilePreViewer);
    refreshSampleTable(null);
  }

  /**
   * Builds the converter from the locale's date and datetime formats combined with the CSV
   * patterns, and a decimal format from the locale and one separator character. It needs a
   * non-null source, which holds at every call site.
   */
  protected void updateStringConverter() {
    DateFormat dateFormat = DefaultImportStringConverter.createDateFormat(
        FormatProviderHolder.getDateFormat(RWT.getLocale()), getDateFormatCSV());
    DateFormat dateTimeFormat = DefaultImportStringConverter.createDateFormat(
        FormatProviderHolder.getDateTimeFormat(RWT.getLocale()), getDateTimeFormatCSV());
    // Only the first character is used: "," gives ',', ",." also gives ',', and an empty field
    // falls back to '.'.
    char separator = '.';
    if (getDecimalSeparator().length() > 0) {
      separator = getDecimalSeparator().charAt(0);
    }
    DecimalFormat decimalFormat = DefaultImportStringConverter.createDecimalFormat(RWT.getLocale(), separator);
    mImportSource.setImportStringConverter(new DefaultImportStringConverter(dateFormat, dateTimeFormat, decimalFormat));
  }

  /**
   * Refreshes the preview table for the given sheet, and shows or hides the CSV options depending on the file type.
   */
  private void refreshSampleTable(String pSheetName) {
    // Selects the sheet on the source and toggles the CSV group; the parent layout is redone so
    // the changed exclude flag takes effect.
    if (mImportSource != null) {
      mImportSource.selectSourceName(pSheetName);
      final boolean isCSV = mFileType == SourceFileType.CSV;
      mCSVOptionsGroup.setVisible(isCSV);
      mCSVLayoutData.exclude = !isCSV;
      mCSVOptionsGroup.getParent().layout(true);
    }
    // With an excess the description shows the base text plus the formatted excess, and the
    // preview is emptied only when a source is loaded.
    if (mSizeExceeded > 0) {
      setDescription(mDescription
          + Messages.getString("ImportDataRowsChooseFilePage_SizeExceeded", RWT.getLocale(), mSizeExceeded));
      if (mImportSource != null) {
        mPreview = EmptyPreview.instance();
      }
    } else {
      setDescription(mDescription);
    }
    // A fresh layout data object is built on every refresh and applied to the table at the end.
    GridData tableLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
    if (mImportSource != null) {
      try {
        // A real preview is built only within the size limit; otherwise the EmptyPreview set above
        // is kept.
        if (mSizeExceeded <= 0) {
          mPreview = mImportSource.createPreview(getNbLinesSample());
        }
        // More than 1000 columns is refused outright, while 501 to 1000 asks for confirmation. For
        // example, 750 or exactly 1000 columns ask, and 1001 columns show the error and an empty
        // preview.
        if (mPreview.getNumberOfColumns() > 1000) {
          MessageDialog.openError(Display.getCurrent().getActiveShell(),
              Messages.getString("ImportDataRowsChooseFilePage_Error", RWT.getLocale()),
              Messages.getString("ImportDataRowsChooseFilePage_ManyColumn", RWT.getLocale(),
                  mPreview.getNumberOfColumns())
                  + Messages.getString("ImportDataRowsChooseFilePage_TooManyColumn", RWT.getLocale()));
          mPreview = EmptyPreview.instance();
        } else if (mPreview.getNumberOfColumns() > 500) {
          boolean confirm = MessageDialog.openQuestion(Display.getCurrent().getActiveShell(),
              Messages.getString("ImportDataRowsChooseFilePage_Warning", RWT.getLocale()),
              Messages.getString("ImportDataRowsChooseFilePage_ManyColumn", RWT.getLocale(),
                  mPreview.getNumberOfColumns())
                  + Messages.getString("ImportDataRowsChooseFilePage_WarningManyColumn", RWT.getLocale()));
          if (!confirm) {
            mPreview = EmptyPreview.instance();
          }
        }
        // Runs after the preview is settled so the Next button reflects the final column count.
        getWizard().getContainer().updateButtons();
      } catch (CorruptedImportSourceException corruptException) {
        // A corrupted source yields an empty preview. Malformed CSV fields or rows are reported
        // with their row index and message, and any other cause uses the exception's own message.
        mPreview = EmptyPreview.instance();
        Throwable cause = corruptException.getCause();
        String message = null;
        if (cause instanceof MalformedCSVFieldException) {
          MalformedCSVFieldException e = (MalformedCSVFieldException) cause;
          message = Messages.getString("ImportDataRows_UnexpectedCharError", RWT.getLocale(),
              e.getPosition().getRowIndex(), e.getMessage());
        } else if (cause instanceof MalformedCSVRowException) {
          MalformedCSVRowException e = (MalformedCSVRowException) cause;
          message = Messages.getString("ImportDataRows_MalformedCSVRowError", RWT.getLocale(),
              e.getPosition().getRowIndex(), e.getMessage());
        } else {
          message = corruptException.getMessage();
        }
        MessageDialog.openError(Display.getCurrent().getActiveShell(),
            Messages.getString("ImportDataRowsChooseFilePage_Error", RWT.getLocale()), Messages
                .getString("ImportDataRowsChooseFilePage_CorruptedImportSourceException", RWT.getLocale(), message));
      }
      // Runs even after an error dialog, so the table always shows the current preview, possibly
      // empty.
      manageFilePreview(pSheetName);
    } else {
      // With no source the table gets a zero horizontal span.
      tableLayoutData.horizontalSpan = 0;
    }
    mFilePreViewer.getTable().setLayoutData(tableLayoutData);
    mFilePreViewer.getTable().setLinesVisible(true);
    ColumnViewerToolTipSupport.enableFor(mFilePreViewer);
  }

  /**
   * Rebuilds the preview table columns and content from the current {@link IImportPreview}.
   */
  public void manageFilePreview(String pSheetName) {
    // Columns are rebuilt only for a named sheet. A null name keeps the existing columns and only
    // swaps the content, as happens for an oversized file.
    if (pSheetName != null) {
      for (TableColumn c : mFilePreViewer.getTable().getColumns()) {
        c.dispose();
      }
      // One column per preview column, each label provider bound to its column index.
      for (int i = 0; i < mPreview.getNumberOfColumns(); i++) {
        new TableViewerColumn(mFilePreViewer, SWT.NONE)
            .setLabelProvider(new ImportDataRowsLabelProvider(mFilePreViewer, null, i));
      }
    }
    ImportDataRowsContentProvider importContent = new ImportDataRowsContentProvider(mPreview.getNumberOfColumns(),null);
    // Clearing the input first means that setting the new content provider does not refresh the
    // table against the previous preview.
    if (mFilePreViewer.getInput() != null) {
      mFilePreViewer.setInput(null);
    }
    mFilePreViewer.setContentProvider(importContent);
    mFilePreViewer.setInput(mPreview);
    mAutofitManager.fitColumns();
  }

  /**
   * Next is blocked while there is no valid source or preview, when the preview has no columns, or
   * for a CSV file whose field separator is empty. For example, a loaded CSV with a three-column
   * preview is blocked once its separator field is cleared; otherwise the decision goes to the
   * wizard page's default.
   */
  @Override
  public boolean canFlipToNextPage() {
    if (mFileType == SourceFileType.INVALID_FORMAT || mImportSource == null || mPreview == null) {
      return false;
    }
    if (mPreview.getNumberOfColumns() <= 0) {
      return false;
    }
    if (mFileType == SourceFileType.CSV && getFieldSeparator().equals("")) { //$NON-NLS-1$
      return false;
    }
    return super.canFlipToNextPage();
  }

  /**
   * Computes the location that centers a window of the given size within the given bounds.
   */
  public Point computePosition(Rectangle pSource, int pChildWidth, int pChildHeight) {
    int x = pSource.width;
    int y = pSource.height;
    // Each axis is centered only when the bounds are larger than the child. For a width of 1920
    // and a child of 600, x is (1920 - 600) / 2 = 660, while a width of 500 leaves x at 500.
    if (x > pChildWidth) {
      x = (x - pChildWidth) / 2;
    }
    if (y > pChildHeight) {
      y = (y - pChildHeight) / 2;
    }
    return new Point(x, y);
  }

  /*
   * Getters and setters */

  public IImportSource getImportSource() {
    // Null until an upload produces a source, and again after any failed upload.
    return mImportSource;
  }

  public IImportPreview getPreview() {
    // Null until refreshSampleTable has run with a source.
    return mPreview;
  }

  public Long getNbLinesSample() {
    return (Long) nbLinesSample.getValue();
  }

  /**
   * The property setter that the sample line binding writes through.
   */
  public void setNbLinesSample(Long pNbLinesSample) {
    this.nbLinesSample.setValue(pNbLinesSample);
  }

  public String getFieldSeparator() {
    return (String) fieldSeparator.getValue();
  }

  /**
   * Also updates the bound separator field and fires the separator listener when the value
   * changes.
   */
  public void setFieldSeparator(String pFieldSeparator) {
    this.fieldSeparator.setValue(pFieldSeparator);
  }

  public String getDecimalSeparator() {
    return (String) decimalSeparator.getValue();
  }

  public void setDecimalSeparator(String pDecimalSeparator) {
    this.decimalSeparator.setValue(pDecimalSeparator);
  }

  public String getFileEncoding() {
    return (String) fileEncoding.getValue();
  }

  public void setFileEncoding(String pFileEncoding) {
    this.fileEncoding.setValue(pFileEncoding);
  }

  public String getDateFormatCSV() {
    return (String) dateFormatCSV.getValue();
  }

  public void setDateFormatCSV(String pDateFormat) {
    this.dateFormatCSV.setValue(pDateFormat);
  }

  public String getDateTimeFormatCSV() {
    return (String) dateTimeFormatCSV.getValue();
  }

  public void setDateTimeFormatCSV(String pDateTimeFormat) {
    this.dateTimeFormatCSV.setValue(pDateTimeFormat);
  }

  /**
   * Returns the same object that the option listeners keep updating, so later reads see later
   * edits.
   */
  public ImportDataRowsProperties getSelectedImportProperties() {
    return mSelectedImportProperties;
  }

  /**
   * The settings provider passed to the constructor, unchanged.
   */
  public ImportPropertiesUtil getMappingList() {
    return mMappingList;
  }
}
