/*
 * Form editor holding a single configuration page for the web service manager. addPages builds and
 * registers the page, and later calls such as doSave and setFocus delegate to it, so they rely on
 * addPages having run. A save clears the dirty flag only when the page saves without an
 * IOException.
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

/**
 * Form Editor for the {@link WebServiceManagerConfigurationPage}
 */
public class WebServiceManagerConfigurationEditor extends AbstractDirtyOnDatabindingFormEditory
                                                                                               implements
                                                                                               IPreferredPerspectivePart {

	/**
	 * Editor ID
	 */
	public static final String ID = "com.drarara.ui.platform.console.wsManagerConfiguration"; //$NON-NLS-1$
	/**
	 * Created in addPages and null before it.
	 */
	private WebServiceManagerConfigurationPage mPage;

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.forms.editor.FormEditor#addPages()
	 */
	@Override
	protected void addPages( ) {
		mPage = new WebServiceManagerConfigurationPage( this,
		                                                "WSManagerConfiguration", //$NON-NLS-1$
		                                                Messages.getString( "WebServiceManagerConfigurationEditor_Page", //$NON-NLS-1$
		                                                                    RWT.getLocale( ) ) );
		try {
			addPage( mPage );
		}
		catch ( final PartInitException e ) {
			// A page that fails to initialize is rethrown unchecked, so the failure propagates out
			// of addPages.
			throw new IllegalStateException( e );
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.part.EditorPart#doSave(org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	public void doSave( IProgressMonitor pMonitor ) {
		try {
			mPage.save( );
			// Reached only when save did not throw, so a failed save leaves the editor dirty and
			// the user can retry.
			setDirty( false );
		}
		catch ( final IOException e ) {
			// The error is shown in a dialog titled with the editor's localized title and is not
			// rethrown.
			EditorUtility.handleException( getSite( ).getShell( ),
			                               Messages.getString( "WebServiceManagerConfigurationEditor_Title", //$NON-NLS-1$
			                                                   RWT.getLocale( ) ),
			                               e );
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.forms.editor.FormEditor#setFocus()
	 */
	@Override
	public void setFocus( ) {
		// The framework's focus handling runs first, then the page moves focus to its own control.
		super.setFocus( );
		mPage.setFocus( );
	}

	/**
	 * Perspective this editor prefers to be shown in, as required by IPreferredPerspectivePart.
	 */
	public String getPreferredPerspectiveID( ) {
		return "com.drarara.ui.platform.console.perspective"; //$NON-NLS-1$
	}
}
