/*
 * Runs the first page of a data import wizard. The user uploads a spreadsheet or delimited text
 * file, picks a sheet and a saved settings entry, adjusts the CSV options, and sees a sample of
 * the rows in a table. An upload builds an IImportSource whose kind is chosen from the upper-cased
 * file path. refreshSampleTable then asks that source for a preview of nbLinesSample rows, and
 * manageFilePreview loads the preview into the table viewer. The option widgets, the settings
 * combo and the sample-size field all push their values into the source and into
 * selectedImportProperties through value listeners, then refresh the preview. importSource,
 * mFileType, preview and sizeExceeded are shared by the upload handler, the listeners and
 * canFlipToNextPage, which lets the wizard advance only once a usable preview exists.
 */
package com.drarara.mdm.dataui.dataentry.imp;

import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.util.tableexp.csv.MalformedCSVFieldException;
import com.drarara.commons.util.tableexp.csv.MalformedCSVRowException;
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
import com.drarara.ui.commons.util.widgets.IWidgetToolkit;
import com.drarara.ui.commons.util.widgets.NoFormWidgetToolkit;
import com.drarara.ui.commons.util.widgets.UploadPanel;
import com.drarara.ui.commons.util.widgets.columnviewer.ColumnAutofitManager;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.preferences.DataPreferenceHelper;
import com.drarara.ui.platform.data.wizards.CSVOptionsComposite;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.PojoObservables;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.databinding.wizard.WizardPageSupport;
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
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImportDataChooseFilePage extends WizardPage {
    
    private static final Logger logger = LoggerFactory.getLogger(ImportDataChooseFilePage.class);

    private static final int MIN_WIDTH = 600;
    private static final int MIN_HEIGHT = 600;
    
    /**
     * Limit handed to UploadPanel.setMaxFileSize once the upload panel has been built in
     * createControl.
     */
    private static int MAX_FILE_SIZE = 40;
    
    /**
     * Null until an upload produces a source, and reset to null when an upload starts or fails.
     * The option listeners and refreshSampleTable skip all source work while it is null.
     */
    private IImportSource importSource = null;
    /**
     * Set to INVALID_FORMAT at the start of every upload and replaced by the source's own type
     * only when the file is within size. canFlipToNextPage refuses INVALID_FORMAT, and
     * refreshSampleTable shows the CSV options only for CSV.
     */
    private SourceFileType mFileType;
    private ComboViewer sheetSelectViewer = null;
    private Combo comboSheetSelect = null;
    private TableViewer filePreViewer = null;
    private ColumnAutofitManager autofitManager;
    private DataBindingContext dataBindingContext;
    /**
     * Row count for the preview sample, seeded from the stored preference. It is observed as the
     * bean property nbLinesSample through the getter and setter at the end of the class, and it is
     * disposed with the parent composite.
     */
    private WritableValue nbLinesSample = new WritableValue(DataPreferenceHelper.loadNbLinesSample(), Long.TYPE);
    
    /**
     * Last preview shown, or EmptyPreview when the file is too large, too wide, declined or
     * unreadable. It stays null until the first upload attempt, which canFlipToNextPage checks.
     */
    private IImportPreview preview;
    /**
     * Value reported by the source's getSizeExceeded. Any positive value blocks preview creation
     * and is appended to the page description.
     */
    private long sizeExceeded = 0;
    /**
     * Base description, kept so the size-exceeded text can be appended to it and later dropped
     * again by resetting to this value.
     */
    private String description;
    private Composite sheetSelectionComposite;
    private Group csvOptionsGroup;
    
    private ImportPropertiesUtil mappingList;
    /**
     * Settings object that the CSV option listeners write into. It is replaced whenever a settings
     * entry is picked in the combo.
     */
    private ImportDataRowsProperties selectedImportProperties;
    /**
     * Kept so refreshSampleTable can toggle exclude, which removes the hidden CSV group from the
     * grid instead of leaving an empty gap.
     */
    private GridData csvLayoutData;
    private CSVOptionsComposite csvOptionComposite;
    
    /**
     * Uses the class's simple name as the wizard page name. The mapping list supplies the entries
     * of the settings combo.
     */
    protected ImportDataChooseFilePage(ImportPropertiesUtil pMappingList) {
        super(ImportDataChooseFilePage.class.getSimpleName());
        mappingList = pMappingList;
    }
    
    @Override
    public void createControl(Composite pParent) {
        // Forces a 600 by 600 shell and centres it on the display using computePosition.
        getShell().setSize(new Point(MIN_WIDTH, MIN_HEIGHT));
        getShell().setLocation(computePosition(pParent.getDisplay().getBounds(), MIN_WIDTH, MIN_HEIGHT));
        dataBindingContext = new DataBindingContext();
        // The binding context, the CSV option composite and the sample-size value are all created
        // for this page, so they are disposed together when the parent goes away.
        pParent.addDisposeListener(new DisposeListener() {
            @Override
            public void widgetDisposed(final DisposeEvent pEvent) {
                dataBindingContext.dispose();
                if(csvOptionComposite != null){
                    csvOptionComposite.dispose();
                }
                nbLinesSample.dispose();
            }
        });
        
        setTitle(Messages.getString("ImportDataRowsChooseFilePage_Title", RWT.getLocale()));
        
        IWidgetToolkit toolKit = NoFormWidgetToolkit.instance();

        final Composite pageContent = new Composite(pParent, SWT.NONE);
        setControl(pageContent);
        
        GridLayout pageContentLayout = new GridLayout(1, false);
        pageContentLayout.verticalSpacing = 1;
        pageContent.setLayout(pageContentLayout);
        pageContent.setLayoutData(new GridData(GridData.FILL_BOTH));
        description = Messages.getString("ImportDataRowsChooseFilePage_Description", RWT.getLocale());
        setDescription(description);
        Composite uploadAndSheet = new Composite(pageContent, SWT.NONE);
        uploadAndSheet.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        GridLayout layoutUploadAndSheet = LayoutUtil.createCompactGridLayout(3);
        layoutUploadAndSheet.makeColumnsEqualWidth = false;
        uploadAndSheet.setLayout(layoutUploadAndSheet);

        toolKit.createLabel(uploadAndSheet,
                Messages.getString("ImportDataRowsChooseFilePage_ImportFile", RWT.getLocale()));

        // Callback for a finished upload. It builds a source matching the file type, reports any
        // failure, then either flags an oversized file or fills the sheet list and previews the
        // first sheet.
        UploadPanel uploadPanel = new UploadPanel(UploadPanel.ProgressBarStyle.NONE) {
            @Override
            public void uploadFinished(final String pFileName, final File pFile) {
                try {
                    // Clearing the source first means a failed upload leaves no stale source
                    // behind. It also makes the option listeners skip their work until a new
                    // source is assigned.
                    importSource = null;
                    mFileType = SourceFileType.INVALID_FORMAT;
                    final String upperCasedPath = pFile.getAbsolutePath().toUpperCase();
                    
                    // The path is upper-cased so the extension checks ignore case. For example,
                    // report.tsv gets a tab separator, while data.Csv or data.TXT fall to the last
                    // branch and are read as comma-separated text.
                    if (ImportSourceExcelImpl.isXLS(upperCasedPath) || ImportSourceExcelImpl.isXLSX(upperCasedPath)) {
                        importSource = new ImportSourceExcelImpl(pFile);

                    } else if (upperCasedPath.endsWith(".TSV")) {
                        // The tab is written into the option widget and then read back through
                        // getFieldSeparator, so the source and the visible option hold the same
                        // separator.
                        importSource = new ImportSourceCSVImpl(pFile);
                        importSource.setFileEncoding(getFileEncoding());
                        csvOptionComposite.setFieldSeparator("\t");
                        importSource.setFieldSeparator(getFieldSeparator());
                        updateStringConverter();
                    }
                    else {
                        // The separator is reset to a comma before the source exists. This
                        // replaces any separator left from an earlier file or from a chosen
                        // settings entry.
                        csvOptionComposite.setFieldSeparator(",");
                        importSource = new ImportSourceCSVImpl(pFile);
                        importSource.setFieldSeparator(getFieldSeparator());
                        importSource.setFileEncoding(getFileEncoding());
                        updateStringConverter();
                    }
                } catch (OutOfMemoryError e) {
                    // An out-of-memory failure while reading the file is shown to the user instead
                    // of propagating. The sheet list is emptied and the handler returns without
                    // refreshing the preview.
                    System.gc();
                    EditorUtility.showError(Display.getCurrent().getActiveShell(),
                            null,
                            Messages.getString("ImportDataRowsChooseFilePage_OOM", RWT.getLocale()),
                            e);
                    sheetSelectViewer.setInput(new ArrayList<String>());
                    return;
                    
                } catch (final CorruptedImportSourceException e) {
                    // A corrupted file and any other runtime failure are handled the same way: the
                    // source is dropped, the error is logged, and showUploadError empties the
                    // preview and the sheet list.
                    importSource = null;
                    LoggerFactory.getLogger(ImportDataChooseFilePage.class).error("Error during file upload", e);
                    showUploadError(e);
                    return;
                }
                catch (final RuntimeException e) {
                    importSource = null;
                    LoggerFactory.getLogger(ImportDataChooseFilePage.class).error("Error during file upload", e);
                    showUploadError(e);
                    return;
                }

                if (importSource == null)
                    return;

                // Check for file size exceeded
                sizeExceeded = importSource.getSizeExceeded();
                // An oversized file gets no sheet list. refreshSampleTable(null) then adds the
                // size message to the description and substitutes EmptyPreview. mFileType stays
                // INVALID_FORMAT, so the page cannot advance.
                if (sizeExceeded > 0) {
                    sheetSelectViewer.setInput(new ArrayList<String>());
                    refreshSampleTable(null);
                }
                // Sheet selection mgt
                else {
                    sizeExceeded = 0;
                    mFileType = importSource.getSourceFileType();
                    if(mFileType != SourceFileType.INVALID_FORMAT){
                        // getSourceNames must return at least one name here, or get(0) throws.
                        // Selecting programmatically does not raise the combo's SWT selection
                        // event, so the preview is refreshed explicitly with the combo's resulting
                        // text.
                        sheetSelectViewer.setInput(importSource.getSourceNames());
                        sheetSelectViewer.setSelection(new StructuredSelection((Object) importSource.getSourceNames().get(0)));
                        refreshSampleTable(comboSheetSelect.getText());
                        getWizard().getContainer().updateButtons();
                    }
                    else{
                        // A source whose own type check reports INVALID_FORMAT is kept in
                        // importSource, but canFlipToNextPage still refuses it because mFileType
                        // is INVALID_FORMAT.
                        MessageDialog.openError(
                                Display.getCurrent().getActiveShell(),
                                Messages.getString("ImportDataRowsChooseFilePage_Error", RWT.getLocale()),
                                Messages.getString("ImportDataRowsChooseFilePage_Invalid_Excel", RWT.getLocale(),pFileName));
                    }
                }

            }
        };

        uploadPanel.createControl(uploadAndSheet).setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        sheetSelectionComposite = new Composite(uploadAndSheet, SWT.NONE);
        sheetSelectionComposite.setLayout(LayoutUtil.createCompactGridLayout(2));
        Label labelSheetSelection = new Label(sheetSelectionComposite, SWT.NONE);
        labelSheetSelection
        .setText(Messages.getString("ImportDataRowsChooseFilePage_Sheet_Select", RWT.getLocale()));
        // Read-only, so getText always returns one of the source names set as viewer input, or
        // empty text when there is none.
        comboSheetSelect = new Combo(sheetSelectionComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
        comboSheetSelect.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        sheetSelectViewer = new ComboViewer(comboSheetSelect);
        sheetSelectViewer.setContentProvider(ArrayContentProvider.getInstance());
        // When the user picks another sheet, the preview is rebuilt for that sheet and the Next
        // button state is re-evaluated.
        comboSheetSelect.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetSelected(SelectionEvent pE) {
                refreshSampleTable(comboSheetSelect.getText());
                getWizard().getContainer().updateButtons();

            }

            @Override
            public void widgetDefaultSelected(SelectionEvent pE) {
            }
        });

        sheetSelectionComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        toolKit.createLabel(uploadAndSheet,
                Messages.getString("ImportDataRowsChooseFilePage_SettingsSelection", RWT.getLocale()));

        Combo settingsSelection = new Combo(uploadAndSheet, SWT.DROP_DOWN | SWT.READ_ONLY);
        settingsSelection.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        ComboViewer settingsSelectionViewer = new ComboViewer(settingsSelection);
        // Entries that are not ImportDataRowsProperties are shown with empty text.
        settingsSelectionViewer.setLabelProvider(new LabelProvider() {
            
            @Override
            public String getText(Object element) {
                if(element instanceof ImportDataRowsProperties){
                    return ((ImportDataRowsProperties)element).getName();
                }
                return "";
            }
        });
        settingsSelectionViewer.setContentProvider(ArrayContentProvider.getInstance());
        // The list of saved settings entries comes from the mapping list for the session locale.
        settingsSelectionViewer.setInput(mappingList.getPropertiesList(RWT.getLocale()));
        settingsSelectionViewer.addSelectionChangedListener(new ISelectionChangedListener() {
            
            @Override
            public void selectionChanged(SelectionChangedEvent pEvent) {
                final IStructuredSelection selection = (IStructuredSelection)pEvent.getSelection();
                // A new ImportDataRowsProperties is built from the chosen entry, and its CSV
                // settings are copied into the option widgets. From then on, the option listeners
                // record edits in this new object rather than in the list entry.
                selectedImportProperties = new ImportDataRowsProperties((ImportDataRowsProperties)selection.getFirstElement());
                csvOptionComposite.setFileEncoding(selectedImportProperties.getCsvFileEncoding());
                csvOptionComposite.setFieldSeparator(selectedImportProperties.getCsvFieldSeparator());
                csvOptionComposite.setDecimalSeparator(selectedImportProperties.getCsvDecimalSeparator());
                csvOptionComposite.setDateFormatCSV(selectedImportProperties.getCsvDateFormat());
                csvOptionComposite.setDateTimeFormatCSV(selectedImportProperties.getCsvDateTimeFormat());
            }
        });
        
        // The CSV options group starts hidden and excluded from layout. refreshSampleTable shows
        // it only while the loaded source is CSV.
        csvOptionsGroup = new Group(pageContent, SWT.NONE);
        csvLayoutData = new GridData(GridData.FILL_HORIZONTAL);
        csvLayoutData.exclude = true;
        csvOptionsGroup.setLayoutData(csvLayoutData);
        csvOptionsGroup.setVisible(false);
        csvOptionsGroup.setText(Messages.getString("ImportDataRowsChooseFilePage_FileFormat", RWT.getLocale()));
        csvOptionsGroup.setLayout(LayoutUtil.createCompactGridLayout(1));
        csvOptionComposite = new CSVOptionsComposite(csvOptionsGroup, toolKit,dataBindingContext);
        csvOptionComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // A new encoding is applied to the source, stored in the selected settings, and the
        // preview is re-read with it.
        csvOptionComposite.getFileEncoding().addValueChangeListener(new IValueChangeListener() {
            
            @Override
            public void handleValueChange(final ValueChangeEvent pEvent) {
                if(importSource != null) {
                    importSource.setFileEncoding(getFileEncoding());
                    selectedImportProperties.setCsvFileEncoding(getFileEncoding());
                    refreshSampleTable(comboSheetSelect.getText());
                }
            }
        });
        // An empty separator skips the refresh and only re-evaluates the buttons, because
        // canFlipToNextPage rejects a CSV source with an empty separator.
        csvOptionComposite.getFieldSeparator().addValueChangeListener(new IValueChangeListener() {
            
            @Override
            public void handleValueChange(final ValueChangeEvent pEvent) {
                if(importSource != null){
                    importSource.setFieldSeparator(getFieldSeparator());
                    selectedImportProperties.setCsvFieldSeparator(getFieldSeparator());
                    if(!getFieldSeparator().equals("")){
                        refreshSampleTable(comboSheetSelect.getText());
                    }
                    else getWizard().getContainer().updateButtons();
                }
            }
        });
        // Date pattern edits rebuild the string converter but do not re-read the preview, unlike
        // decimal separator edits.
        csvOptionComposite.getDateFormat().addValueChangeListener(new IValueChangeListener() {
            
            @Override
            public void handleValueChange(final ValueChangeEvent pEvent) {
                if(importSource != null) {
                    updateStringConverter();
                    selectedImportProperties.setCsvDateFormat(getDateFormatCSV());
                }         
            }
        });
        csvOptionComposite.getDecimalSeparator().addValueChangeListener(new IValueChangeListener() {
            
            @Override
            public void handleValueChange(final ValueChangeEvent pEvent) {
                if(importSource != null) {
                    updateStringConverter();
                    selectedImportProperties.setCsvDecimalSeparator(getDecimalSeparator());
                    refreshSampleTable(comboSheetSelect.getText());
                }
            }
        });
        csvOptionComposite.getDateTimeFormat().addValueChangeListener(new IValueChangeListener() {
            
            @Override
            public void handleValueChange(final ValueChangeEvent pEvent) {
                if(importSource != null) {
                    updateStringConverter();
                    selectedImportProperties.setCsvDateTimeFormat(getDateTimeFormatCSV());
                }
            }
        });
        
        // Set only after every listener is in place.
        uploadPanel.setMaxFileSize(MAX_FILE_SIZE);

       
        Composite previewHeader = new Composite(pageContent, SWT.NONE);
        previewHeader.setLayout(LayoutUtil.createCompactGridLayout(4));
        toolKit.createLabel(previewHeader, Messages.getString("ImportDataRowsChooseFilePage_Preview", RWT.getLocale()));
        toolKit.createLabel(previewHeader, "").setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        toolKit.createLabel(previewHeader, Messages.getString("ImportDataRowsChooseFilePage_NbLinesSample", 
                RWT.getLocale()));        
        // Digits-only input, about 30 pixels wide, pre-filled with the stored sample size.
        final Text textNbLinesSample = new Text(previewHeader,  SWT.BORDER | SWT.RIGHT);
        textNbLinesSample.setEditable(true);
        textNbLinesSample.setText(getNbLinesSample().toString());
        textNbLinesSample.addVerifyListener(new NumericOnlyVerifyListener());
        GridData nbSampleLData = new GridData();
        nbSampleLData.widthHint=30;
        textNbLinesSample.setLayoutData(nbSampleLData);
        
        // Refresh data displayed
        final IObservableValue obsLinesSample = PojoObservables.observeValue(this, "nbLinesSample");        
        // Observes this page's nbLinesSample property through getNbLinesSample and
        // setNbLinesSample. Each change of the value, whether typed or set, re-reads the preview
        // with the new row count.
        obsLinesSample.addValueChangeListener(new IValueChangeListener() {
            
            @Override
            public void handleValueChange(final ValueChangeEvent pEvent) {
                refreshSampleTable(comboSheetSelect.getText());
            }
        });
        
        // Bound on SWT.Modify, so the model and the preview update on each keystroke rather than
        // when focus is lost.
        dataBindingContext.bindValue(SWTObservables.observeText(textNbLinesSample, SWT.Modify), obsLinesSample);
        
        GridData previewLData = new GridData(GridData.FILL_HORIZONTAL);
        previewLData.verticalIndent = 5;
        previewHeader.setLayoutData(previewLData);

        filePreViewer = new TableViewer(pageContent, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        autofitManager = new ColumnAutofitManager(filePreViewer);
        // No source exists yet, so this call only gives the table a FILL_BOTH layout with
        // horizontalSpan 0 and enables tooltips.
        refreshSampleTable(null);
        
        // Built from the current option values so the listeners already have an object to write
        // into before any settings entry is picked. It must exist before an upload sets
        // importSource, since the listeners then dereference it.
        selectedImportProperties = new ImportDataRowsProperties();
        selectedImportProperties.setCsvFileEncoding(getFileEncoding());
        selectedImportProperties.setCsvFieldSeparator(getFieldSeparator());
        selectedImportProperties.setCsvDecimalSeparator(getDecimalSeparator());
        selectedImportProperties.setCsvDateFormat(getDateFormatCSV());
        selectedImportProperties.setCsvDateTimeFormat(getDateTimeFormatCSV());
     
        // Connects the binding context's validation status to this page's messages.
        WizardPageSupport.create(this, dataBindingContext);
    }

    
    
    /**
     * Rebuilds the source's string converter from the current option values. importSource must be
     * non-null, which holds for every caller here. An empty decimal separator falls back to '.',
     * and otherwise only the first character is used; for example "," gives ',' and "::" gives
     * ':'.
     */
    protected void updateStringConverter(){
        
        final SimpleDateFormat dateFormat;
        final SimpleDateFormat dateTimeFormat;

        dateFormat = convertToDatePattern(getDateFormatCSV(), false);
        dateTimeFormat = convertToDatePattern(getDateTimeFormatCSV(), true);
        char separator = '.';
        if(getDecimalSeparator().length() > 0){
            separator = getDecimalSeparator().charAt(0);
        }
        final DecimalFormat decimalFormat = DefaultImportStringConverter.createDecimalFormat(RWT.getLocale(), separator);
        importSource.setImportStringConverter(new DefaultImportStringConverter(dateFormat,dateTimeFormat,decimalFormat));
    }
    
    /**
     * Returns a formatter for the given pattern when it has text and is accepted. Otherwise it
     * falls back to the stored date or date-time preference pattern. A warning is logged only when
     * a non-blank pattern was rejected; a blank pattern falls back silently.
     */
    private SimpleDateFormat convertToDatePattern(String dateFormat, boolean dateTime) {
        
        if(StringUtils.hasText(dateFormat)){
            try{
                // applyLocalizedPattern reads the pattern letters of the session locale. It throws
                // IllegalArgumentException on a pattern it cannot parse, and that case drops
                // through to the fallback.
                final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("", RWT.getLocale());
                simpleDateFormat.applyLocalizedPattern(dateFormat);
                return simpleDateFormat;
            }
            catch(IllegalArgumentException e){
                //ignore
            }
        }
        
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("", RWT.getLocale());
        if(dateTime) {
            final String correctDateTimeFormat  = DataPreferenceHelper.loadDateTimeFormatCSV();
            simpleDateFormat.applyLocalizedPattern(correctDateTimeFormat);
            if(StringUtils.hasText(dateFormat)){
                logger.warn("Date Time Pattern ({}) from Import Preferences is Incompatible with Locale using:{}",
                        dateFormat,
                        correctDateTimeFormat);
            }
        }
        else {
            final String correctDateFormat  = DataPreferenceHelper.loadDateFormatCSV();
            simpleDateFormat.applyLocalizedPattern(correctDateFormat);
            if(StringUtils.hasText(dateFormat)){
                logger.warn("Date Pattern ({}) from Import Preferences is Incompatible with Locale using:{}",
                        dateFormat,
                        correctDateFormat);
            }
        }
        
        return simpleDateFormat;
        
    }
    
    
    
    /**
     * Brings the page in line with the current source and sheet. It shows or hides the CSV
     * options, updates the description for oversized files, builds or replaces the preview, guards
     * against very wide files, and reloads the table. A null sheet name keeps the existing table
     * columns; see manageFilePreview.
     */
    private void refreshSampleTable(String pSheetName) {

        if(importSource != null){
            // The sheet is selected before the preview is created, so the preview reads from it.
            // For a CSV source the name comes from its own source names.
            importSource.selectSourceName(pSheetName);
            final boolean isCSV = mFileType == IImportSource.SourceFileType.CSV;
            csvOptionsGroup.setVisible(isCSV);
            csvLayoutData.exclude = !isCSV;
            // The parent is laid out again because the exclude flag and visibility just changed.
            csvOptionsGroup.getParent().layout(true);
        }
        // The size message is appended to the base description rather than to the current one, so
        // repeated refreshes do not stack it.
        if (sizeExceeded > 0) {
            setDescription(description + Messages.getString("ImportDataRowsChooseFilePage_SizeExceeded", RWT.getLocale(), sizeExceeded));
            if (importSource != null)
                preview = EmptyPreview.instance();
        } else {
            setDescription(description);
        }
        // A fresh layout data object is built on every call, with horizontalSpan reset to 0 when
        // there is no source.
        GridData tableLayoutData = new GridData(GridData.FILL_BOTH);
        if (importSource != null) {
            
            try {
                // When the size is exceeded, preview was already set to EmptyPreview above and is
                // left as is.
                if (sizeExceeded <= 0) {
                    preview = importSource.createPreview(getNbLinesSample());
                }
                // More than 1000 columns is refused outright; 501 to 1000 asks the user. For
                // example, 750 columns opens a question, and answering no replaces the preview
                // with EmptyPreview. 500 or fewer passes silently.
                if(preview.getNumberOfColumns() > 1000){
                    MessageDialog.openError(Display.getCurrent().getActiveShell(),
                            Messages.getString("ImportDataRowsChooseFilePage_Error", RWT.getLocale()),
                            Messages.getString("ImportDataRowsChooseFilePage_ManyColumn", 
                                    RWT.getLocale(),preview.getNumberOfColumns())+
                                    Messages.getString("ImportDataRowsChooseFilePage_TooManyColumn", RWT.getLocale()));
                    preview = EmptyPreview.instance();
                } else if(preview.getNumberOfColumns() > 500) {
                    final boolean confirm = MessageDialog.openQuestion(Display.getCurrent().getActiveShell(),
                            Messages.getString("ImportDataRowsChooseFilePage_Warning", RWT.getLocale()),
                            Messages.getString("ImportDataRowsChooseFilePage_ManyColumn", 
                                    RWT.getLocale(),preview.getNumberOfColumns())+
                                    Messages.getString("ImportDataRowsChooseFilePage_WarningManyColumn", RWT.getLocale()));                    

                    if(!confirm) {
                        preview = EmptyPreview.instance();
                    }
                }
                getWizard().getContainer().updateButtons();
            } catch (final CorruptedImportSourceException corruptException) {
                // The cause picks the message. A malformed field or row names the row index from
                // its position together with the parser's text; any other cause uses the
                // exception's own message.
                preview = EmptyPreview.instance();
                final Throwable cause = corruptException.getCause();
                String message = null;
                if(cause instanceof MalformedCSVFieldException){
                    final MalformedCSVFieldException e = (MalformedCSVFieldException)cause;
                    message = Messages.getString("ImportDataRows_UnexpectedCharError",RWT.getLocale(),e.getPosition().getRowIndex(),e.getMessage());
                }
                else if(cause instanceof MalformedCSVRowException){
                    final MalformedCSVRowException e = (MalformedCSVRowException)cause;
                    message = Messages.getString("ImportDataRows_MalformedCSVRowError",RWT.getLocale(),e.getPosition().getRowIndex(),e.getMessage());
                }
                else {
                    message = corruptException.getMessage();
                }
                
                MessageDialog.openError(Display.getCurrent().getActiveShell(),
                        Messages.getString("ImportDataRowsChooseFilePage_Error", RWT.getLocale()),
                        Messages.getString("ImportDataRowsChooseFilePage_CorruptedImportSourceException",RWT.getLocale(),message));
            }

            // Runs even after an error, so the table shows the substituted EmptyPreview instead of
            // stale rows.
            manageFilePreview(pSheetName);
        } else {
            tableLayoutData.horizontalSpan = 0;
        }
        filePreViewer.getTable().setLayoutData(tableLayoutData);
        filePreViewer.getTable().setLinesVisible(true);
        // Tooltip support is enabled again on every refresh.
        ColumnViewerToolTipSupport.enableFor(filePreViewer);
    }

    /**
     * Loads the current preview into the table. A non-null sheet name rebuilds one column per
     * preview column, each with a label provider bound to its index. A null name keeps the
     * existing columns and only swaps the content provider and input.
     */
    public void manageFilePreview(String pSheetName) {
        if (pSheetName != null) {
            for (TableColumn c : filePreViewer.getTable().getColumns())
                c.dispose();
            for (int i = 0; i < preview.getNumberOfColumns(); i++) {
                TableViewerColumn viewerColumn = new TableViewerColumn(filePreViewer, SWT.NONE);
                viewerColumn.setLabelProvider(new ImportDataLabelProvider(filePreViewer, null, i));
            }
        }
        ImportDataContentProvider importContent = new ImportDataContentProvider(preview.getNumberOfColumns(), null);
        // The old input is cleared before the content provider is replaced, so the new provider is
        // set on an empty viewer.
        if (filePreViewer.getInput() != null)
            filePreViewer.setInput(null);
        filePreViewer.setContentProvider(importContent);
        filePreViewer.setInput(preview);
        // Column widths are refitted to the newly loaded rows.
        autofitManager.fitColumns();
    }

    /**
     * Resets the page after a failed upload. It shows an empty preview with no sheets and
     * re-evaluates the buttons before opening the error dialog with the exception's message.
     */
    private void showUploadError(final Exception pException) {
        preview = EmptyPreview.instance();
        sheetSelectViewer.setInput(new ArrayList<String>());
        manageFilePreview(null);
        getWizard().getContainer().updateButtons();
        MessageDialog.openError(Display.getCurrent().getActiveShell(),
                Messages.getString("ImportDataRowsChooseFilePage_Error", RWT.getLocale()),
                Messages.getString("ImportDataRowsChooseFilePage_CorruptedImportSourceException", RWT.getLocale(), pException.getMessage()));
    }
    
       
    /**
     * Next is allowed only with a source, a known file type, a preview with at least one column
     * and, for CSV, a non-empty field separator. Any other case falls back to the base page's
     * rule.
     */
    @Override
    public boolean canFlipToNextPage() {        
        if(mFileType == SourceFileType.INVALID_FORMAT 
                || importSource==null 
                || preview==null 
                || preview.getNumberOfColumns()<=0
                || (mFileType == SourceFileType.CSV && getFieldSeparator().equals(""))) {
            return false;
        }
        return super.canFlipToNextPage();
    }

    /**
     * Centres a window of the given size within the given bounds. For example, a 1920 by 1080
     * display and a 600 by 600 window give (660, 240). Along an axis where the display is not
     * larger than the window, the coordinate stays equal to the display's extent.
     */
    public Point computePosition(final Rectangle pSource, final int pWidth, final int pHeight) {
        int x = pSource.width / 1;
        int y = pSource.height / 1;

        if (x > pWidth)
            x = (x - pWidth) / 2;

        if (y > pHeight)
            y = (y - pHeight) / 2;

        return new Point(x, y);
    }

    public IImportSource getImportSource() {
        return importSource;
    }

    public IImportPreview getPreview() {
        return preview;
    }

    /**
     * Unboxes the stored Long. The value was declared with type Long.TYPE, and this getter is the
     * property read by the data binding.
     */
    public Long getNbLinesSample() {
        return (Long)nbLinesSample.getValue();
    }

    public void setNbLinesSample(Long pNbLinesSample) {
        nbLinesSample.setValue(pNbLinesSample);
    }

    /**
     * These option getters read csvOptionComposite, so they require createControl to have run
     * first.
     */
    public String getFieldSeparator() {
        return (String)csvOptionComposite.getFieldSeparator().getValue();
    }

    public String getDecimalSeparator() {
        return (String)csvOptionComposite.getDecimalSeparator().getValue();
    }

    public String getFileEncoding() {
        return (String)csvOptionComposite.getFileEncoding().getValue();
    }

    public String getDateFormatCSV() {
        return (String)csvOptionComposite.getDateFormat().getValue();
    }

    public String getDateTimeFormatCSV() {
        return (String)csvOptionComposite.getDateTimeFormat().getValue();
    }

    public ImportDataRowsProperties getSelectedImportProperties() {
        return selectedImportProperties;
    }
    
    public ImportPropertiesUtil getMappingList() {
        return mappingList;
    }

}
