/*
 * Removes an entity action from the ActionSet that owns it. getAcceptedClasses lists
 * AbstractEntityAction and fourteen concrete action types. removeDomainSubject handles all of them
 * with one call, with no branching by type.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.AbstractEntityAction;
import com.drarara.platform.md.domain.model.ActionSet;
import com.drarara.platform.md.domain.model.BrowseGraphAction;
import com.drarara.platform.md.domain.model.CopyAction;
import com.drarara.platform.md.domain.model.CreateAction;
import com.drarara.platform.md.domain.model.DeleteAction;
import com.drarara.platform.md.domain.model.DirectConfirmDupsAction;
import com.drarara.platform.md.domain.model.EditAction;
import com.drarara.platform.md.domain.model.ExplainRecordAction;
import com.drarara.platform.md.domain.model.ExportAction;
import com.drarara.platform.md.domain.model.ImportAction;
import com.drarara.platform.md.domain.model.MassUpdateAction;
import com.drarara.platform.md.domain.model.MergeOrSplit;
import com.drarara.platform.md.domain.model.ReviewAndConfirm;
import com.drarara.platform.md.domain.model.ReviewSuggestions;
import com.drarara.platform.md.domain.model.StartWorkflowEntityAction;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

public class RemoveAbstractEntityActionAction extends AbstractPojoRemoveAction {

    /** {@inheritDoc}
     * @see com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction#getAcceptedClasses()
     */
    @SuppressWarnings("unchecked")
    @Override
    public Class<?>[] getAcceptedClasses() {
        // Each concrete type is named next to the abstract base. All of them share the single
        // removal call below, so the list and that call must stay consistent: any type listed here
        // has to be an AbstractEntityAction.
        return new Class<?>[]{AbstractEntityAction.class,
                DirectConfirmDupsAction.class,
                MergeOrSplit.class,
                ReviewAndConfirm.class,
                ReviewSuggestions.class,
                DeleteAction.class,
                ExportAction.class,
                MassUpdateAction.class,
                CreateAction.class,
                EditAction.class,
                ImportAction.class,
                CopyAction.class,
                BrowseGraphAction.class,
                ExplainRecordAction.class,
                StartWorkflowEntityAction.class};
    }

    /** {@inheritDoc}
     * @see com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction#removeDomainSubject(com.drarara.commons.mda.domainsubject.IDomainSubject, com.drarara.commons.mda.domainsubject.IDomainSubject)
     */
    @Override
    public void removeDomainSubject(final IDomainSubject owner,
            final IDomainSubject objectToRemove) {

        // With a null owner, nothing happens. Otherwise the owner must be an ActionSet and the
        // object an AbstractEntityAction, or the casts throw ClassCastException.
        if(owner != null){
            ((ActionSet)owner).removeAbstractEntityAction((AbstractEntityAction)objectToRemove);
        }

    }
}
