package com.drarara.ui.platform.data.editors;

import com.drarara.ui.commons.util.editors.IPreferredPerspectivePart;
import com.drarara.ui.commons.util.forms.DrararaFormColors;
import com.drarara.ui.platform.data.i18n.Messages;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * The standard dashboard of a data application: the certification activities and the statistics
 * of the data location's entities ({@link StandardDashboardPage}). It is opened as a singleton
 * editor of the data UI context.
 */
public class StandardDataEditor extends FormEditor implements IPreferredPerspectivePart {
	/** The ID of this part. */
	public static final String ID = "com.drarara.editors.standardDataEditor"; //$NON-NLS-1$

	@Override
	public String getPreferredPerspectiveID() {
		return "com.drarara.ui.platform.data.databenchPerspective"; //$NON-NLS-1$
	}

	@Override
	protected void addPages() {
		try {
			// The dashboard is the editor's only page.
			this.addPage(new StandardDashboardPage(this));
		} catch (final PartInitException e) {
			// addPages cannot throw the checked exception, so it is rethrown unchecked and the
			// editor fails to open.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void init(final IEditorSite pSite, final IEditorInput pInput) throws PartInitException {
		super.init(pSite, pInput);
		// The title comes from the message bundle in the session's locale, not from the input.
		this.setPartName(Messages.getString("StandardDashboard_Title", RWT.getLocale())); //$NON-NLS-1$
	}

	@Override
	protected FormToolkit createToolkit(Display pDisplay) {
		// The product's form colors are used in place of the defaults.
		return new FormToolkit(DrararaFormColors.createFormColors(pDisplay));
	}

	@Override
	public void doSave(final IProgressMonitor pMonitor) {
		// Nothing to save: the dashboard only reads.
	}

	@Override
	public void doSaveAs() {
		// Nothing to save: the dashboard only reads.
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}
}
