/*
 * Shows a list of filters in a two-column table where each filter's enabled flag can be toggled
 * and its name edited in place, and where filters can be added, deleted or edited through wizards
 * that the adapter builds. Checkbox and name edits are held per filter in a change map, and every
 * table read checks that map before asking the adapter. Add, delete and edit change the shared
 * list and the map directly. commit must run afterwards to write pending flags and names to the
 * filters still in the list. A wizard result that is not to be persisted is kept aside as the
 * quick filter instead of joining the list.
 */
package com.drarara.ui.platform.console.wizards;

import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.images.ButtonImages;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.platform.console.dsql.IFilterGenericAdapter;
import com.drarara.ui.platform.console.i18n.Messages;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class ManageFilterPage <T> extends WizardPage {

	/**
	 * This same list object is the table's input, so changing it and calling refresh is how rows
	 * appear and disappear.
	 */
	private List<T> mFilters;
	private TableViewer mTableViewer;
	/**
	 * A pending edit for one filter; both fields are filled when the entry is created, so commit
	 * can always write flag and name together.
	 */
	private class TemporaryFilterChange {
		private boolean mEnabled;
		private String mFilterName;
	}

	/**
	 * Set when an add or edit wizard returns a filter that is not to be persisted; only the last
	 * such result is kept, and it stays null otherwise.
	 */
	private T mQuickFilter = null;

	T getQuickFilter() {
		return mQuickFilter;
	}
	private IFilterGenericAdapter<T> mFilterTools;

	/**
	 * Keyed by the filter objects, so lookups rely on their equals and hashCode; a missing key or
	 * a null value means the adapter's current values are shown.
	 */
	private Map<T, TemporaryFilterChange> mChangeMap = new HashMap<>();

	protected ManageFilterPage(List<T> pFilters, IFilterGenericAdapter<T> pTools) {
		super("ManageUserFilters");
		mFilters = pFilters;
		mFilterTools = pTools;
	}

	private boolean isFilterEnable(T filter) {
		TemporaryFilterChange tempChange = mChangeMap.get(filter);
		if(tempChange == null) {
			return mFilterTools.isFilterEnabled(filter);

		}
		return tempChange.mEnabled;
	}

	/**
	 * A new entry copies the adapter's current name so that commit, which writes both fields,
	 * leaves the name as it was.
	 */
	private void setFilterEnable(T filter, boolean pEnabled) {
		TemporaryFilterChange tempChange = mChangeMap.get(filter);
		if(tempChange == null) {
			tempChange = new TemporaryFilterChange();
			mChangeMap.put(filter, tempChange);
			tempChange.mFilterName = mFilterTools.getFilterName(filter);
		}
		tempChange.mEnabled = pEnabled;
	}

	private String getFilterName(T filter) {
		TemporaryFilterChange tempChange = mChangeMap.get(filter);
		if(tempChange == null) {
			return mFilterTools.getFilterName(filter);

		}
		return tempChange.mFilterName;
	}

	private void setFilterName(T filter, String pName) {
		// the name is not changed if another filter already uses it
		for(T existing : mFilters) {
			// Compares with each other filter's name as the adapter reports it, not with names
			// pending in the change map; a rejected name is dropped silently. Example: with A and
			// B, renaming B to A returns here, while renaming A to A passes because A skips
			// itself.
			if(!filter.equals(existing) && mFilterTools.getFilterName(existing).equals(pName)) {
				return;
			}
		}
		TemporaryFilterChange tempChange = mChangeMap.get(filter);
		if(tempChange == null) {
			tempChange = new TemporaryFilterChange();
			mChangeMap.put(filter, tempChange);
			// Copies the current flag so that commit does not change it.
			tempChange.mEnabled = mFilterTools.isFilterEnabled(filter);
		}
		tempChange.mFilterName = pName;
	}

	/**
	 * One checkbox editor serves every row, and every row is editable.
	 */
	private class EnabledEditingSupport extends EditingSupport {
		private Table mTable;
		private CheckboxCellEditor mCellEditor;

		public EnabledEditingSupport(TableViewer viewer) {
			super(viewer);
			mTable = viewer.getTable();
			mCellEditor = new CheckboxCellEditor(mTable);

		}

		@Override
		protected CellEditor getCellEditor(Object element) {
			return mCellEditor;
		}



		@Override
		protected boolean canEdit(Object element) {
			return true;
		}

		@Override
		protected Object getValue(Object element) {
			return isFilterEnable((T)element);
		}

		@Override
		protected void setValue(Object element, Object value) {
			// The checkbox editor returns a Boolean; the change goes only into the change map, and
			// the refresh redraws the checked or unchecked image.
			boolean boolValue = ((Boolean)value).booleanValue();
			setFilterEnable((T)element, boolValue);
			getViewer().refresh();
		}


	}

	private class NamePropEditingSupport extends EditingSupport {
		private Table mTable;
		private TextCellEditor mCellEditor;

		public NamePropEditingSupport(TableViewer viewer) {
			super(viewer);
			mTable = viewer.getTable();
			mCellEditor = new TextCellEditor(mTable);

		}

		@Override
		protected CellEditor getCellEditor(Object element) {
			return mCellEditor;
		}



		@Override
		protected boolean canEdit(Object element) {
			return true;
		}

		@Override
		protected Object getValue(Object element) {
			return getFilterName((T)element);
		}

		@Override
		protected void setValue(Object element, Object value) {
			// Passes through the uniqueness check, so after refresh a duplicate name shows the
			// previous name again.
			setFilterName((T)element, value.toString());
			getViewer().refresh();
		}


	}


	@Override
	public void createControl(Composite pParent) {
		setTitle(Messages.getString("ManageFilterPage_Title", RWT.getLocale()));
		setDescription(Messages.getString("ManageFilterPage_Description", RWT.getLocale()));

		Composite container = new Composite(pParent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		container.setLayout(layout);

		ToolBar toolBar = new ToolBar(container, SWT.HORIZONTAL | SWT.FLAT);
		toolBar.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

		mTableViewer = new TableViewer(container, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		Table table = mTableViewer.getTable();

		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		final ToolItem itemAdd = new ToolItem(toolBar, SWT.PUSH);
		itemAdd.setImage(ButtonImages.NEW.getImage());
		itemAdd.setText(Messages.getString("ManageFilterPage_AddFilterLabel", RWT.getLocale()));
		itemAdd.setToolTipText(Messages.getString("ManageFilterPage_AddFilterDescription", RWT.getLocale()));
		itemAdd.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent pE) {
				try {
					IFilterWizard<T> wizard = mFilterTools.createWizardFilter(mFilters,true);
					WizardDialog dlg = new WizardDialog(getShell(), wizard);
					int res = dlg.open();
					// Cancelling changes nothing. A result not to be persisted replaces any
					// earlier quick filter and never shows in the table; otherwise it is appended
					// and appears as the last row.
					if(res == Dialog.OK) {
						T newFilter = wizard.getResultFilter();
						if(!wizard.hasNewFilterToPersist()) {
							//filter not to be persisted
							mQuickFilter = newFilter;
						}
						else {
							mFilters.add(newFilter);
							mTableViewer.refresh();
						}
					}
				} catch (Exception e) {
					EditorUtility.handleException(getShell(),getTitle(), e);
				}
			}
		});



		final ToolItem itemDelete = new ToolItem(toolBar, SWT.PUSH);
		itemDelete.setImage(CommonIcons.DELETE.getImage());
		itemDelete.setText(Messages.getString("ManageFilterPage_DeleteFilterLabel", RWT.getLocale()));
		itemDelete.setToolTipText(Messages.getString("ManageFilterPage_DeleteFilterDescription", RWT.getLocale()));
		itemDelete.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent pE) {
				// Each selected filter leaves the list, and its pending change is dropped with it.
				IStructuredSelection sel = (IStructuredSelection) mTableViewer.getSelection();
				Iterator<Object> it = sel.iterator();
				while(it.hasNext()) {
					Object obj = it.next();
					mFilters.remove(obj);
					mChangeMap.remove(obj);
				}
				mTableViewer.refresh();
			}
		});

		final ToolItem itemEdit = new ToolItem(toolBar, SWT.PUSH);
		itemEdit.setImage(CommonIcons.EDIT.getImage());
		itemEdit.setText(Messages.getString("ManageFilterPage_EditFilterLabel", RWT.getLocale()));
		itemEdit.setToolTipText(Messages.getString("ManageFilterPage_EditFilterDescription", RWT.getLocale()));
		itemEdit.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent pE) {
				IStructuredSelection sel = (IStructuredSelection) mTableViewer.getSelection();
				if(!sel.isEmpty()) {
					editSelected(sel);
				}
			}
		});

		TableViewerColumn columnEnabled = new TableViewerColumn(mTableViewer,SWT.NONE);
		columnEnabled.getColumn().setText(Messages.getString("ManageFilterPage_EnableLabel",RWT.getLocale()));
		columnEnabled.getColumn().setResizable(true);
		columnEnabled.getColumn().setWidth(50);
		columnEnabled.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				// Null text leaves only the checked or unchecked image in the cell.
				return null;
			}

			@Override
			public Image getImage(Object pElement) {
				if(isFilterEnable((T)pElement)) {
					return CommonIcons.CHECKED.getImage();
				}
				return CommonIcons.UNCHECKED.getImage();
			}
		});
		columnEnabled.setEditingSupport(new EnabledEditingSupport(mTableViewer));

		TableViewerColumn columnName = new TableViewerColumn(mTableViewer,SWT.NONE);
		columnName.getColumn().setText(Messages.getString("ManageFilterPage_NameLabel",RWT.getLocale()));
		columnName.getColumn().setResizable(true);
		columnName.getColumn().setWidth(200);
		columnName.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				return getFilterName((T)element);
			}

			@Override
			public Image getImage(Object pElement) {
				return null;
			}
		});
		columnName.setEditingSupport(new NamePropEditingSupport(mTableViewer));

		// Edit needs exactly one selected row; delete needs one or more.
		mTableViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent pEvent) {
				ISelection sel = pEvent.getSelection();
				if(sel != null && sel instanceof IStructuredSelection) {
					int size = ((IStructuredSelection)sel).size();
					boolean oneOrMore = size>=1;
					itemEdit.setEnabled(size == 1);
					itemDelete.setEnabled(oneOrMore);
				}
			}
		});


		mTableViewer.addDoubleClickListener(new IDoubleClickListener() {
			@Override
			public void doubleClick(DoubleClickEvent pEvent) {
				IStructuredSelection sel = (IStructuredSelection) pEvent.getSelection();
				if(sel.size() == 1) {
					editSelected(sel);
				}
			}
		});
		// The array content provider reads the live list, so each refresh after a list change
		// shows its current contents.
		mTableViewer.setContentProvider(ArrayContentProvider.getInstance());
		mTableViewer.setInput(mFilters);

		setControl(container);


		// The page is complete from the start, so Finish does not wait for any edit.
		setPageComplete(true);
		table.pack();
	}


	/**
	 * Edits the first selected filter; the double-click handler passes exactly one element, and
	 * the edit button passes any non-empty selection.
	 */
	private void editSelected(IStructuredSelection sel) {
		try {
			T filter = (T) sel.getFirstElement();
			IFilterWizard<T> wizard = mFilterTools.createWizardFilter(mFilters,
					filter, true);
			WizardDialog dlg = new WizardDialog(getShell(), wizard);
			int res = dlg.open();
			if (res == Dialog.OK) {
				T newFilter = wizard.getResultFilter();
				if(!wizard.hasNewFilterToPersist()) {
					//filter not to be persisted
					mQuickFilter = newFilter;
					// The non-persisted result takes the edited filter's place as quick filter, so
					// the old filter leaves the list and loses its pending change.
					mFilters.remove(filter);
					mChangeMap.remove(filter);

				}
				else {
					// A rename is first recorded under the old object (subject to the uniqueness
					// check) so that it survives the key move below.
					if(!mFilterTools.getFilterName(filter).equals(mFilterTools.getFilterName(newFilter))) {
						setFilterName(filter,mFilterTools.getFilterName(newFilter));
					}

					mFilters.remove(filter);
					// Moves the pending entry to the result object; if there was none, null is
					// stored, which reads as no change. Example: A edited into C gets an entry
					// named C, now keyed by C.
					mChangeMap.put(newFilter, mChangeMap.remove(filter));
					// Appended, so an edited filter moves to the last row.
					mFilters.add(newFilter);
				}
				mTableViewer.refresh();
			}

		} catch (Exception e) {
			EditorUtility.handleException(getShell(), getTitle(), e);
		}
	}

	/**
	 * Filters without an entry are left untouched, and entries for deleted filters are never
	 * written because only the list is walked.
	 */
	public void commit() {
		for(T filter : mFilters) {
			TemporaryFilterChange change = mChangeMap.get(filter);
			if(change != null) {
				mFilterTools.setFilterEnabled(filter,change.mEnabled);
				mFilterTools.setFilterName(filter, change.mFilterName);
			}

		}
	}

}
