/*
 * Shows a single form page that lists job log rows from the repository UI meta-model, and hides
 * the tab strip when that page is alone. init sets the part name and title image, then hands off
 * to the superclass. The form editor framework then calls createPages, which runs addPages, so the
 * page exists before the page count is checked. Saving is not supported: both save methods do
 * nothing and save-as is refused.
 */
package com.drarara.ui.platform.console.dsql;

import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.mdm.ws.admin.JobLogFilterType;
import com.drarara.platform.repository.domain.repository.JobLog;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.util.forms.DrararaFormColors;
import com.drarara.ui.platform.console.i18n.Messages;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class GenericListEditor extends FormEditor {

	/** The pages */
	private GenericListPage<JobLogFilterType> mPageJobLog;

	protected void addPages() {
		final UIMetaModel repositoryUiMetaModel = MDAUIContext.instance().getUiMetaModel("com.drarara.mda.domain.repository"); //$NON-NLS-1$
		mPageJobLog = new GenericListPage<JobLogFilterType>(this, new JobLogAdapter(repositoryUiMetaModel), JobLog.class, new JobLogLabelProvider(), JobLogAdapter.PROP_PER_COL, repositoryUiMetaModel);

		try {
			addPage(mPageJobLog);
		} catch (PartInitException e) {
			// addPages cannot declare PartInitException, so a page that fails to initialise is
			// rethrown unchecked and editor creation aborts.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void init(IEditorSite pSite, IEditorInput pInput) throws PartInitException {
		setPartName(Messages.getString("GenericListEditor_Title", RWT.getLocale()));
		// The title image is whatever Image the editor input supplies through its adapter.
		setTitleImage(pInput.getAdapter(Image.class));
		super.init(pSite, pInput);
	}

	@Override
	public void doSave(IProgressMonitor pMonitor) {
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	protected FormToolkit createToolkit(Display pDisplay) {
		return new FormToolkit(DrararaFormColors.createFormColors(pDisplay));
	}

	@Override
	protected void createPages() {
		// The superclass runs addPages here, so getPageCount only reflects the added page after
		// this call.
		super.createPages();
		// Hides the tab as we have only one page
		if ((getPageCount() == 1) && (getContainer() instanceof CTabFolder)) {
			((CTabFolder) getContainer()).setTabHeight(0);
		}
	}
}
