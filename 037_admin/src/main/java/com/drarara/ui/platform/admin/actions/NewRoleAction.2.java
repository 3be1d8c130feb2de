package com.drarara.ui.platform.admin.actions;

import com.drarara.commons.mda.workunit.WorkUnit;
import com.drarara.commons.mda.workunit.WorkUnitMgr;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.Role;
import com.drarara.ui.commons.mda.MDASessionContext;
import com.drarara.ui.commons.mda.actions.AbstractMDAAction;
import com.drarara.ui.commons.mda.editors.ListOfDomainSubjectEditor;
import com.drarara.ui.commons.mda.editors.ListOfSubjectEditorInput;
import com.drarara.ui.commons.mda.security.IMDASecurityProvider;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.admin.wizards.NewRoleWizard;
import com.drarara.ui.platform.product.ApplicationContext;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
* Action de cr&eacute;ation d'un nouveau role pour drarara server.
*/
public class NewRoleAction extends AbstractMDAAction
{
	/**
	 * Editor input sur lequel travaille l'action.
	 */
	public static final IEditorInput EDITOR_INPUT_FINDER = new ListOfSubjectEditorInput(Role.class, null, null);

	@Override
	public Object executeAction(ActionSelection pActionSelection)
	{
    	// A fresh repository work unit owned by the platform user isolates the new role from open
    	// editors.
    	final WorkUnitMgr wuMgr = MDASessionContext.instance().getWorkUnitMgr(RepositoryRealm.REALM_ID);
    	final WorkUnit wu = wuMgr.createWorkUnit(ApplicationContext.instance().getPlatformUser().getUsername(), null);
        try
        {
            final Role role = new Role(wu.getObjMgr());
            // The role is created in the work unit's object manager before the wizard edits it.
            role.setAutoCalc(true);

            final WizardDialog dlg = new WizardDialog(this.getSite().getShell(), new NewRoleWizard(wu, role));
            // Nothing is persisted unless the wizard finishes with OK.
            if (dlg.open() == WizardDialog.OK)
            {
            	wu.persist();

        		// After saving, the role list editor is refreshed if open so the new role appears;
        		// if not open, nothing to refresh.
        		final IEditorPart part = this.getSite().getPage().findEditor(EDITOR_INPUT_FINDER);

        		if (part != null)
        		{
        			final ListOfDomainSubjectEditor ed = (ListOfDomainSubjectEditor) part;
        			ed.refresh();
        		}
            }
        }
        finally
        {
        	 // The work unit is closed on every path, including exceptions from the wizard.
        	 wu.close();
        }

		return null;
	}

	@Override
	public Class<?>[] getAcceptedClasses()
	{
		// Action independante de la selection
		return null;
	}

	@Override
	protected boolean internalIsActionEnabled(ActionSelection pActionSelection)
	{
		final IWorkbenchPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPartService().getActivePart();

		if (part != null && (part instanceof IEditorPart))
		{
			// Enabled only when the active editor is the role list, compared by input equality.
			return ((IEditorPart) part).getEditorInput().equals(EDITOR_INPUT_FINDER);
		}

		return false;
	}

    @Override
	protected boolean isActionAuthorized(ActionSelection pActionSelection)
	{
		if (getAccessType(Role.class) == IMDASecurityProvider.MDAAccessType.READ_WRITE)
		{
			return true;
		}

		return false;
	}
}
