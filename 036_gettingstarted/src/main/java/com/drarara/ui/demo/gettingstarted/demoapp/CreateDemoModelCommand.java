/*
 * Command handler that opens the getting-started setup wizard in a dialog parented to the active
 * workbench window. It first checks that the console plugin reports an active instance. If not, it
 * shows the plugin's notice and stops without opening the wizard. Any exception thrown while the
 * wizard is built or shown is reported with a localized error message instead of leaving the
 * handler.
 */
package com.drarara.ui.demo.gettingstarted.demoapp;

import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.demo.gettingstarted.GettingStartedSetupWizard;
import com.drarara.ui.demo.gettingstarted.i18n.Messages;
import com.drarara.ui.platform.console.ConsoleUIPlugin;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.ui.PlatformUI;

public class CreateDemoModelCommand extends AbstractHandler {

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.commands.AbstractHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	@Override
	public Object execute(ExecutionEvent pEvent) throws ExecutionException {

		// The demo can only be created on an active instance.
		if( ! ConsoleUIPlugin.instance().isActiveInstance() ){
			// Shows the plugin's notice in the active window, then returns before any wizard is
			// created.
			ConsoleUIPlugin.instance().showActionAvailableOnlyOnActiveInstances(
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
			return null;

		}

		// The wizard and its dialog are created inside the try, so failures in their constructors
		// are also reported through EditorUtility.
		try {
			GettingStartedSetupWizard wizard = new GettingStartedSetupWizard();
			WizardDialog	dlg = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
			dlg.open();
		} catch( Exception e ){
			EditorUtility.handleException(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.getString("CreateDemoModelCommand_Error", RWT.getLocale()), e);  //$NON-NLS-1$
		}
		return null;
	}

}
