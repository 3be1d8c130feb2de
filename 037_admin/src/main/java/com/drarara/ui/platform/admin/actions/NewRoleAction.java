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
import com.drarara.platform.product.ApplicationContext;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * Action of Creation of a Role.
 * <p>
 * Action de cr&eacute;ation d'un nouveau role pour drarara server.
 */
public class NewRoleAction extends AbstractMDAAction {

	/**
	 * One shared input serves to find the role list editor, both here and from RemoveRoleAction,
	 * so refreshes reach the same editor.
	 * <p>
	 * Editor input sur lequel travaille l'action.
	 */
	public static final IEditorInput EDITOR_INPUT_FINDER = new ListOfSubjectEditorInput(Role.class, null, null);
	
	@Override
	public Object executeAction(ActionSelection pActionSelection) {
		
		// A fresh repository work unit owned by the platform user isolates the new role from open
		// editors.
		WorkUnitMgr wuMgr = MDASessionContext.instance().getWorkUnitMgr(RepositoryRealm.REALM_ID);
		WorkUnit wu = wuMgr.createWorkUnit(ApplicationContext.instance().getPlatformUser().getUsername(), null);
        try
        {
        	Role role = new Role(wu.getObjMgr());
        	// The role is created inside the work unit, so it is stored only when persist runs
        	// after the wizard returns OK.
        	// The role is created in the work unit's object manager before the wizard edits it.
        	role.setAutoCalc(true);
        	
        	WizardDialog dlg = new WizardDialog(getSite().getShell(), new NewRoleWizard(wu,role));
        	
        	// On cancel nothing is persisted; the finally block closes the work unit either way
        	// and drops the unsaved role.
        	// Nothing is persisted unless the wizard finishes with OK.
        	if(dlg.open() == Dialog.OK){
        		wu.persist();
				// After saving, the role list editor is refreshed if open so the new role appears;
				// if not open, nothing to refresh.
        		@SuppressWarnings("deprecation")
				IEditorPart part = getSite().getPage().findEditor(EDITOR_INPUT_FINDER);
		        
		        // The list editor may be closed; when it is open it is refreshed so the new role
		        // appears.
		        if(part != null){
		        	ListOfDomainSubjectEditor ed = (ListOfDomainSubjectEditor) part;
					ed.refresh();
		        }
        	}
        	
        } finally {
            // The work unit is closed on every path, including exceptions from the wizard.
            wu.close();
        }
        return null;
	}


	@Override
	public Class<?>[] getAcceptedClasses() {
		// Action independante de la selection
		// Null accepted classes leave enablement entirely to internalIsActionEnabled, which
		// depends on the active editor and not on a selection.
		return null;
	}
	
	@Override
	protected boolean internalIsActionEnabled(ActionSelection pActionSelection){
		
		@SuppressWarnings("deprecation")
		IWorkbenchPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPartService().getActivePart();
		if(part != null && part instanceof IEditorPart){
			// Enabled only while the active part is the role list editor, matched through its
			// input's equals.
			// Enabled only when the active editor is the role list, compared by input equality.
			return ((IEditorPart)part).getEditorInput().equals(EDITOR_INPUT_FINDER);
		} else {
			return false;
		}
		
	}

	@Override
	protected boolean isActionAuthorized(ActionSelection pActionSelection)
	{
	    if(getAccessType(Role.class) == IMDASecurityProvider.MDAAccessType.READ_WRITE)
	    {
	        return true;
	    }
	    return false;
	}

}
