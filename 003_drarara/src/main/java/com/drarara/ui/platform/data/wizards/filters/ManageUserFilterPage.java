/*
 * Shows the wizard's filters in a table with a checkbox column for the filters that are currently
 * enabled, plus add, delete and edit actions. The page keeps no copies: it reads and changes the
 * list and the enabled-ID set passed to its constructor, so the owning wizard sees every change.
 * Add and edit open a nested DefineFilterWizard dialog. On OK, the list's contents are replaced
 * with that wizard's filters and the table is refreshed. createControl must run before these
 * actions, because they use the table viewer it builds.
 */
package com.drarara.ui.platform.data.wizards.filters;

import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.images.DataIcons;
import com.drarara.ui.platform.data.preferences.userfilters.AbstractFilter;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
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

/**
 * Page to manage (add/edit/delete) filters.
 *
 */
public class ManageUserFilterPage extends WizardPage {

	/**
	 * List of existing Filters
	 */
	private List<AbstractFilter> mFilters;

	/**
	 * Built in createControl and null until then, so modifyFilter and createNewFilter rely on the
	 * control having been created first.
	 */
	private TableViewer mTableViewer;

	/**
	 * Created in createControl and disposed in dispose.
	 */
	private DataBindingContext mDataBindingContext;

	/**
	 * IDs from getFilterID whose filters are currently enabled. The caller shares this set, so
	 * adds and removes made here are visible outside the page. A filter is shown as checked
	 * exactly when its ID is in this set.
	 */
	private Set<Object> mCurrentEnabledIDs;
	private IDataAccessContext mDataAccessContext;
	private IView mView;
	/**
	 * Passed unchanged to every DefineFilterWizard that this page opens.
	 */
	private boolean mScopeToDefine;

	/**
	 * Stores the given list and set by reference, so every later edit acts on the caller's
	 * objects.
	 */
	protected ManageUserFilterPage(IDataAccessContext pDataAccessContext, IView pView, List<AbstractFilter> pFilters,
			Set<Object> pCurrentEnabledIDs, boolean pScopeToDefine) {
		super("ManageUserFilters");
		mScopeToDefine = pScopeToDefine;
		mDataAccessContext = pDataAccessContext;
		mView = pView;
		mFilters = pFilters;
		mCurrentEnabledIDs = pCurrentEnabledIDs;
	}

	/**
	 * Turns the Current column into a checkbox backed by mCurrentEnabledIDs. A cell reads true
	 * when the row's filter ID is in the set, and toggling the cell adds or removes that ID.
	 */
	private class EnabledCurrentEditingSupport extends EditingSupport {
		private Table mTable;
		private CheckboxCellEditor mCellEditor;

		public EnabledCurrentEditingSupport(TableViewer viewer) {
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
			// Only valid filters can be toggled, so an invalid filter keeps its current enabled
			// state in this column.
			return ((AbstractFilter) element).isValid();
		}

		@Override
		protected Object getValue(Object element) {
			return mCurrentEnabledIDs.contains(((AbstractFilter) element).getFilterID());
		}

		@Override
		protected void setValue(Object element, Object value) {
			// The checkbox editor supplies a Boolean, which is unboxed here. Because the target is
			// a set, adding an ID that is already present leaves it unchanged.
			boolean boolValue = (boolean) value;
			if (boolValue) {
				mCurrentEnabledIDs.add(((AbstractFilter) element).getFilterID());
			} else {
				mCurrentEnabledIDs.remove(((AbstractFilter) element).getFilterID());
			}
			// Needed because the column draws its state as an image. Without a refresh, the icon
			// would not follow the set.
			getViewer().refresh();
		}
	}

	@Override
	public void createControl(Composite pParent) {
		setTitle(Messages.getString("ManageUserFilterPage_Title", RWT.getLocale()));
		setDescription(Messages.getString("ManageUserFilterPage_Description", RWT.getLocale()));

		final Composite container = new Composite(pParent, SWT.NONE);
		final GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		container.setLayout(layout);

		// The toolbar sits above the table in the one-column grid, and only the table grabs the
		// extra vertical space.
		final ToolBar toolBar = new ToolBar(container, SWT.FLAT | SWT.HORIZONTAL);
		toolBar.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

		mDataBindingContext = new DataBindingContext();
		mTableViewer = new TableViewer(container, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		final Table table = mTableViewer.getTable();
		table.setLayoutData(
				new GridData(SWT.FILL, SWT.FILL, true, true));
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		final ToolItem itemAdd = new ToolItem(toolBar, SWT.PUSH);
		itemAdd.setImage(DataIcons.FILTER_NEW.getImage());
		itemAdd.setText(Messages.getString("ManageUserFilterPage_AddFilterLabel", RWT.getLocale()));
		itemAdd.setToolTipText(Messages.getString("ManageUserFilterPage_AddFilterDesc", RWT.getLocale()));
		itemAdd.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent pE) {
				createNewFilter();
			}
		});

		final ToolItem itemDelete = new ToolItem(toolBar, SWT.PUSH);
		itemDelete.setImage(CommonIcons.DELETE.getImage());
		itemDelete.setText(Messages.getString("ManageUserFilterPage_DeleteFilterLabel", RWT.getLocale()));
		itemDelete.setToolTipText(Messages.getString("ManageUserFilterPage_DeleteFilterDesc", RWT.getLocale()));
		itemDelete.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent pE) {
				// Removes every selected filter from the list and also drops its ID from the
				// enabled set, so the set keeps no ID for a filter that is gone. With an empty
				// selection the loop does nothing.
				IStructuredSelection sel = (IStructuredSelection) mTableViewer.getSelection();
				for (final Iterator<Object> it = sel.iterator(); it.hasNext();) {
					final AbstractFilter filter = (AbstractFilter) it.next();
					mFilters.remove(filter);
					mCurrentEnabledIDs.remove(filter.getFilterID());
				}
				mTableViewer.refresh();
			}
		});

		final ToolItem itemEdit = new ToolItem(toolBar, SWT.PUSH);
		itemEdit.setImage(DataIcons.FILTER_EDIT.getImage());
		itemEdit.setText(Messages.getString("ManageUserFilterPage_EditFilterLabel", RWT.getLocale()));
		itemEdit.setToolTipText(Messages.getString("ManageUserFilterPage_EditFilterDesc", RWT.getLocale()));
		itemEdit.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent pE) {
				final IStructuredSelection sel = (IStructuredSelection) mTableViewer.getSelection();
				// Edits only the first selected filter, and an empty selection is ignored.
				if (!sel.isEmpty()) {
					final AbstractFilter filter = (AbstractFilter) sel.getFirstElement();
					modifyFilter(filter);
				}
			}
		});

		TableViewerColumn columnActivated = new TableViewerColumn(mTableViewer, SWT.NONE);
		columnActivated.getColumn().setText(Messages.getString("ManageUserFilterPage_Current", RWT.getLocale()));
		columnActivated.getColumn()
				.setToolTipText(Messages.getString("ManageUserFilterPage_CurrentTooltip", RWT.getLocale()));
		columnActivated.getColumn().setResizable(true);
		columnActivated.getColumn().setWidth(50);
		columnActivated.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				// No text in this column; the state is drawn only as the CHECKED or UNCHECKED
				// icon.
				return null;
			}

			@Override
			public Image getImage(Object pElement) {
				if (mCurrentEnabledIDs.contains(((AbstractFilter) pElement).getFilterID())) {
					return CommonIcons.CHECKED.getImage();
				} else {
					return CommonIcons.UNCHECKED.getImage();
				}
			}
		});
		columnActivated.setEditingSupport(new EnabledCurrentEditingSupport(mTableViewer));

		TableViewerColumn columnName = new TableViewerColumn(mTableViewer, SWT.NONE);
		columnName.getColumn().setText(Messages.getString("ManageUserFilterPage_Name", RWT.getLocale()));
		columnName.getColumn().setResizable(true);
		columnName.getColumn().setWidth(200);
		columnName.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				AbstractFilter filter = (AbstractFilter) element;
				return filter.getDisplayName(RWT.getLocale());
			}

			@Override
			public Image getImage(Object pElement) {
				return null;
			}
		});

		TableViewerColumn columnStatus = new TableViewerColumn(mTableViewer, SWT.NONE);
		columnStatus.getColumn().setText(Messages.getString("ManageUserFilterPage_Status", RWT.getLocale()));
		columnStatus.getColumn().setResizable(true);
		columnStatus.getColumn().setWidth(50);
		columnStatus.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				// Shows Valid or Invalid from isValid, and the tooltip below carries the filter's
				// validation error.
				return ((AbstractFilter) element).isValid() ? Messages.getString("ManageUserFilterPage_Valid", RWT.getLocale())
						: Messages.getString("ManageUserFilterPage_Invalid", RWT.getLocale());
			}

			@Override
			public String getToolTipText(Object pElement) {
				return ((AbstractFilter) pElement).getValidationError(RWT.getLocale());
			}
		});
		// Without tooltip support on the viewer, getToolTipText would never be shown.
		ColumnViewerToolTipSupport.enableFor(columnStatus.getViewer());

		mTableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent pEvent) {
				ISelection sel = pEvent.getSelection();
				if (sel != null && sel instanceof IStructuredSelection) {
					final int size = ((IStructuredSelection) sel).size();
					// Edit needs exactly one selected row and delete needs at least one. For
					// example, selecting three rows enables delete but disables edit. Until the
					// first selection event, both items keep SWT's default enabled state.
					final boolean oneOrModelSelected = size >= 1;
					itemEdit.setEnabled(size == 1);
					itemDelete.setEnabled(oneOrModelSelected);
				}
			}
		});

		mTableViewer.addDoubleClickListener(new IDoubleClickListener() {
			@Override
			public void doubleClick(DoubleClickEvent pEvent) {
				IStructuredSelection sel = (IStructuredSelection) pEvent.getSelection();
				// Double-click edits only when exactly one row is selected.
				if (sel.size() == 1) {
					modifyFilter((AbstractFilter) sel.getFirstElement());
				}
			}
		});

		// The viewer reads mFilters directly, so refresh picks up the in-place changes that the
		// toolbar actions make.
		mTableViewer.setContentProvider(ArrayContentProvider.getInstance());
		mTableViewer.setInput(mFilters);
		setControl(container);

		// The page is always complete, so it never blocks Finish.
		setPageComplete(true);
		table.pack();
	}

	@Override
	public void dispose() {
		super.dispose();
		mDataBindingContext.dispose();
	}

	/**
	 * Opens a nested DefineFilterWizard on the given filter, passing it the full list. On OK, the
	 * list contents are replaced with the wizard's filters, the wizard adjusts the enabled-ID set,
	 * and the table is refreshed. On cancel, nothing changes.
	 */
	public void modifyFilter(AbstractFilter filter) {
		DefineFilterWizard wizard = new DefineFilterWizard(mDataAccessContext, mView, mFilters, filter, mScopeToDefine);
		WizardDialog dlg = new WizardDialog(this.getShell(), wizard);
		if (dlg.open() == WizardDialog.OK) {
			// Don't change the object. Change its content to leverage UI binding data
			mFilters.clear();
			// The nested wizard's result becomes the whole list, not just the edited entry.
			mFilters.addAll(wizard.getFilters());
			// The nested wizard applies its own changes to the shared enabled set here.
			wizard.updateEnabledFilter(mCurrentEnabledIDs);
			mTableViewer.refresh();
		}
	}

	/**
	 * Same flow as modifyFilter, but with a null filter so that the nested wizard defines a new
	 * one.
	 */
	public void createNewFilter() {

		DefineFilterWizard wiz = new DefineFilterWizard(mDataAccessContext, mView, mFilters, null, mScopeToDefine);
		WizardDialog dlg = new WizardDialog(this.getShell(), wiz);
		int res = dlg.open();
		if (res == WizardDialog.OK) {
			// Don't change the object. Change its content to leverage UI binding data
			mFilters.clear();
			mFilters.addAll(wiz.getFilters());
			AbstractFilter filter = wiz.getFilter();
			// The newly defined filter's ID is added, so it starts checked in the Current column.
			mCurrentEnabledIDs.add(filter.getFilterID());
			mTableViewer.refresh();
		}

	}
}
