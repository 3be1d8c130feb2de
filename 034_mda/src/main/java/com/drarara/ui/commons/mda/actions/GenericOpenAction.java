/*
 * Opens editors for the elements of an action selection: a domain subject opens as an editor page,
 * and a reference tree item opens as an editor table of its parent subject for the item's
 * navigation node definition. executeAction passes the selection and the action's site to the
 * static openObjects, which sends every element through openObject, so other code can reuse these
 * static methods without an action instance. The action is enabled only for a non-empty selection
 * made of these two kinds, and authorization is left to the inherited read-access check.
 */
package com.drarara.ui.commons.mda.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.ui.commons.mda.editors.MDAEditorUtility;
import com.drarara.ui.commons.mda.jfaceproviders.items.DomainRefTreeItem;
import com.drarara.ui.commons.util.old.actions.ActionSelection;

import org.eclipse.ui.IWorkbenchSite;

public class GenericOpenAction extends AbstractMDAAction
{
    public static final String ID = "openSubject";    //$NON-NLS-1$
    
    public GenericOpenAction()
    {
        // Nothing to do
    }
    
    @Override
    public Object executeAction(ActionSelection pActionSelection)
    {
        openObjects(pActionSelection, getSite());
        // The action has no result value to hand back.
        return null;
    }

    public static void openObjects(ActionSelection pActionSelection, final IWorkbenchSite pSite)
    {
        for (Object obj : pActionSelection.getElements())
        {
            openObject(obj, pSite);
        }
    }

    /**
     * Elements of any other type are skipped silently, so only the recognised elements of a
     * selection are opened.
     */
    public static void openObject(Object obj, final IWorkbenchSite pSite)
    {
        if (obj instanceof IDomainSubject)
        {
            MDAEditorUtility.openEditorPage((IDomainSubject) obj, pSite);
        }
        else if (obj instanceof DomainRefTreeItem)
        {
            DomainRefTreeItem refNode = (DomainRefTreeItem) obj;
            IDomainSubject parentSubject = refNode.getParentDomainSubject();
            // The reference item itself is not opened; its parent subject is, shown as a table for
            // the reference's navigation node definition.
            MDAEditorUtility.openEditorTable(parentSubject, refNode.getUINavNodeDef(), pSite);
        }
    }
    
    @Override
    public Class<?>[] getAcceptedClasses()
    {
        return null;
    }

    /**
     * Example: a subject plus a reference item enables the action, adding a String element
     * disables it, and an empty selection returns false before the loop runs.
     */
    protected boolean internalIsActionEnabled(ActionSelection pActionSelection)
    {
        // The selection is not empty
        if (pActionSelection.isEmpty())
        {
            return false;
        }
        
        // The selection contains only Subjects and References
        for (Object obj : pActionSelection.getElements())
        {
            if (!(obj instanceof IDomainSubject) && !(obj instanceof DomainRefTreeItem))
            {
                return false;
            }
        }
        
        return true;
    }

    @Override
    protected boolean isActionAuthorized(final ActionSelection pActionSelection)
    {
        return hasReadAccess(pActionSelection);
    }
}
