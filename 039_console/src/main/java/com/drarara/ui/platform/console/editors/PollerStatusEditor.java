/*
 * A single-page form editor for poller status that hands refresh and save to PollerStatusPage. The
 * page is created when the editor object is constructed, with its title localized for the locale
 * current at that time. doSave itself does not clear the dirty flag.
 */
package com.drarara.ui.platform.console.editors;

import com.drarara.ui.commons.util.editors.AbstractDirtyOnDatabindingFormEditory;
import com.drarara.ui.commons.util.editors.IPreferredPerspectivePart;
import com.drarara.ui.platform.console.i18n.Messages;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.ui.PartInitException;

public class PollerStatusEditor extends AbstractDirtyOnDatabindingFormEditory implements
		IPreferredPerspectivePart {

	public static final String ID = "com.drarara.ui.platform.console.pollerStatus"; //$NON-NLS-1$
	/**
	 * Created at construction rather than in addPages, so refresh can reach the page before pages
	 * are added.
	 */
	private PollerStatusPage mPage = new PollerStatusPage(this, "PollerStatus", Messages.getString(
            "PollerStatusEditor_Status", RWT.getLocale())); //$NON-NLS-1$

	@Override
	protected void addPages() {
		try {
			addPage(mPage);
		} catch (PartInitException e) {
			throw new IllegalStateException(e);
		}
	}

	public void refresh() {
		mPage.refresh();
	}

	@Override
	public void doSave(IProgressMonitor pMonitor) {
		mPage.save();
	}

	@Override
	public String getPreferredPerspectiveID() {
		return "com.drarara.ui.platform.dataadmin.dataAdminPerspective"; //$NON-NLS-1$
	}
}
