/*
 * Runs a wizard that creates a data location inside a repository work unit opened for this action,
 * and refuses to run on an instance that is not active. The action is offered only when exactly
 * one domain root item for the DataLocation class is selected, and only to users with read-write
 * access to DataLocation.
 */
package com.drarara.ui.platform.admin.actions;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.ui.commons.mda.actions.AbstractMDAAction;
import com.drarara.ui.commons.mda.jfaceproviders.items.DomainRootTreeItem;
import com.drarara.ui.commons.mda.security.IMDASecurityProvider;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.admin.i18n.Messages;
import com.drarara.ui.platform.admin.wizards.NewDataLocationWizard;
import com.drarara.ui.platform.console.ConsoleUIPlugin;
import com.drarara.ui.platform.product.SessionContext;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.ui.PlatformUI;

/**
 * This action shows a wizard to create a DataLocation.
 */
public class NewDataLocationAction extends AbstractMDAAction {

    /**
     * {@inheritDoc}
     */
    @Override
    public Object executeAction(ActionSelection pActionSelection) {
		// On an inactive instance a notice is shown and nothing is created, so no work unit is
		// opened.
		if (!ConsoleUIPlugin.instance().isActiveInstance()) {
			ConsoleUIPlugin.instance().showActionAvailableOnlyOnActiveInstances(
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
			return null;
		}
    	
        // The wizard receives this work unit, and the finally block closes it on every path past
        // this line, including the exception path.
        final IWorkUnit wu = SessionContext.instance().createRepositoryWorkUnit(null);
        try {
            final NewDataLocationWizard wizard = new NewDataLocationWizard(wu);
            final WizardDialog dlg = new WizardDialog(getSite().getShell(), wizard);
            dlg.open();
        }
        catch (Exception e) {
            // Any exception from building or running the wizard is reported under the localized
            // action title, and null is returned after the finally block has closed the work unit.
            EditorUtility.handleException(getSite().getShell(),
                    Messages.getString("NewDataLocationAction_NewDataLocation", RWT.getLocale()), e);
            return null;
        }
        finally {
            wu.close();
        }

        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Class<?>[] getAcceptedClasses() {
        // Only domain root tree items are accepted, which is what lets the enablement check cast
        // the first element.
        return new Class<?>[] { DomainRootTreeItem.class };
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean internalIsActionEnabled(ActionSelection pActionSelection) {
        // More than one selected element, or a root item for any class other than DataLocation,
        // disables the action.
        if (pActionSelection.getElements().length == 1
                && ((DomainRootTreeItem) pActionSelection.getFirstElement()).getClazz().equals(DataLocation.class)) {
            return true;
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isActionAuthorized(ActionSelection pActionSelection) {
        // Any access type other than READ_WRITE returns false.
        if (getAccessType(DataLocation.class) == IMDASecurityProvider.MDAAccessType.READ_WRITE) {
            return true;
        }
        return false;
    }
}
