/*
 * Runs a wizard page where the user maps each column of an import preview onto attributes of the
 * import target, shown as a table whose cells open a picker. createControl builds the page and
 * binds the header checkbox to the useHeader property of one shared ImportDataRowsProperties
 * instance. The guess button, the clear button, picker results and header changes all modify that
 * mapping and then go through refreshSampleTable, which rebuilds the table columns from the
 * current preview. After each change the wizard container's updateButtons is called, which asks
 * isPageComplete again. setPreview must be called before a refresh for any column to appear, and
 * setUseHeaderOption works only after createControl.
 */
package com.drarara.ui.platform.data.activity.dataentry.imp;

import com.drarara.platform.runtime.activity.dataentry.IImportPreview;
import com.drarara.platform.runtime.activity.dataentry.IImportSource;
import com.drarara.platform.runtime.activity.dataentry.IImportTarget;
import com.drarara.platform.runtime.activity.dataentry.ImportDataRowsProperties;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.commons.util.LayoutUtil;
import com.drarara.ui.commons.util.widgets.IWidgetToolkit;
import com.drarara.ui.commons.util.widgets.NoFormWidgetToolkit;
import com.drarara.ui.commons.util.widgets.columnviewer.ColumnAutofitManager;
import com.drarara.ui.platform.data.i18n.Messages;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.PojoObservables;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

public class ImportDataRowsMappingPage extends WizardPage {

    /**
     * Created in createControl and disposed by a listener on the parent composite.
     */
    private DataBindingContext mDataBindingContext;
    /**
     * Columns are disposed and recreated on every refreshSampleTable call, so their number follows
     * the preview's column count.
     */
    private TableViewer mFilePreViewer;
    private ColumnAutofitManager mAutofitManager;
    /**
     * Created in the constructor and never replaced; setMapping copies into it, so the bindings,
     * label providers and content provider built on it keep seeing the page's current mapping.
     */
    private ImportDataRowsProperties mMapping;
    private IDataAccessContext mDataAccessContext;

    private IImportTarget mImportTarget;
    private IImportSource mImportSource;
    /**
     * Stays null until setPreview is called; while it is null, refreshSampleTable creates no
     * columns and sets no input.
     */
    private IImportPreview mPreview = null;
    /**
     * The sort state is passed to every picker and read back when it closes with OK, so the picker
     * reopens with the last sort the user chose.
     */
    private String mSortColumnName = "";
    private boolean mSortReverse = false;
    /**
     * Starts as FALSE, so isSaveSettings can unbox it and the name field starts disabled.
     */
    private WritableValue mSaveSettings = new WritableValue(Boolean.FALSE, Boolean.class);
    private Text mSaveSettingsName;
    private Label mSaveSettingsLabel;
    private Button mBtnHeaderOption;

    /**
     * The mapping starts empty here; preview and source are supplied later through the setters.
     */
    protected ImportDataRowsMappingPage(IImportSource pImportSource, IImportTarget pImportTarget, IDataAccessContext pDataAccessContext) {
        super(ImportDataRowsMappingPage.class.getSimpleName());
        this.mImportSource = pImportSource;
        this.mImportTarget = pImportTarget;
        this.mMapping = new ImportDataRowsProperties();
        this.mDataAccessContext = pDataAccessContext;
        setPageComplete(false);
    }

    @Override
    public void createControl(Composite pParent) {
        setTitle(Messages.getString("ImportDataRowsMappingPage_Title", RWT.getLocale()));
        setDescription(Messages.getString("ImportDataRowsMappingPage_Description", RWT.getLocale()));
        IWidgetToolkit toolKit = NoFormWidgetToolkit.instance();

        Composite topContent = new Composite(pParent, SWT.NONE);
        topContent.setLayout(LayoutUtil.createCompactGridLayout(1));
        topContent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        setControl(topContent);

        mDataBindingContext = new DataBindingContext();
        pParent.addDisposeListener(new DisposeListener() {
            @Override
            public void widgetDisposed(@SuppressWarnings("unused") DisposeEvent pEvent) {
                mDataBindingContext.dispose();
            }
        });

        // upperContent
        Composite upperContent = new Composite(topContent, SWT.NONE);
        // Four columns hold, in order, the header checkbox, an empty filler label, the guess
        // button and the clear button.
        GridLayout pageContentLayout = new GridLayout(4, false);
        pageContentLayout.marginHeight = 0;
        upperContent.setLayout(pageContentLayout);
        upperContent.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // headerOption
        mBtnHeaderOption = new Button(upperContent, SWT.CHECK);
        mBtnHeaderOption.setSelection(false);
        mBtnHeaderOption.setText(Messages.getString("ImportDataRowsMapping_HeaderOption", RWT.getLocale()));
        // The two-way binding writes the checkbox state into mMapping's useHeader property.
        IObservableValue pojoUseHeader = PojoObservables.observeValue(mMapping, "useHeader");
        mDataBindingContext.bindValue(SWTObservables.observeSelection(mBtnHeaderOption), pojoUseHeader);

        // bind the refresh of the sample table to the mapping
        pojoUseHeader.addValueChangeListener(new IValueChangeListener() {
            @Override
            public void handleValueChange(@SuppressWarnings("unused") ValueChangeEvent pEvent) {
                refreshSampleTable();
            }
        });

        // This empty label grabs the extra horizontal space and pushes both buttons to the right
        // edge.
        toolKit.createLabel(upperContent, "").setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // guess headers
        Button btnGuessHeaders = new Button(upperContent, SWT.PUSH);
        btnGuessHeaders.setText(Messages.getString("ImportDataRowsMapping_Guess", RWT.getLocale()));
        btnGuessHeaders.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(@SuppressWarnings("unused") SelectionEvent pE) {
                // Guessing runs only when the preview has at least one row.
                if (mMapping != null && mPreview.getRows().size() > 0) {
                    mMapping.guessMapping(mPreview, mImportTarget);
                    refreshSampleTable();
                    // updateButtons makes the wizard query isPageComplete again, because the guess
                    // may have mapped the source ID column.
                    getWizard().getContainer().updateButtons();
                }

            }

        });
        // clear all mapping
        Button btnClearMappings = new Button(upperContent, SWT.PUSH);
        btnClearMappings.setText(Messages.getString("ImportDataRowsMapping_ClearAll", RWT.getLocale()));

        btnClearMappings.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(@SuppressWarnings("unused") SelectionEvent pE) {
                // The clear runs only if the user confirms the dialog; cancelling leaves the
                // mapping untouched.
                boolean result = MessageDialog.openConfirm(getShell(),
                        Messages.getString("ImportDataRowsMapping_ConfirmClearTitle", RWT.getLocale()),
                        Messages.getString("ImportDataRowsMapping_ConfirmClearMessage", RWT.getLocale()));
                if (result) {
                    mMapping.clearAll();
                    refreshSampleTable();
                    getWizard().getContainer().updateButtons();
                }
            }
        });

        upperContent.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        // lower content

        Composite lowerContent = new Composite(topContent, SWT.NONE);
        GridLayout lowerContentLayout = new GridLayout(1, false);
        lowerContentLayout.marginHeight = 0;
        lowerContent.setLayout(lowerContentLayout);
        lowerContent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        toolKit.createLabel(lowerContent, Messages.getString("ImportDataRowsMapping_Mappings", RWT.getLocale()));

        // preview table
        this.mFilePreViewer = new TableViewer(lowerContent, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        this.mAutofitManager = new ColumnAutofitManager(this.mFilePreViewer);
        // add mouse listener

        refreshSampleTable();
        this.mFilePreViewer.getTable().addMouseListener(new MouseListener() {

            @Override
            public void mouseUp(MouseEvent pE) {
                // Converts the click position into a viewer cell; a click outside any cell gives
                // null and opens nothing.
                ViewerCell cell = mFilePreViewer.getCell(new Point(pE.x, pE.y));
                if (cell != null) {
                    Object element = cell.getElement();
                    int columnIndex = cell.getColumnIndex();
                    // The picker opens only for rows whose element is the mapping object, and only
                    // when the preview has rows; the clicked column index selects which source
                    // column gets mapped.
                    if (element instanceof ImportDataRowsProperties && mPreview.getRows().size() > 0) {
                        ImportDataRowsMappingPicker picker = new ImportDataRowsMappingPicker(getShell(), mImportTarget, mPreview,
                                mMapping, columnIndex, mDataAccessContext, mSortColumnName, mSortReverse);
                        // The sort state is kept after any OK, even when the picker returns no
                        // attributes and the mapping stays unchanged.
                        if (picker.open() == Window.OK) {
                            mSortColumnName = picker.getSortColumnName();
                            mSortReverse = picker.isSortReverse();
                            if (picker.getCurrentAttributes() != null) {
                                // The attributes the picker started with are removed from this
                                // column first, then the chosen ones are set, so attributes the
                                // user deselected do not stay mapped.
                                mMapping.clearMapping(columnIndex, picker.getInitialSet());
                                mMapping.setMapping(columnIndex, picker.getCurrentAttributes());
                            }
                            refreshSampleTable();
                            getWizard().getContainer().updateButtons();
                        }
                    }
                }
                // The selection is cleared after every click, so no row stays highlighted, whether
                // or not the picker opened.
                mFilePreViewer.setSelection(StructuredSelection.EMPTY);

            }

            @Override
            public void mouseDown(@SuppressWarnings("unused") MouseEvent pE) {
                // do nothing
            }

            @Override
            public void mouseDoubleClick(@SuppressWarnings("unused") MouseEvent pE) {
                // do nothing
            }
        });

        Composite saveSettings = new Composite(topContent, SWT.NONE);
        // Three columns hold the checkbox, its label and the settings-name text field.
        GridLayout saveSettingsLayout = new GridLayout(3, false);
        saveSettings.setLayout(saveSettingsLayout);
        saveSettings.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        Button saveSettingsCheckBox = toolKit.createButton(saveSettings, "", SWT.CHECK);
        this.mDataBindingContext.bindValue(SWTObservables.observeSelection(saveSettingsCheckBox), this.mSaveSettings);
        mSaveSettingsLabel = toolKit.createLabel(saveSettings, Messages.getString("ImportDataRowsMapping_SaveSettings", RWT.getLocale()));
        mSaveSettingsName = toolKit.createText(saveSettings, SWT.SINGLE);
        mSaveSettingsName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        mSaveSettingsName.setEnabled(false);
        mSaveSettingsLabel.setEnabled(false);
        // The label and name field follow the checkbox, and start disabled to match the initial
        // FALSE.
        this.mSaveSettings.addValueChangeListener(new IValueChangeListener() {

            @Override
            public void handleValueChange(@SuppressWarnings("unused") ValueChangeEvent pEvent) {
                mSaveSettingsName.setEnabled((Boolean) mSaveSettings.getValue());
                mSaveSettingsLabel.setEnabled((Boolean) mSaveSettings.getValue());
            }
        });

    }

    /**
     * Rebuilds the preview table from mPreview and mMapping and updates the page's error message.
     * For example, a preview with 5 columns and 3 rows yields 5 centred columns, each titled by
     * getHeader with the current useHeader flag.
     */
    protected void refreshSampleTable() {
        GridData tableLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);

        int nbCol = 0;
        if (mImportSource != null) {
            if (mPreview != null) {
                nbCol = mPreview.getNumberOfColumns();
                // Old columns are disposed before new ones are created, because the new preview
                // may have a different column count.
                for (TableColumn c : mFilePreViewer.getTable().getColumns()) {
                    c.dispose();
                }
                int nbRows = mPreview.getRows().size();
                for (int i = 0; i <nbCol; i++) {
                    TableViewerColumn col = new TableViewerColumn(mFilePreViewer, SWT.CENTER);
                    // Titles are set only when there is at least one row, so an empty preview
                    // gives untitled columns.
                    if (nbRows > 0) {
                        col.getColumn().setText(mPreview.getHeader(mMapping.isUseHeader(), i));
                    }
                    // Each label provider gets its column index i, so it can render that column's
                    // cell and its mapping.
                    col.setLabelProvider(new ImportDataRowsMappingLabelProvider(mFilePreViewer, mMapping, i));
                }

                ImportDataRowsContentProvider importContent = new ImportDataRowsContentProvider(nbCol, mMapping);
                // The input is reset to null before the content provider is swapped, so the new
                // provider receives the preview as a fresh input when setInput runs.
                if (mFilePreViewer.getInput() != null) {
                    mFilePreViewer.setInput(null);
                }
                mFilePreViewer.setContentProvider(importContent);
                mFilePreViewer.setInput(mPreview);
                // Column widths are fitted only after the new content is in place.
                mAutofitManager.fitColumns();
            }

        } else {
            // Without an import source the table's layout data gets a horizontal span of 0.
            tableLayoutData.horizontalSpan = 0;
        }

        ColumnViewerToolTipSupport.enableFor(mFilePreViewer);
        this.mFilePreViewer.getTable().setLayoutData(tableLayoutData);
        this.mFilePreViewer.getTable().setLinesVisible(true);
        this.mFilePreViewer.getTable().setHeaderVisible(true);

        // With the SELECT_COLUMN option, leaving the target's source ID unmapped shows the
        // description plus a warning naming that ID as an error; otherwise the message is cleared.
        if (mMapping.getIDOptionSelected() == ImportDataRowsProperties.IDOption.SELECT_COLUMN && !mMapping.isMapped(mImportTarget.getSourceID())) {
            setMessage(Messages.getString("ImportDataRowsMappingPage_Description", RWT.getLocale()) + "\n"
                    + Messages.getString("ImportDataRowsMappingPage_Warning", RWT.getLocale(), mImportTarget.getSourceID()), WizardPage.ERROR);
        } else {
            setMessage(null);
        }

    }

    /**
     * @return the mMapping
     */
    public ImportDataRowsProperties getMapping() {
        return this.mMapping;
    }

    /** Set the mapping, the instance will be DUPLICATED !
     * @param pMapping
     */
    public void setMapping(ImportDataRowsProperties pMapping) {
        mMapping.duplicate(pMapping);
    }

    @Override
    public boolean isPageComplete() {
        // The page is complete with the ALL_NEW option, or when the target's source ID is mapped
        // to a column. For example, SELECT_COLUMN with the ID still unmapped returns false, which
        // is the same case in which refreshSampleTable shows its error.
        if (mMapping.getIDOptionSelected() == ImportDataRowsProperties.IDOption.ALL_NEW) {
            return true;
        } else if (mMapping.isMapped(mImportTarget.getSourceID())) {
            return true;
        }
        return false;
    }

    public void setSource(IImportSource pImportSource) {
        this.mImportSource = pImportSource;
    }

    /**
     * @param pPreview the preview to set
     */
    public void setPreview(IImportPreview pPreview) {
        // Only stores the preview; the table shows it at the next refreshSampleTable call.
        this.mPreview = pPreview;
    }

    public boolean isSaveSettings() {
        // The cast cannot meet null here, because the value starts as FALSE and changes only
        // through the checkbox binding.
        return ( (Boolean) mSaveSettings.getValue());
    }

    public String getSaveSettingsName() {
        // Surrounding whitespace is trimmed, so a name of only spaces comes back as an empty
        // string.
        return mSaveSettingsName.getText().trim();
    }

    public void setUseHeaderOption(boolean pUse) {
        // The checkbox is created in createControl, so this may be called only after the page's
        // controls exist.
        mBtnHeaderOption.setSelection(pUse);
    }
}
