/*
 * A single-page form editor for the logging configuration. Saving is handed to
 * LoggingConfigurationPage, and the dirty flag is cleared only when the page saves without an
 * IOException; otherwise the error is shown and the editor stays dirty.
 */
package com.drarara.ui.platform.console.editors;

import com.drarara.ui.commons.util.editors.AbstractDirtyOnDatabindingFormEditory;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.editors.IPreferredPerspectivePart;
import com.drarara.ui.platform.console.i18n.Messages;

import java.io.IOException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.ui.PartInitException;

public class LoggingConfigurationEditor extends AbstractDirtyOnDatabindingFormEditory implements
		IPreferredPerspectivePart {

	public static final String ID = "com.drarara.ui.platform.console.loggingConfiguration"; //$NON-NLS-1$
	/**
	 * Created in addPages, so doSave relies on addPages having run first.
	 */
	private LoggingConfigurationPage mPage;

	@Override
	protected void addPages() {
		mPage = new LoggingConfigurationPage(this, "LoggingConfiguration", Messages.getString(
                "LoggingConfigurationEditor_Title", RWT.getLocale())); //$NON-NLS-1$
		try {
			addPage(mPage);
		} catch (PartInitException e) {
			// addPages cannot throw checked exceptions, so a failure to add the page is rethrown
			// unchecked.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void doSave(IProgressMonitor pMonitor) {
		try {
			mPage.save();
			setDirty(false);
		} catch (IOException e) {
			EditorUtility.handleException(getSite().getShell(), Messages.getString(
                    "LoggingConfigurationEditor_LoggingConfiguration", RWT.getLocale()), e); //$NON-NLS-1$
		}
	}

	@Override
	public String getPreferredPerspectiveID() {
		return "com.drarara.ui.platform.console.perspective"; //$NON-NLS-1$
	}

}
