/*
 * Shows a preview of imported rows as a table and lets the user map each source column to target
 * attributes. The page keeps one ImportDataRowsProperties mapping. The header checkbox, the guess
 * and clear buttons and the cell picker all change that mapping and then call refreshSampleTable,
 * which rebuilds the table columns from the current preview and sets the page message.
 * isPageComplete reads the same mapping, so each change is followed by updateButtons on the wizard
 * container. Guessing and cell clicks read rows from mPreview, so the wizard is expected to call
 * setPreview before the user reaches them.
 */
package com.drarara.mdm.dataui.dataentry.imp;

import com.drarara.platform.runtime.activity.dataentry.IImportPreview;
import com.drarara.platform.runtime.activity.dataentry.IImportSource;
import com.drarara.platform.runtime.activity.dataentry.IImportTarget;
import com.drarara.platform.runtime.activity.dataentry.ImportDataRowsProperties;
import com.drarara.platform.runtime.activity.dataentry.ImportDataRowsProperties.IDOption;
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
import org.eclipse.jface.dialogs.DialogPage;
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

public class ImportDataMappingPage extends WizardPage {

    private DataBindingContext mDataBindingContext;

    private TableViewer mFilePreViewer;
    private ColumnAutofitManager mAutofitManager;
    /**
     * Assigned only in the constructor. setMapping hands the given mapping to duplicate on this
     * instance instead of reassigning the field, so the useHeader binding and the label providers
     * keep working on the same object.
     */
    private ImportDataRowsProperties mMapping;

    private IDataAccessContext mDataAccessContext;

    private IImportTarget mImportTarget;
    private IImportSource mImportSource;
    /**
     * Stays null until setPreview is called; while it is null, refreshSampleTable builds no
     * columns and sets no content.
     */
    private IImportPreview mPreview = null;

    /**
     * Sort state shared between picker dialogs: it is passed into each new picker and read back
     * after OK, so the next picker opens with the last sort the user chose.
     */
    private String mSortColumnName = "";
    private boolean mSortReverse = false;

    /**
     * Starts at FALSE, which matches the name field and label being created disabled.
     */
    private WritableValue mSaveSettings = new WritableValue(Boolean.FALSE, Boolean.class);
    private Text mSaveSettingsName;
    private Label mSaveSettingsLabel;

    private Button mBtnHeaderOption;

    /**
     * Create the page.
     */
    protected ImportDataMappingPage(final IImportSource pImportSource,
            final IImportTarget pImportTarget,
            final IDataAccessContext pDataAccessContext) {
        super(ImportDataMappingPage.class.getSimpleName());

        mImportSource = pImportSource;
        mImportTarget = pImportTarget;
        mMapping = new ImportDataRowsProperties();
        mDataAccessContext = pDataAccessContext;

        setPageComplete(false);
    }

    /**
     * Create contents of the page.
     *
     * @param pParent
     */
    @Override
    public void createControl(final Composite pParent) {
        setTitle(Messages.getString("ImportDataRowsMappingPage_Title", RWT.getLocale()));
        setDescription(Messages.getString("ImportDataRowsMappingPage_Description", RWT.getLocale()));

        IWidgetToolkit toolKit = NoFormWidgetToolkit.instance();

        Composite topContent = new Composite(pParent, SWT.NONE);
        topContent.setLayout(LayoutUtil.createCompactGridLayout(1));
        topContent.setLayoutData(new GridData(GridData.FILL_BOTH));
        setControl(topContent);
        // Created after setControl and released through the dispose listener on the parent, so the
        // bindings made below end with the page's widgets.
        mDataBindingContext = new DataBindingContext();

        pParent.addDisposeListener(new DisposeListener() {
            @Override
            public void widgetDisposed(final DisposeEvent pEvent) {
                mDataBindingContext.dispose();
            }
        });

        Composite upperContent = new Composite(topContent, SWT.NONE);
        GridLayout pageContentLayout = new GridLayout(4, false);
        pageContentLayout.marginHeight = 0;
        upperContent.setLayout(pageContentLayout);

        upperContent.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        mBtnHeaderOption = new Button(upperContent, SWT.CHECK);
        mBtnHeaderOption.setSelection(false);
        mBtnHeaderOption.setText(Messages.getString("ImportDataRowsMapping_HeaderOption", RWT.getLocale()));
        // Observes the useHeader property of the mapping itself. The listener below fires on
        // changes to that property, and the table is rebuilt so column titles are recomputed with
        // the new isUseHeader value.
        IObservableValue pojoUseHeader = PojoObservables.observeValue(mMapping, "useHeader");
        mDataBindingContext.bindValue(SWTObservables.observeSelection(mBtnHeaderOption), pojoUseHeader);
        pojoUseHeader.addValueChangeListener(new IValueChangeListener() {

            @Override
            public void handleValueChange(final ValueChangeEvent pEvent) {
                refreshSampleTable();
            }
        });

        // An empty label that fills the horizontal space, pushing the two push buttons to the
        // right of the four-column row.
        toolKit.createLabel(upperContent, "").setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        Button btnGuessHeaders = new Button(upperContent, SWT.PUSH);
        btnGuessHeaders.setText(Messages.getString("ImportDataRowsMapping_Guess", RWT.getLocale()));
        btnGuessHeaders.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(final SelectionEvent pE) {
                if (mMapping != null) {
                    // Guessing is attempted only when the preview has at least one row. Afterwards
                    // updateButtons makes the wizard ask isPageComplete again, since a guess may
                    // map the source ID column.
                    if (mPreview.getRows().size() > 0) {
                        mMapping.guessMapping(mPreview, mImportTarget);
                        refreshSampleTable();
                        getWizard().getContainer().updateButtons();
                    }
                }

            }
        });

        Button btnClearMappings = new Button(upperContent, SWT.PUSH);
        btnClearMappings.setText(Messages.getString("ImportDataRowsMapping_ClearAll", RWT.getLocale()));
        btnClearMappings.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(final SelectionEvent pE) {
                // openConfirm returns true only when the user accepts, so cancelling leaves the
                // mapping as it is.
                boolean result = MessageDialog.openConfirm(
                        getShell(),
                        Messages.getString("ImportDataRowsMapping_ConfirmClearTitle", RWT.getLocale()),
                        Messages.getString("ImportDataRowsMapping_ConfirmClearMessage", RWT.getLocale()));
                if (result) {
                    mMapping.clearAll();
                    refreshSampleTable();
                    getWizard().getContainer().updateButtons();
                }
            }
        });

        upperContent.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        Composite lowerContent = new Composite(topContent, SWT.NONE);
        GridLayout lowerContentLayout = new GridLayout(1, false);
        lowerContentLayout.marginHeight = 0;
        lowerContent.setLayout(lowerContentLayout);
        lowerContent.setLayoutData(new GridData(GridData.FILL_BOTH));

        toolKit.createLabel(lowerContent, Messages.getString("ImportDataRowsMapping_Mappings", RWT.getLocale()));

        mFilePreViewer = new TableViewer(lowerContent, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
        // The viewer and the autofit manager must exist before the first refreshSampleTable call,
        // because that method uses the viewer on every path and calls fitColumns when a preview is
        // set.
        mAutofitManager = new ColumnAutofitManager(mFilePreViewer);
        refreshSampleTable();

        mFilePreViewer.getTable().addMouseListener(new MouseListener() {

            @Override
            public void mouseUp(final MouseEvent pE) {
                // Converts the click position to a cell; getCell returns null when the point is
                // outside any cell, and then nothing opens.
                ViewerCell cell = mFilePreViewer.getCell(new Point(pE.x, pE.y));
                if (cell != null) {
                    Object element = cell.getElement();
                    int columnIndex = cell.getColumnIndex();
                    // Only rows whose element is an ImportDataRowsProperties open the picker. The
                    // clicked column index tells the picker which source column is being mapped.
                    if (element instanceof ImportDataRowsProperties) {
                        if (mPreview.getRows().size() > 0) {
                            ImportDataMappingPicker picker = new ImportDataMappingPicker(getShell(),
                                    mImportTarget,
                                    mPreview,
                                    mMapping,
                                    columnIndex,
                                    mDataAccessContext,
                                    mSortColumnName,
                                    mSortReverse);

                            if (picker.open() == Window.OK) {

                                // The sort state is kept after every OK, even when no attributes
                                // were returned.
                                mSortColumnName = picker.getSortColumnName();
                                mSortReverse = picker.isSortReverse();

                                // The old mapping for the column is cleared with the picker's
                                // initial set before the new attributes are set. When
                                // getCurrentAttributes is null, the mapping is left unchanged.
                                if (picker.getCurrentAttributes() != null) {
                                    mMapping.clearMapping(columnIndex, picker.getInitialSet());
                                    mMapping.setMapping(columnIndex, picker.getCurrentAttributes());
                                }

                                refreshSampleTable();
                                getWizard().getContainer().updateButtons();
                            }
                        }
                    }
                }

                // Runs after every mouse release, so a clicked row never stays highlighted.
                mFilePreViewer.setSelection(StructuredSelection.EMPTY);
            }

            @Override
            public void mouseDown(final MouseEvent pE) {
            }

            @Override
            public void mouseDoubleClick(final MouseEvent pE) {
            }
        });

        Composite saveSettings = new Composite(topContent, SWT.NONE);
        GridLayout saveSettingsLayout = new GridLayout(3, false);
        saveSettings.setLayout(saveSettingsLayout);
        saveSettings.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        Button saveSettingsCheckBox = toolKit.createButton(saveSettings, "", SWT.CHECK);
        // Ties the checkbox to mSaveSettings. The listener below turns the name field and label on
        // or off whenever that value changes.
        mDataBindingContext.bindValue(SWTObservables.observeSelection(saveSettingsCheckBox), mSaveSettings);

        mSaveSettingsLabel = toolKit.createLabel(saveSettings,
                Messages.getString("ImportDataRowsMapping_SaveSettings", RWT.getLocale()));
        mSaveSettingsName = toolKit.createText(saveSettings, SWT.SINGLE);
        mSaveSettingsName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        mSaveSettingsName.setEnabled(false);
        mSaveSettingsLabel.setEnabled(false);

        mSaveSettings.addValueChangeListener(new IValueChangeListener() {

            @Override
            public void handleValueChange(final ValueChangeEvent pEvent) {
                mSaveSettingsName.setEnabled((Boolean) mSaveSettings.getValue());
                mSaveSettingsLabel.setEnabled((Boolean) mSaveSettings.getValue());
            }
        });
    }

    /**
     * Rebuilds the preview table. When both a source and a preview are set, every existing column
     * is disposed and one centred column is created per preview column, each with a label provider
     * given its own index; a three-column preview gets providers for indexes 0, 1 and 2. Titles
     * come from getHeader only when the preview has rows. The page message is then updated from
     * the ID option.
     */
    protected void refreshSampleTable() {
        GridData tableLayoutData = new GridData(GridData.FILL_BOTH);

        int nbCol = 0;
        if (mImportSource != null) {

            if (mPreview != null) {
                nbCol = mPreview.getNumberOfColumns();

                // remove existing columns
                for (TableColumn c : mFilePreViewer.getTable().getColumns()) {
                    c.dispose();
                }

                // add new one
                int idxCol = 0;
                int nbRows = mPreview.getRows().size();
                for (int i = 0; i < nbCol; i++) {

                    TableViewerColumn col = new TableViewerColumn(mFilePreViewer, SWT.CENTER);
                    if (nbRows > 0) {
                        col.getColumn().setText(mPreview.getHeader(mMapping.isUseHeader(), i));
                    }
                    col.setLabelProvider(new ImportDataMappingLabelProvider(mFilePreViewer, mMapping, idxCol));
                    idxCol++;
                }

                // force refresh of content
                ImportDataContentProvider importContent = new ImportDataContentProvider(nbCol, mMapping);
                // The input is set to null before the new content provider is installed, and
                // mPreview is set again after, so the viewer reloads its rows through the provider
                // built for the current column count.
                if (mFilePreViewer.getInput() != null) {
                    mFilePreViewer.setInput(null);
                }
                mFilePreViewer.setContentProvider(importContent);
                mFilePreViewer.setInput(mPreview);
                // Column widths are recomputed only after the new content is in place.
                mAutofitManager.fitColumns();
            }
        } else {
            // With no import source, no columns are built and the table's layout data gets a
            // horizontal span of 0.
            tableLayoutData.horizontalSpan = 0;
        }
        ColumnViewerToolTipSupport.enableFor(mFilePreViewer);
        mFilePreViewer.getTable().setLayoutData(tableLayoutData);
        mFilePreViewer.getTable().setLinesVisible(true);
        mFilePreViewer.getTable().setHeaderVisible(true);

        // An error is shown only when the ID option is SELECT_COLUMN and the target's source ID is
        // not yet mapped. For example, after the user clears all mappings under SELECT_COLUMN, the
        // description gains a second line naming the source ID, and setMessage(null) removes it
        // once that ID is mapped again.
        if (mMapping.getIDOptionSelected() == IDOption.SELECT_COLUMN && !mMapping.isMapped(mImportTarget.getSourceID())) {
            setMessage(Messages.getString("ImportDataRowsMappingPage_Description", RWT.getLocale())
                    + "\n"
                    + Messages.getString("ImportDataRowsMappingPage_Warning", RWT.getLocale(),
                            mImportTarget.getSourceID()),
                    DialogPage.ERROR);
        } else {
            setMessage(null);
        }
    }

    public ImportDataRowsProperties getMapping() {
        return mMapping;
    }

    public void setMapping(final ImportDataRowsProperties pMapping) {
        // Copies into the existing mapping object; it does not refresh the table, so the new
        // values appear on the next refreshSampleTable call.
        mMapping.duplicate(pMapping);
    }

    @Override
    public boolean isPageComplete() {

        // Completion is computed from the mapping each time, not from the flag set in the
        // constructor. ALL_NEW is complete at once; any other option needs the target's source ID
        // to be mapped, which is the same test that drives the error message in
        // refreshSampleTable.
        if (mMapping.getIDOptionSelected() == IDOption.ALL_NEW) {
            return true;
        }

        if (mMapping.isMapped(mImportTarget.getSourceID())) {
            return true;
        }

        return false;
    }

    public void setSource(final IImportSource pImportSource) {
        mImportSource = pImportSource;
    }

    public IImportPreview getPreview() {
        return mPreview;
    }

    public void setPreview(final IImportPreview pPreview) {
        mPreview = pPreview;
    }

    public boolean isSaveSettings() {
        // Unboxes the value bound to the save checkbox, which starts as FALSE.
        return (Boolean) mSaveSettings.getValue();
    }

    public String getSaveSettingsName() {
        // Surrounding whitespace is dropped, so a name made only of spaces becomes empty. The text
        // field exists only after createControl has run.
        return mSaveSettingsName.getText().trim();
    }

    public void setUseHeaderOption(final boolean pUse) {
        // Changes the checkbox widget directly; the button is created in createControl, so this
        // may be called only after that.
        mBtnHeaderOption.setSelection(pUse);
    }
}
