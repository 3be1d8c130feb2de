/*
 * Shows a dialog in which the user picks which target attributes one source column of an import
 * maps to. The constructor resolves the column's header, the possible attributes for the selected
 * ID option and the column's stored attribute names into a set of selected `MappingAttribute`
 * objects. `createDialogArea` builds a select-all / unselect-all toolbar and a checkbox table
 * whose check listener, buttons and double-click all change that one set in place. The label
 * provider holds the same set, so its icons follow the current selection after each refresh. After
 * the dialog closes, the caller reads the chosen names, the initial names and the sort state from
 * the getters.
 */
package com.drarara.ui.platform.data.activity.dataentry.imp;

import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.platform.runtime.activity.dataentry.IImportPreview;
import com.drarara.platform.runtime.activity.dataentry.IImportTarget;
import com.drarara.platform.runtime.activity.dataentry.ImportDataRowsProperties;
import com.drarara.platform.runtime.activity.dataentry.MappingAttribute;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.commons.util.LayoutUtil;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.widgets.columnviewer.ColumnAutofitManager;
import com.drarara.ui.commons.util.widgets.columnviewer.TableViewerSorter;
import com.drarara.ui.platform.data.i18n.Messages;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Dialog prompting the user to associate a source (Excel) column with one (or
 * many) target attributes
 *
 */
public class ImportDataRowsMappingPicker extends TitleAreaDialog {

    /**
     * Index of the source column being mapped; it is used both for the preview header and for
     * reading this column's stored target attributes.
     */
    private int mColumnIndex;

    private ImportDataRowsProperties mMapping;

    /** Name of the Excel column we wish to import */
    private String mCurrentColumnName;

    /**
     * This set instance is handed to the label provider, so it is only ever cleared and refilled,
     * never reassigned; a new set would leave the icons reading stale data.
     */
    private Set<MappingAttribute> mSelectedAttributes = new HashSet<MappingAttribute>();

    private CheckboxTableViewer mappingViewer;
    private DataBindingContext mDataBindingContext;
    private IDataAccessModel mDataAccessModel;
    private ColumnAutofitManager mAutofitManager;

    /** Original mapping */
    private Set<String> mInitialSet;

    private IImportTarget mImportTarget;
    private IImportPreview mPreview;

    /**
     * Sort column is kept by its header text and restored in `createDialogArea` by matching that
     * text; the sorter override updates it whenever the user sorts.
     */
    private String mSortColumnName;
    private boolean mSortReverse;
    /**
     * Keyed by attribute name, as the lookups of stored names show. It is also the viewer input,
     * and the content provider casts that input to `HashMap`, so a different `Map` type here would
     * fail when the table is filled.
     */
    private Map<String, MappingAttribute> mPossibleMappingAttributes;

    protected ImportDataRowsMappingPicker(Shell pShell,
            final IImportTarget pImportTarget, IImportPreview pPreview,
            ImportDataRowsProperties pMapping, int pColumnIndex,
            IDataAccessContext pDataAccessContext, String pSortColumnName,
            boolean pSortReverse) {

        super(pShell);
        mImportTarget = pImportTarget;
        this.mPreview = pPreview;
        mMapping = pMapping;
        mColumnIndex = pColumnIndex;
        mDataAccessModel = pDataAccessContext.getDataAccessModel();
        // The header text depends on whether the first row is used as a header, so the same column
        // index can yield different names.
        mCurrentColumnName = mPreview.getHeader(mMapping.isUseHeader(),
                mColumnIndex);

        // The candidate attributes depend on the ID option currently selected in the mapping
        // properties.
        mPossibleMappingAttributes = mImportTarget.getPossibleMappingAttributes(mMapping.getIDOptionSelected());

        // Null when this column has no entry in the mapping yet; that case is handled below.
        mInitialSet = mMapping.getTargetAttributes(mColumnIndex);

        if (mInitialSet != null) {
            for (String key : mInitialSet) {
                // A stored name missing from the possible attributes is skipped, so the selection
                // never holds null entries.
                MappingAttribute attr = mPossibleMappingAttributes.get(key);
                // For example, stored names {"A","X"} with only "A" possible select just A; "X" is
                // dropped and never reaches the table.
                if (attr != null) {
                    mSelectedAttributes.add(attr);
                }
            }
        } else {
            // If mInitialSet is null then the mapping column may be missing
            // from the import mapping properties
            mInitialSet = new HashSet<String>();
        }
        mSortColumnName = pSortColumnName;
        mSortReverse = pSortReverse;
    }

    @Override
    protected Point getInitialSize() {
        // Fixed initial size, independent of how many attributes are listed; the dialog stays
        // resizable.
        return new Point(960, 800);
    }

    @Override
    protected Control createDialogArea(Composite pParent) {
        Composite parentContent = (Composite) super.createDialogArea(pParent);
        // A new binding context is created with each dialog area and disposed together with the
        // parent composite.
        mDataBindingContext = new DataBindingContext();
        pParent.addDisposeListener(new DisposeListener() {
            @Override
            public void widgetDisposed(DisposeEvent pEvent) {
                mDataBindingContext.dispose();
            }
        });

        // The shell title is formatted with the source column name; the message area repeats that
        // name under the title.
        getShell().setText(
                Messages.getString("ImportDataRowsMappingPicker_Title", //$NON-NLS-1$
                        RWT.getLocale(), mCurrentColumnName));
        setTitle(Messages.getString("ImportDataRowsMappingPicker_ExcelColumn", //$NON-NLS-1$
                RWT.getLocale()));
        setMessage(mCurrentColumnName);

        Composite pageContent = new Composite(parentContent, SWT.NONE);
        GridLayout leftLayout = LayoutUtil.createCompactGridLayout(1);
        pageContent.setLayout(leftLayout);
        GridData leftData = new GridData(GridData.FILL_BOTH);
        pageContent.setLayoutData(leftData);

        // "Select-all/Unselect-all" toolbar
        ToolBar toolbar = new ToolBar(pageContent, SWT.FLAT | SWT.HORIZONTAL);
        toolbar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        ToolItem selectAllItem = new ToolItem(toolbar, SWT.PUSH);
        selectAllItem.setToolTipText(Messages.getString(
                "ImportDataRowsMappingPicker_SelectAll", RWT.getLocale())); //$NON-NLS-1$
        selectAllItem.setImage(CommonIcons.SELECTALL.getImage());
        // Select-all adds every possible attribute; because the selection is a set, attributes
        // that are already checked are not duplicated.
        selectAllItem.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent pE) {
                // Add all attributes to set and check them
                for (String key : mPossibleMappingAttributes.keySet()) {
                    mSelectedAttributes.add(mPossibleMappingAttributes.get(key));
                }
                // The whole checked state is pushed to the viewer from the set, so the set is what
                // determines the result.
                mappingViewer.setCheckedElements(mSelectedAttributes.toArray());
            }
        });

        ToolItem unSelectAllItem = new ToolItem(toolbar, SWT.PUSH);
        unSelectAllItem.setToolTipText(Messages.getString(
                "ImportDataRowsMappingPicker_UnselectAll", RWT.getLocale())); //$NON-NLS-1$
        unSelectAllItem.setImage(CommonIcons.UNSELECTALL.getImage());
        // Unselect-all empties the set and unchecks every row, so OK then returns an empty set of
        // names.
        unSelectAllItem.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent pE) {
                // Clear set and uncheck all
                mSelectedAttributes.clear();
                mappingViewer.setAllChecked(false);
            }
        });

        // Mapping list table
        mappingViewer = CheckboxTableViewer.newCheckList(pageContent,
                SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        // The autofit manager wraps the viewer before the columns exist; `fitColumns` is called
        // once the input is set.
        mAutofitManager = new ColumnAutofitManager(mappingViewer);

        TableViewerColumn attrName = new TableViewerColumn(mappingViewer,
                SWT.NONE);
        attrName.getColumn().setText(
                Messages.getString("ImportDataRowsMappingPicker_AttrName", //$NON-NLS-1$
                        RWT.getLocale()));
        TableViewerColumn attrLabel = new TableViewerColumn(mappingViewer,
                SWT.NONE);
        attrLabel.getColumn().setText(
                Messages.getString("ImportDataRowsMappingPicker_AttrLabel", //$NON-NLS-1$
                        RWT.getLocale()));
        TableViewerColumn attrDescription = new TableViewerColumn(
                mappingViewer, SWT.NONE);
        attrDescription
                .getColumn()
                .setText(
                        Messages.getString(
                                "ImportDataRowsMappingPicker_AttrDescription", //$NON-NLS-1$
                                RWT.getLocale()));

        // Label provider marks attributes with an icon according to their
        // existing mappings
        mappingViewer.setLabelProvider(new ImportDataRowsPickerLabelProvider(
                mDataAccessModel, mMapping, mSelectedAttributes, mInitialSet));

        // Enable double click for easier mapping
        mappingViewer.addDoubleClickListener(new IDoubleClickListener() {

            @Override
            public void doubleClick(DoubleClickEvent pEvent) {
                // Double-click replaces the whole selection with the clicked attribute and closes
                // with OK. `getCurrentAttributes` then returns just that one name, even if other
                // rows were checked.
                IStructuredSelection selection = (IStructuredSelection) pEvent
                        .getSelection();
                MappingAttribute attr = (MappingAttribute) selection
                        .getFirstElement();
                // Replace current selection by selected attribute
                mSelectedAttributes.clear();
                mSelectedAttributes.add(attr);
                okPressed();
            }
        });

        // The content provider must be in place before `setInput`, because the viewer asks it for
        // the elements when the input is set.
        mappingViewer.setContentProvider(new ImportDataRowsPickerContentProvider());
        mappingViewer.setInput(mPossibleMappingAttributes);
        // The initial checks are applied only after the rows exist, since checking needs the table
        // items.
        mappingViewer.setCheckedElements(mSelectedAttributes.toArray());
        mAutofitManager.fitColumns();
        mappingViewer.getTable().setHeaderVisible(true);
        mappingViewer.getTable().setLayoutData(
                new GridData(GridData.FILL_BOTH));
        // The override stores the header text and direction only when a real column is passed, so
        // a call with null keeps the last saved sort.
        TableViewerSorter sortManager = new TableViewerSorter(mappingViewer) {
            @Override
            public void setSortColumn(TableColumn pColumn, boolean pReverse) {
                super.setSortColumn(pColumn, pReverse);
                // keep column name and reverse flag so the sorting can be
                // restored later
                if (pColumn != null) {
                    mSortColumnName = pColumn.getText();
                    mSortReverse = pReverse;
                }
            }

        };

        // The saved sort is restored by comparing header texts. If no column matches, for instance
        // when the name is null or the locale changed the headers, no sort is applied.
        sortManager.enabledSortForAllColumns();
        for (TableColumn tableColumn : mappingViewer.getTable().getColumns()) {
            if (tableColumn.getText().equals(mSortColumnName)) {
                sortManager.setSortColumn(tableColumn, mSortReverse);
                break;
            }
        }

        // Listen to checkboxes and update the set on every check/uncheck
        mappingViewer.addCheckStateListener(new ICheckStateListener() {

            // Each check change rebuilds the set from all checked rows instead of applying the one
            // change. The refresh then makes the label provider recompute its conflict icons.
            @Override
            public void checkStateChanged(CheckStateChangedEvent pEvent) {
                mSelectedAttributes.clear();
                for (Object obj : mappingViewer.getCheckedElements()) {
                    mSelectedAttributes.add((MappingAttribute) obj);
                }
                mappingViewer.refresh();

            }
        });

        return parentContent;
    }

    /**
     * Returns a new set of view-attribute names on each call, so callers can change it without
     * touching the dialog's selection.
     */
    public Set<String> getCurrentAttributes() {
        Set<String> returnSet = new HashSet<String>();
        for (MappingAttribute attr : mSelectedAttributes) {
            returnSet.add(attr.getViewAttribute().getName());
        }
        return returnSet;
    }

    /**
     * Never null: the constructor replaces a missing entry with an empty set.
     */
    public Set<String> getInitialSet() {
        return mInitialSet;
    }

    public String getCurrentColumnName() {
        return mCurrentColumnName;
    }

    @Override
    protected boolean isResizable() {
        return true;
    }

    /**
     * Together with `isSortReverse`, lets the caller carry the sort over to the next picker it
     * opens.
     */
    public String getSortColumnName() {
        return mSortColumnName;
    }

    public boolean isSortReverse() {
        return mSortReverse;
    }
}
