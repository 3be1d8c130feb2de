/*
 * Shows a dialog listing the active workbench page's dirty editors in a checkbox table, with every
 * row checked at first and toolbar items to check or uncheck all rows. When OK is pressed, the
 * checked editors are handed, together with the site, to MDAEditorUtility.closeAllEditors before
 * the inherited button handling runs. The tableViewer field is assigned in createDialogArea and
 * read by the toolbar listeners and by buttonPressed, so those paths rely on the dialog area
 * having been built first.
 */
package com.drarara.ui.commons.mda.dialogs;

import com.drarara.ui.commons.mda.editors.MDAEditorUtility;
import com.drarara.ui.commons.mda.i18n.Messages;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.widgets.IWidgetToolkit;
import com.drarara.ui.commons.util.widgets.NoFormWidgetToolkit;
import com.drarara.ui.commons.util.widgets.columnviewer.ColumnAutofitManager;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.PlatformUI;

public class UnsavedChangesDialog extends TrayDialog {

	/**
	 * Passed on to closeAllEditors; its shell also parents the dialog.
	 */
	private IWorkbenchSite site;
	/**
	 * Null until createDialogArea builds it.
	 */
	private CheckboxTableViewer tableViewer;
	private String title;

	public UnsavedChangesDialog(IWorkbenchSite site, String title) {
		super(site.getShell());
		this.site = site;
		this.title = title;
	}

	@Override
	protected Point getInitialSize() {
		return super.getInitialSize();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.
	 * Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		getShell().setText(this.title);
		Composite descriptionComposite = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().margins(10, 10).applyTo(descriptionComposite);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(descriptionComposite);

		Label markupLabel = new Label(descriptionComposite, SWT.NONE | SWT.WRAP);

		// Enables markup on this label so the localized description text is rendered with its
		// markup rather than shown literally.
		markupLabel.setData(RWT.MARKUP_ENABLED, Boolean.TRUE);
		markupLabel.setText(Messages.getString("UnsavedChangesDialog_Description", RWT.getLocale())); //$NON-NLS-1$
		GridDataFactory.fillDefaults().grab(true, true).applyTo(markupLabel);

		Composite dirtyComposite = new Composite(parent, SWT.NONE);
		// Two columns: the selector label and the toolbar share the first row, and the table below
		// spans both columns.
		GridLayoutFactory.fillDefaults().numColumns(2).spacing(0, 0).margins(0, 0).applyTo(dirtyComposite);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(dirtyComposite);

		Composite toolbarComposite = new Composite(dirtyComposite, SWT.NONE);
		// The 10-pixel horizontal margin lines the selector label up with the description
		// composite above.
		GridLayoutFactory.fillDefaults().spacing(0, 0).margins(10, 0).applyTo(toolbarComposite);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(toolbarComposite);

		Label selectorLabel = new Label(toolbarComposite, SWT.NONE);
		selectorLabel.setText(Messages.getString("UnsavedChangesDialog_Description2", RWT.getLocale())); //$NON-NLS-1$
		GridDataFactory.fillDefaults().align(SWT.BEGINNING, SWT.CENTER).grab(true, true).applyTo(selectorLabel);

		ToolBar toolbar = new ToolBar(dirtyComposite, SWT.FLAT | SWT.HORIZONTAL);
		GridDataFactory.fillDefaults().align(SWT.END, SWT.CENTER).grab(true, false).applyTo(toolbar);

		ToolItem selectAllItem = new ToolItem(toolbar, SWT.PUSH);
		selectAllItem.setToolTipText(Messages.getString("UnsavedChangesDialog_SelectAll", RWT.getLocale())); //$NON-NLS-1$
		selectAllItem.setImage(CommonIcons.SELECTALL.getImage());
		selectAllItem.addSelectionListener(new SelectionAdapter() {

			/*
			 * (non-Javadoc)
			 * 
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.
			 * events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(SelectionEvent pE) {
				// Reads the field assigned further down in this method; the listener only fires
				// after the dialog area is complete.
				tableViewer.setAllChecked(true);
			}
		});

		ToolItem unSelectAllItem = new ToolItem(toolbar, SWT.PUSH);
		unSelectAllItem
				.setToolTipText(Messages.getString("UnsavedChangesBundlesDialog_UnselectAll", RWT.getLocale())); //$NON-NLS-1$
		unSelectAllItem.setImage(CommonIcons.UNSELECTALL.getImage());
		unSelectAllItem.addSelectionListener(new SelectionAdapter() {

			/*
			 * (non-Javadoc)
			 * 
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.
			 * events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(SelectionEvent pE) {
				tableViewer.setAllChecked(false);
			}
		});

		IWidgetToolkit toolkit = NoFormWidgetToolkit.instance();
		// SWT.CHECK gives each row the checkbox that CheckboxTableViewer tracks; SWT.SINGLE limits
		// row selection, not the number of checked rows.
		tableViewer = new CheckboxTableViewer(toolkit.createTable(dirtyComposite, SWT.SINGLE | SWT.FULL_SELECTION
				| SWT.CHECK | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER));

		new ColumnAutofitManager(tableViewer);

		// Giving the same 300 by 190 pixel size as both minimum and hint keeps the table from
		// collapsing when the dialog is resized.
		GridDataFactory.fillDefaults().span(2, 1).minSize(300, 190).hint(300, 190).applyTo(tableViewer.getTable());
		tableViewer.getTable().setLinesVisible(true);
		tableViewer.getTable().setHeaderVisible(true);

		TableViewerColumn columnViewer = new TableViewerColumn(tableViewer, SWT.NONE);
		columnViewer.getColumn().setMoveable(true);
		columnViewer.getColumn().setResizable(true);

		tableViewer.setContentProvider(new ArrayContentProvider());
		tableViewer.setLabelProvider(new LabelProvider() {

			/*
			 * (non-Javadoc)
			 * 
			 * @see org.eclipse.jface.viewers.LabelProvider#getText(java.lang.Object)
			 */
			@Override
			public String getText(Object element) {
				// Each element comes from getDirtyEditors, so the cast to IEditorPart holds, and
				// the editor title becomes the row text.
				return ((IEditorPart) element).getTitle();
			}

		});

		// The dirty editors are read once, when the area is built; editors that become dirty later
		// are not added.
		tableViewer.setInput(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getDirtyEditors());
		// Rows start checked, so pressing OK without touching the table passes every listed editor
		// to closeAllEditors.
		tableViewer.setAllChecked(true);

		return descriptionComposite;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#buttonPressed(int)
	 */
	@Override
	protected void buttonPressed(int buttonId) {
		if (buttonId == IDialogConstants.OK_ID) {
			// This runs before super.buttonPressed because the inherited OK handling closes the
			// dialog, after which the table's checked state can no longer be read.
			MDAEditorUtility.closeAllEditors(this.site, getCheckedEditors());
		}
		super.buttonPressed(buttonId);

	}

	/**
	 * @return the editors checked in the table
	 */
	private List<IEditorPart> getCheckedEditors() {
		// getCheckedElements returns Object[]; each entry is cast back to IEditorPart, giving an
		// empty list when nothing is checked.
		return Arrays.asList(tableViewer.getCheckedElements()).stream().map(IEditorPart.class::cast)
				.collect(Collectors.toList());
	}

}
