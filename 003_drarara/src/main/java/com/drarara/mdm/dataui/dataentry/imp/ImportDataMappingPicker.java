/*
 * Lets the user pick which target attributes receive the values of one imported source column. The
 * constructor resolves the column's header and the possible attributes for the mapping's selected
 * ID option, then seeds one shared selection set from the names the mapping already targets for
 * that column. createDialogArea builds a toolbar, a checkbox table and a sorter. The toolbar
 * buttons, double-click and check changes all rewrite that same set, and the label provider reads
 * it live to draw conflict icons. The getters expose the chosen names, the initial names and the
 * last sort column and direction.
 */
package com.drarara.mdm.dataui.dataentry.imp;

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
 * The Import Data Mapping Picker permits to modify the mapping of an imported column. It displays a table with the possible target attributes. The imported values will
 * then be saved on the target elements that have been selected.
 */
public class ImportDataMappingPicker extends TitleAreaDialog {
	
	/**
	 * The index of the column to be mapped.
	 */
	private int mColumnIndex;
	/** the mapping */
	private ImportDataRowsProperties mMapping;
	/** the excel column currently selected */
	private String mCurrentColumnName;
	/** attributes selected */
	private Set<MappingAttribute> mSelectedAttributes = new HashSet<MappingAttribute>();
	/** the table viewer */
	private CheckboxTableViewer mappingViewer;
	/** the binding context */
	private DataBindingContext mDataBindingContext;
	/** the data access model */
	private IDataAccessModel mDataAccessModel;
	/** the automatic columns auto-adjustment */
	private ColumnAutofitManager mAutofitManager;
	
	/** the initial possible mapping attributes currently in the wizard (for a given excel column) */
	private Set<String> mInitialSet;

	/**
	 * Source of the possible mapping attributes, asked once in the constructor with the mapping's
	 * selected ID option.
	 */
	private IImportTarget mImportTarget;

	/**
	 * Gives the column header shown in the title and message.
	 */
	private IImportPreview mPreview;
	/** the sorted table column */
	private String mSortColumnName;
	/** the sort mode */
	private boolean mSortReverse;
	
	
	/**
	 * Looked up with the target names the mapping stores for this column, and passed as viewer
	 * input; ImportDataPickerContentProvider casts it to HashMap, so it must be one at runtime.
	 */
	private Map<String, MappingAttribute> mPossibleMappingAttributes;
	
	/**
	 * Constructor
	 * 
	 * @param pShell
	 *            The parent shell.
	 * @param pMapping
	 *            The Map Entries to map.
	 * @param pColumnIndex
	 *            The index of the column to be mapped.
	 * @param pSortColumnName
	 *            The sorted column.
	 * @param pSortReverse
	 *            The reverse mode.
	 */
	protected ImportDataMappingPicker(Shell pShell , 
			IImportTarget pImportTarget, 
			IImportPreview pPreview, 
			ImportDataRowsProperties pMapping, int pColumnIndex ,  IDataAccessContext pDataAccessContext, String pSortColumnName, boolean pSortReverse) {
		super(pShell);
		
		this.mImportTarget=pImportTarget;
		this.mPreview=pPreview;
		
		mMapping = pMapping;
		mColumnIndex = pColumnIndex;
		mDataAccessModel = pDataAccessContext.getDataAccessModel();
		// The header depends on whether the mapping treats the first row as a header, so the same
		// index can show different names.
		mCurrentColumnName =mPreview.getHeader(mMapping.isUseHeader(),mColumnIndex);
		
		
		// Must run before the seeding loop below, which resolves the initial names against this
		// map.
		mPossibleMappingAttributes=mImportTarget.getPossibleMappingAttributes(mMapping.getIDOptionSelected());
		
		// Lookups below map each initial name to its possible attribute; a name absent from the
		// map is not added to the selection.
		mInitialSet = mMapping.getTargetAttributes(mColumnIndex);
		if (mInitialSet != null) {
			for (String key : mInitialSet){
				MappingAttribute attr = mPossibleMappingAttributes.get(key);
				if (attr != null) {
					mSelectedAttributes.add(attr);
				}
			}
		}
		else{
			// An empty set instead of null keeps getInitialSet non-null and lets the label
			// provider call contains on it without a null check.
			mInitialSet = new HashSet<String>();
		}
		
		
		// Only stored here; applied after the table columns exist in createDialogArea.
		mSortColumnName = pSortColumnName;
		mSortReverse = pSortReverse;
	}
	
	@Override
	protected Point getInitialSize() {
		// Fixed size, ignoring the size the layout would compute.
		return new Point(960, 800);
	}
	
	@Override
	protected Control createDialogArea(Composite pParent) {
		final Composite parentContent = (Composite) super.createDialogArea(pParent);
		// Created per dialog area and disposed together with the parent composite by the listener
		// below.
		mDataBindingContext = new DataBindingContext();
		pParent.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent pEvent) {
				mDataBindingContext.dispose();
			}
		});
		
		// The column name is inserted into the localized window title and repeated as the
		// title-area message.
		getShell().setText(Messages.getString("ImportDataRowsMappingPicker_Title", RWT.getLocale(), mCurrentColumnName)); //$NON-NLS-1$
		setTitle(Messages.getString("ImportDataRowsMappingPicker_ExcelColumn", RWT.getLocale())); //$NON-NLS-1$
		setMessage(mCurrentColumnName);
		
		Composite pageContent = new Composite(parentContent, SWT.NONE);
		final GridLayout leftLayout = LayoutUtil.createCompactGridLayout(1);
		pageContent.setLayout(leftLayout);
		final GridData leftData = new GridData(GridData.FILL_BOTH);
		pageContent.setLayoutData(leftData);

		final ToolBar toolbar = new ToolBar(pageContent, SWT.FLAT | SWT.HORIZONTAL);
		toolbar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		ToolItem selectAllItem = new ToolItem(toolbar, SWT.PUSH);
		selectAllItem.setToolTipText(Messages.getString("ImportDataRowsMappingPicker_SelectAll", RWT.getLocale())); //$NON-NLS-1$
		selectAllItem.setImage(CommonIcons.SELECTALL.getImage());
		
		selectAllItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent pE) {
				// Adds every possible attribute to the shared selection set, then pushes the whole
				// set to the viewer.
				for (String key : mPossibleMappingAttributes.keySet()) {
					mSelectedAttributes.add(mPossibleMappingAttributes.get(key));
				}
				// Programmatic checking does not fire the check-state listener, so the set is
				// filled first and then pushed to the viewer.
				mappingViewer.setCheckedElements(mSelectedAttributes.toArray());
			}
		});
		
		ToolItem unSelectAllItem = new ToolItem(toolbar, SWT.PUSH);
		unSelectAllItem.setToolTipText(Messages.getString("ImportDataRowsMappingPicker_UnselectAll", RWT.getLocale())); //$NON-NLS-1$
		unSelectAllItem.setImage(CommonIcons.UNSELECTALL.getImage());
		
		unSelectAllItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent pE) {
				// Both steps are needed: unchecking in code does not notify the listener that
				// would otherwise rebuild the set.
				mSelectedAttributes.clear();
				mappingViewer.setAllChecked(false);
			}
		});
		
		
		// The viewer must exist before the columns, the autofit manager and the listeners that
		// refer to it.
		mappingViewer = CheckboxTableViewer.newCheckList(pageContent, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		mAutofitManager = new ColumnAutofitManager(mappingViewer);
		
		TableViewerColumn attrName = new TableViewerColumn(mappingViewer, SWT.NONE);
		attrName.getColumn().setText(Messages.getString("ImportDataRowsMappingPicker_AttrName", RWT.getLocale())); //$NON-NLS-1$

		TableViewerColumn attrLabel = new TableViewerColumn(mappingViewer, SWT.NONE);
		attrLabel.getColumn().setText(Messages.getString("ImportDataRowsMappingPicker_AttrLabel", RWT.getLocale())); //$NON-NLS-1$
		
		TableViewerColumn attrDescription = new TableViewerColumn(mappingViewer, SWT.NONE);
		attrDescription.getColumn().setText(Messages.getString("ImportDataRowsMappingPicker_AttrDescription", RWT.getLocale())); //$NON-NLS-1$
		
		// The provider gets the same set instances, not copies, so later changes to
		// mSelectedAttributes show up when rows are redrawn.
		mappingViewer.setLabelProvider(new ImportDataPickerLabelProvider(mDataAccessModel, mMapping, mSelectedAttributes, mInitialSet));
		
		mappingViewer.addDoubleClickListener(new IDoubleClickListener() {
			
			@Override
			public void doubleClick(DoubleClickEvent pEvent) {
				// Double-click replaces the whole selection with the clicked row and confirms at
				// once; for example, with A, B and C checked, double-clicking B leaves only B.
				IStructuredSelection selection = (IStructuredSelection) pEvent.getSelection();
				MappingAttribute attr = (MappingAttribute) selection.getFirstElement();
				
				mSelectedAttributes.clear();
				mSelectedAttributes.add(attr);
				okPressed();
				
			}
		});
		
		// The content provider must be set before setInput, which asks it for the rows.
		mappingViewer.setContentProvider(new ImportDataPickerContentProvider());
		
		mappingViewer.setInput(mPossibleMappingAttributes);
		// Initial checks come from the attributes seeded in the constructor; initial names with no
		// possible attribute stay unchecked.
		mappingViewer.setCheckedElements(mSelectedAttributes.toArray());
		
		// Called after the input is set so widths can fit the loaded rows.
		mAutofitManager.fitColumns();
		mappingViewer.getTable().setHeaderVisible(true);
		mappingViewer.getTable().setLayoutData(new GridData(GridData.FILL_BOTH));
		// Every non-null sort column, including the one applied below, is recorded by its header
		// text and direction, so the getters report the last sort; a null column leaves the
		// previous values.
		TableViewerSorter sortManager = new TableViewerSorter(mappingViewer) {
			@Override
			public void setSortColumn(TableColumn pColumn, boolean pReverse) {
				super.setSortColumn(pColumn, pReverse);
				if (pColumn != null) {
					mSortColumnName = pColumn.getText();
					mSortReverse = pReverse;
				}
			}
		};
		// Sort of columns
		sortManager.enabledSortForAllColumns();
		// Matches the stored name against the localized header texts; if none matches, the table
		// stays unsorted.
		for (TableColumn tableColumn : mappingViewer.getTable().getColumns()) {
			if (tableColumn.getText().equals(mSortColumnName)) {
				sortManager.setSortColumn(tableColumn, mSortReverse);
				break;
			}
		}
		
		
		
		// Added after the initial checks are set; each user check rebuilds the set from the
		// viewer, then refresh redraws every row so conflict icons follow the new selection.
		mappingViewer.addCheckStateListener(new ICheckStateListener() {
			
			@Override
			public void checkStateChanged(CheckStateChangedEvent pEvent) {
				mSelectedAttributes.clear();
				for (Object obj :  mappingViewer.getCheckedElements()) {
					mSelectedAttributes.add((MappingAttribute) obj);
				}
				mappingViewer.refresh();
			}
		});
		
		return parentContent;
	}

	
	/**
	 * Converts the selected attributes to their view attribute names; the result is a new set each
	 * call.
	 */
	public Set<String> getCurrentAttributes() {
		Set<String> returnSet = new HashSet<String>();
		for (MappingAttribute attr : mSelectedAttributes) {
			// initial targets that are not possible mapping attributes are not in the set
			if (attr != null) {
				returnSet.add(attr.getViewAttribute().getName());
			}
		}
		return returnSet;
	}
	

	/**
	 * Never null, since the constructor replaces a missing set with an empty one.
	 */
	public Set<String> getInitialSet() {
		return mInitialSet;
	}
	
	/**
	 * Header resolved once in the constructor.
	 */
	public String getCurrentColumnName () {
		return mCurrentColumnName;
	} 
	
	@Override
	protected boolean isResizable() {
		return true;
	}
	
	/**
	 * Header text of the last sort column, or the value passed to the constructor if no sort was
	 * set.
	 */
	public String getSortColumnName() {
		return mSortColumnName;
	}
	
	/**
	 * Direction stored together with the sort column name.
	 */
	public boolean isSortReverse() {
		return mSortReverse;
	}
	
}
