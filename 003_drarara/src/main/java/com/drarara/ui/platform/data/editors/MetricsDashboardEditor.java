/*
 * Form editor that hosts a single metrics dashboard page and cannot be saved. init sets the
 * localized part title, and createToolkit builds the form toolkit from the application's form
 * colors. addPages adds the one MetricsDashboardPage, and createPages then sets the tab height to
 * zero because only one page is hosted. On focus, the active page's form is laid out again. The
 * editor also names the perspective it prefers to open in.
 */
package com.drarara.ui.platform.data.editors;

import com.drarara.ui.commons.util.editors.IPreferredPerspectivePart;
import com.drarara.ui.commons.util.forms.DrararaFormColors;
import com.drarara.ui.platform.data.i18n.Messages;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * The Metrics Dashboard Editor.
 */
public class MetricsDashboardEditor extends FormEditor implements IPreferredPerspectivePart {
	/** The ID of this part. */
	public static final String ID = "com.drarara.editors.homeDataEditor"; //$NON-NLS-1$

	/**
	 * Perspective the workbench should switch to when this editor is shown.
	 */
	@Override
	public String getPreferredPerspectiveID() {
		return "com.drarara.ui.platform.data.databenchPerspective"; //$NON-NLS-1$
	}

	@Override
	protected void addPages() {
		try {
			this.addPage(new MetricsDashboardPage(this));
		} catch (final PartInitException e) {
			// addPages cannot declare the checked PartInitException, so it is rethrown unchecked
			// and page creation fails loudly.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Nothing is saved, so doSave ignores the monitor.
	 */
	@Override
	public void doSave(final IProgressMonitor pMonitor) {
		// Nothing to do
	}

	@Override
	public void doSaveAs() {
		// Nothing to do.
	}

	@Override
	public void setFocus() {
		super.setFocus();

		// Relays out the whole active form, including all descendants (changed, all), whenever the
		// editor gets focus. This depends on a page being active.
		getActivePageInstance().getManagedForm().getForm().layout(true, true);

	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public void init(final IEditorSite pSite, final IEditorInput pInput) throws PartInitException {
		super.init(pSite, pInput);

		// The title is looked up in the current RAP session's locale.
		this.setPartName(
				Messages.getString("MetricsDashboard_Title", RWT.getLocale())); //$NON-NLS-1$
	}

	@Override
	protected FormToolkit createToolkit(Display pDisplay) {
		return new FormToolkit(DrararaFormColors.createFormColors(pDisplay));
	}

	@Override
	protected void createPages() {
		// FormEditor.createPages calls addPages, so the page count checked next already includes
		// the dashboard page.
		super.createPages();

		// Prevent the tab folder from taking space when only one page is
		// hosted.
		if (getPageCount() == 1 && getContainer() instanceof CTabFolder) {
			((CTabFolder) getContainer()).setTabHeight(0);
		}
	}
}
