/*
 * Deletes the selected roles once the user confirms. Their open editors are closed first, then
 * each role is removed inside a new repository work unit, which is persisted and always closed.
 * Last, the role list editor is looked up through NewRoleAction's shared input and refreshed. The
 * action is enabled only when every selected element is a Role, and it requires read-write access.
 */
package com.drarara.ui.platform.admin.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.workunit.WorkUnit;
import com.drarara.commons.mda.workunit.WorkUnitMgr;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.Role;
import com.drarara.ui.commons.mda.MDASessionContext;
import com.drarara.ui.commons.mda.actions.AbstractMDAAction;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;
import com.drarara.ui.commons.mda.editors.ListOfDomainSubjectEditor;
import com.drarara.ui.commons.mda.editors.MDAEditorUtility;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.platform.product.ApplicationContext;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.IEditorPart;

/**
 * Action of Deletion of Roles
 *
 */
public class RemoveRoleAction extends AbstractMDAAction
{

    @Override
    public Class<?>[] getAcceptedClasses()
    {
        return new Class[]{Role.class};
    }

    @Override
    protected boolean internalIsActionEnabled(ActionSelection pActionSelection)
    {
        // The selected classes must be exactly the one class Role, so a mixed selection disables
        // the action and the cast in executeAction holds.
        if(pActionSelection.getSelectedClasses().size() == 1
                && pActionSelection.getSelectedClasses().contains(Role.class))
        {
            return true;
        }
        return false;
    }

    @Override
    public Object executeAction(ActionSelection pActionSelection)
    {
        List<Role> elems = new ArrayList<>();
        for(Object obj : pActionSelection.getElements())
        {
            elems.add((Role) obj);
        }
        if(AbstractPojoRemoveAction.openConfirmDeletion(getSite().getShell(), elems))
        {
            MDAEditorUtility.closeEditors(elems, getSite(), false);

            WorkUnitMgr wuMgr = MDASessionContext.instance().getWorkUnitMgr(RepositoryRealm.REALM_ID);
            WorkUnit wu = wuMgr.createWorkUnit(ApplicationContext.instance().getPlatformUser().getUsername(), null);
            ObjMgr objMgr = wu.getObjMgr();
            try
            {
                for(IDomainSubject role : elems)
                {
                    // Each role is loaded again by class and ID in the new work unit, so the
                    // removal acts on that unit's copy and not on the selected object.
                    objMgr.removeObject(wu.getObjectByID(role.getClass(), role.getIDValue()));
                }
                wu.persist();
            }
            finally
            {
                // The finally block closes the work unit even when a removal or the persist
                // throws; the exception then propagates and the refresh below does not run.
                wuMgr.closeWorkUnit(wu);
            }

            @SuppressWarnings({ "deprecation" })
            IEditorPart part = getSite().getPage().findEditor(NewRoleAction.EDITOR_INPUT_FINDER);

            // When the role list editor is not open there is nothing to refresh.
            if(part != null)
            {
                ListOfDomainSubjectEditor ed = (ListOfDomainSubjectEditor) part;
                ed.refresh();
            }
        }
        return null;
    }


    @Override
    protected boolean isActionAuthorized(ActionSelection pActionSelection)
    {
        return hasReadWriteAccess(pActionSelection);
    }

}
