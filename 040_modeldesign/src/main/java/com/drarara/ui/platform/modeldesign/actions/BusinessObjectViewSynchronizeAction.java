/*
 * Menu action that re-synchronizes a selected BusinessObjectView by calling the view's own
 * synchronize method. executeAction gets the view from the modify context and synchronizes it. A
 * GenerateRuntimeModelException is shown in a dialog over the site's shell, and the after-create
 * step then runs before the view is returned. The view is declared as owner, with BOViewEntity as
 * child class.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.core.runtime.GenerateRuntimeModelException;
import com.drarara.platform.md.domain.model.BOViewEntity;
import com.drarara.platform.md.domain.model.BusinessObjectView;
import com.drarara.ui.commons.mda.actions.AbstractCreateAction;
import com.drarara.ui.commons.mda.actions.ModifyActionContext;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.old.actions.ActionSelection;

public class BusinessObjectViewSynchronizeAction extends AbstractCreateAction {

    @Override
    protected Class<? extends IDomainSubject> getChildClass() {
        return BOViewEntity.class;
    }

    @Override
    protected Class<? extends IDomainSubject> getOwnerClass() {
        return BusinessObjectView.class;
    }

    @Override
    public Object executeAction(ActionSelection actionSelection) {
        // Get the action context.
        ModifyActionContext ctx = getActionContext(actionSelection);

        // Without a context, abort.
        if (ctx == null) {
            return null;
        }
        
        BusinessObjectView bo = (BusinessObjectView)ctx.getOwner();
        try {
            synchronize(bo);
        } catch (GenerateRuntimeModelException e) {
            EditorUtility.handleException(this.getSite().getShell(), null, e);
        }
        
        // Runs even when synchronization failed and the error was shown, so the after-create
        // handling always gets the view.
        performAfterCreate(ctx, bo);
        
        return bo;
    }
    
    
    public static void synchronize(BusinessObjectView pView) {
        pView.synchronize();
    }
}
