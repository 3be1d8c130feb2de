/*
 * Shows a checkable table of entries, with columns for code, label and description, plus
 * select-all and unselect-all buttons. The entries that match the initial values start out
 * checked. When editable, the buttons, the table and a double-click toggle are active and a Cancel
 * button is offered. When read-only, they are disabled and only OK appears. Pressing OK copies the
 * values of the checked entries into a list that getSelectedValues returns. Until OK is pressed
 * that list stays null.
 */
package com.drarara.ui.commons.util.widgets.grid;

import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.ui.commons.util.i18n.Messages;
import com.drarara.ui.commons.util.images.CommonIcons;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Dialog used to show the detail of a list values.
 * 
 */

public class EnumListDetailDialog extends TrayDialog {
	/**
	 * Created in createDialogArea. Every later check operation goes through it.
	 */
	private CheckboxTableViewer mTableViewer;
	private List<EnumEditorEntry> mEntries;
	/** Is this editable ? */
	private boolean mEditable;
	/**
	 * Null until okPressed fills it.
	 */
	private List<String> mSelectedValues;
	/**
	 * Entries to pre-check, resolved once in the constructor from the initial values.
	 */
	private HashSet<EnumEditorEntry> mInitalSelectedEntries;
	/** Title to use, if any. */
	private String mTitle;

	/**
	 * @param pParentShell
	 * @param pTitle
	 *            if not null, this will be the dialog title, else a default title is used.
	 * @param pEntries
	 * @param pInitalValues
	 * @param pEditable
	 */
	protected EnumListDetailDialog(Shell pParentShell, String pTitle, List<EnumEditorEntry> pEntries,
			Collection<String> pInitalValues, boolean pEditable) {
		super(pParentShell);
		mEntries = pEntries;
		mEditable = pEditable;
		mTitle = pTitle;
		// A value that matches no entry is skipped. Duplicate values collapse into one
		// checked entry.
		mInitalSelectedEntries = new HashSet<EnumEditorEntry>();
		// getEntry searches mEntries, so the entries must be assigned before this loop. For
		// example, initial values of one matching value, the same value again and one unknown
		// value give a set with one entry.
		for (final String value : pInitalValues) {
			final EnumEditorEntry entry = getEntry(value);
			if (entry != null) {
				mInitalSelectedEntries.add(entry);
			}
		}
	}

	@Override
	protected void setShellStyle(int pNewShellStyle) {
		// Resize and maximize are added to whatever style is requested.
		super.setShellStyle(pNewShellStyle | SWT.RESIZE | SWT.MAX);
	}

	@Override
	protected Control createDialogArea(Composite pParent) {
		// Title
		if (mTitle == null) {
			// The default title is looked up for the current UI session locale.
			getShell().setText(Messages.getString("EnumListDetailDialog_Detail", RWT.getLocale())); //$NON-NLS-1$
		} else {
			getShell().setText(mTitle);
		}

		// Top content
		Composite topContent = new Composite(pParent, SWT.NONE);
		topContent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// A single column puts the toolbar above the table. The zero margins keep the composite
		// flush with the dialog area.
		GridLayout topContentL = new GridLayout(1, false);
		topContentL.marginHeight = 0;
		topContentL.marginWidth = 0;
		topContent.setLayout(topContentL);

		// Right toolbar
		ToolBar rightToolBar = new ToolBar(topContent, SWT.FLAT | SWT.HORIZONTAL);
		// Aligns the toolbar to the right end of its row.
		rightToolBar.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

		ToolItem selectAllItem = new ToolItem(rightToolBar, SWT.PUSH);
		selectAllItem.setToolTipText(Messages.getString("EnumListDetailDialog_SelectAll", RWT.getLocale())); //$NON-NLS-1$
		selectAllItem.setImage(CommonIcons.SELECTALL.getImage());
		selectAllItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent pE) {
				selectAll();
			}
		});
		// In read-only mode both toolbar actions are disabled.
		selectAllItem.setEnabled(mEditable);

		ToolItem unSelectAllItem = new ToolItem(rightToolBar, SWT.PUSH);
		unSelectAllItem.setToolTipText(Messages.getString("EnumListDetailDialog_UnselectAll", RWT.getLocale())); //$NON-NLS-1$
		unSelectAllItem.setImage(CommonIcons.UNSELECTALL.getImage());
		unSelectAllItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent pE) {
				clearSelection();
			}
		});
		unSelectAllItem.setEnabled(mEditable);

		// Table
		final Table table = new Table(topContent, SWT.CHECK | SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);
		mTableViewer = new CheckboxTableViewer(table);
		// Disabling the whole table is what stops check edits when not editable.
		table.setEnabled(mEditable);
		final GridData layoutData = new GridData();
		layoutData.horizontalAlignment = GridData.FILL;
		// Fills horizontally, with a fixed initial height hint of 200 pixels.
		layoutData.heightHint = 200;
		mTableViewer.getTable().setLayoutData(layoutData);
		mTableViewer.getTable().setLinesVisible(true);
		mTableViewer.getTable().setHeaderVisible(true);

		// Columns
		TableViewerColumn column = new TableViewerColumn(mTableViewer, SWT.NONE);
		column.getColumn().setText(Messages.getString("EnumListDetailDialog_Code", RWT.getLocale())); //$NON-NLS-1$
		column.getColumn().setResizable(true);
		column.getColumn().setWidth(100);

		column = new TableViewerColumn(mTableViewer, SWT.NONE);
		column.getColumn().setText(Messages.getString("EnumListDetailDialog_Label", RWT.getLocale())); //$NON-NLS-1$
		column.getColumn().setResizable(true);
		column.getColumn().setWidth(200);

		column = new TableViewerColumn(mTableViewer, SWT.NONE);
		column.getColumn().setText(Messages.getString("EnumListDetailDialog_Description", RWT.getLocale())); //$NON-NLS-1$
		column.getColumn().setResizable(true);
		column.getColumn().setWidth(300);

		mTableViewer.setContentProvider(ArrayContentProvider.getInstance());
		mTableViewer.setLabelProvider(new EnumTableLabelProvider());
		// The viewer gets an array snapshot of the entries.
		mTableViewer.setInput(mEntries.toArray());
		if (mEditable) {
			// A double-click flips the checked state of the first selected row.
			mTableViewer.addDoubleClickListener(new IDoubleClickListener() {
				public void doubleClick(DoubleClickEvent pEvent) {
					final IStructuredSelection sel = (IStructuredSelection) pEvent.getSelection();
					if (!sel.isEmpty()) {
						getCheckBoxViewer().setChecked(sel.getFirstElement(),
								!getCheckBoxViewer().getChecked(sel.getFirstElement()));
					}
				}
			});
		}
		// Runs after setInput, so the entries to check are already in the viewer.
		mTableViewer.setCheckedElements(mInitalSelectedEntries.toArray());
		return pParent;
	}

	protected CheckboxTableViewer getCheckBoxViewer() {
		return mTableViewer;
	}

	protected void clearSelection() {
		// Unchecks every row. The select-all action below checks every row the same way.
		getCheckBoxViewer().setAllChecked(false);
	}

	protected void selectAll() {
		getCheckBoxViewer().setAllChecked(true);
	}

	/**
	 * Returns the first entry with an equal value, matching null to null, or null when none
	 * matches.
	 */
	public EnumEditorEntry getEntry(final String pValue) {
		for (final EnumEditorEntry entry : mEntries) {
			if (ObjectUtils.nullSafeEquals(pValue, entry.getValue())) {
				return entry;
			}
		}
		return null;
	}

	/**
	 * @return the valid value associated to the checked items, if the user did not click on OK, a
	 *         <code>null</code> value is returned.
	 */
	public List<String> getSelectedValues() {
		return mSelectedValues;
	}

	@Override
	protected void okPressed() {
		// A new list is built on each OK. Values follow the order in which the viewer returns the
		// checked elements.
		mSelectedValues = new ArrayList<String>();
		for (final Object element : getCheckBoxViewer().getCheckedElements()) {
			mSelectedValues.add(((EnumEditorEntry) element).getValue());
		}
		// The list is filled before the superclass closes the dialog, so it is ready once the
		// dialog returns.
		super.okPressed();
	}

	@Override
	protected void createButtonsForButtonBar(Composite pParent) {
		// OK is always shown. In read-only mode it still fills the list, from the checked entries
		// the table started with.
		createButton(pParent, IDialogConstants.OK_ID, IDialogConstants.get().OK_LABEL, true);
		if (mEditable) {
			createButton(pParent, IDialogConstants.CANCEL_ID, IDialogConstants.get().CANCEL_LABEL, false);
		}
	}
}
