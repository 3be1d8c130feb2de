/*
 * Shows the chosen sort criteria as a two-column table of expression and descending flag, and lets
 * the user toggle the descending flag in place. setTargetList supplies the observable list of
 * MutableOrderByCriteria elements. createContent builds the widgets, binds the table to that list
 * and refits the columns whenever the list changes. Selection and double-click calls are forwarded
 * to the table viewer, so they require createContent to have run.
 */
package com.drarara.ui.platform.data.widgets.query;

import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.widgets.columnviewer.ColumnAutofitManager;
import com.drarara.ui.commons.util.widgets.elempicker.ITargetElementListViewer;
import com.drarara.ui.platform.data.i18n.Messages;

import org.eclipse.core.databinding.observable.list.IListChangeListener;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.ListChangeEvent;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;

class MutableOrderByTargetElementsViewer implements ITargetElementListViewer {
	private TableViewer mTableViewer;
	/**
	 * Must be set before createContent, which binds the table to it and registers a list-change
	 * listener on it.
	 */
	private IObservableList mTargetList;
	private ColumnAutofitManager mAutofitManager;

	@Override
	public void addSelectionChangedListener(ISelectionChangedListener pListener) {
		mTableViewer.addSelectionChangedListener(pListener);
	}

	@Override
	public void addDoubleClickListener(IDoubleClickListener pIDoubleClickListener) {
		mTableViewer.addDoubleClickListener(pIDoubleClickListener);
	}

	@Override
	public void removeDoubleClickListener(IDoubleClickListener listener) {
		mTableViewer.removeDoubleClickListener(listener);

	}

	@Override
	public ISelection getSelection() {
		return mTableViewer.getSelection();
	}

	@Override
	public void removeSelectionChangedListener(ISelectionChangedListener pListener) {
		mTableViewer.removeSelectionChangedListener(pListener);

	}

	@Override
	public void setSelection(ISelection pSelection) {
		mTableViewer.setSelection(pSelection);
	}

	/**
	 * The heading text is fixed in createContent, so a title passed here is not shown.
	 */
	@Override
	public void setTitle(String pTitle) {

	}

	@Override
	public void setTargetList(IObservableList pTargetWritableList) {
		mTargetList = pTargetWritableList;
		// Before createContent runs there is no viewer yet, so the list is bound there instead.
		if (mTableViewer != null) {
			mTableViewer.setInput(mTargetList);
		}
	}

	@Override
	public int getWidth() {
		// Used as the width hint for the table area, alongside a fixed height hint of 200.
		return 150;
	}

	@Override
	public Control createContent(Composite pContainer) {
		final Composite viewerComposite = new Composite(pContainer, SWT.NONE);
		GridLayout gridLayout = new GridLayout(1, false);
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		viewerComposite.setLayout(gridLayout);
		Label sourceLabel = new Label(viewerComposite, SWT.LEFT);
		sourceLabel.setText(Messages.getString("SemQLDataAccessOrderByChooser_OrderBy", RWT.getLocale()));
		sourceLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		Composite tableComposite = new Composite(viewerComposite, SWT.NONE);
		GridData tableCompLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		tableCompLayoutData.heightHint = 200;
		tableCompLayoutData.widthHint = getWidth();
		tableComposite.setLayoutData(tableCompLayoutData);
		GridLayout tableCompositeLayout = new GridLayout();
		tableComposite.setLayout(tableCompositeLayout);
		tableCompositeLayout.marginWidth = 0;
		tableCompositeLayout.marginHeight = 0;
		// SWT.MULTI lets several rows be selected together.
		Table table = new Table(tableComposite, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		table.setLayoutData(new GridData(GridData.FILL_BOTH));
		mTableViewer = new TableViewer(table);
		// expression
		TableViewerColumn expressionColumn = new TableViewerColumn(mTableViewer, SWT.NONE);
		expressionColumn.getColumn()
				.setText(Messages.getString("OrderByCriteriaMainPage_ColumnLabel", RWT.getLocale()));
		expressionColumn.getColumn().setResizable(true);
		expressionColumn.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object pElement) {
				// Elements are cast to MutableOrderByCriteria, so the bound list must hold only
				// that type.
				return ((MutableOrderByCriteria) pElement).getExpression();
			}
		});
		// descending
		TableViewerColumn descCol = new TableViewerColumn(mTableViewer, SWT.NONE);
		descCol.getColumn()
				.setText(Messages.getString("OrderByCriteriaMainPage_DescendingLabel", RWT.getLocale())); //$NON-NLS-1$
		descCol.getColumn().setResizable(true);
		descCol.setLabelProvider(new ColumnLabelProvider() {

			@Override
			public Image getImage(Object pElement) {
				if (((MutableOrderByCriteria) pElement).isDescending()) {
					return CommonIcons.CHECKED.getImage();
				}
				return CommonIcons.UNCHECKED.getImage();
			}

			@Override
			public String getText(Object pElement) {
				// Returning null leaves the cell without text; the checked or unchecked icon is
				// its only content.
				return null;
			}

		});
		descCol.setEditingSupport(new EditingSupport(mTableViewer) {
			// One checkbox editor is created for the column and reused for every row.
			CellEditor mCellEditor = new CheckboxCellEditor(table);

			@Override
			protected void setValue(Object pElement, Object pValue) {
				((MutableOrderByCriteria) pElement).setDescending(((Boolean) pValue).booleanValue());
				// The elements are plain objects that fire no change events, so the row is
				// refreshed by hand to swap the icon.
				mTableViewer.refresh(pElement);
			}

			@Override
			protected Object getValue(Object pElement) {
				return Boolean.valueOf(((MutableOrderByCriteria) pElement).isDescending());
			}

			@Override
			protected CellEditor getCellEditor(Object pElement) {
				return mCellEditor;
			}

			@Override
			protected boolean canEdit(Object pElement) {
				return true;
			}
		});
		// The observable-list content provider keeps the rows in step with additions, removals and
		// moves in the target list.
		mTableViewer.setContentProvider(new ObservableListContentProvider());
		mTableViewer.setInput(mTargetList);
		mAutofitManager = new ColumnAutofitManager(mTableViewer);
		// Refits the columns to the current rows on every change; the listener stays on the list
		// that was present when the content was created.
		mTargetList.addListChangeListener(new IListChangeListener() {

			@Override
			public void handleListChange(ListChangeEvent pEvent) {
				mAutofitManager.fitColumns();

			}
		});
		return viewerComposite;
	}

	/**
	 * Rows are labelled by the column providers above, so a provider passed here is not used.
	 */
	@Override
	public void setInternalLabelProvider(ILabelProvider pTableLabelProvider) {

	}
}
