/*
 * Defines the remove action for table views: it accepts only TableView objects and detaches the
 * given one from its owning Entity.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.TableView;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

/**
 * Remove Action for TableView
 *
 *
 */
public class RemoveTableViewAction extends AbstractPojoRemoveAction {
    @Override
    public void removeDomainSubject(final IDomainSubject pOwner,
            final IDomainSubject pObjectToRemove) {
        // With a null owner the call does nothing; a non-null owner must be an Entity or the cast
        // throws ClassCastException.
        if (pOwner != null) {
            ((Entity) pOwner).removeTableView((TableView) pObjectToRemove);
        }
    }

    @Override
    public Class<?>[] getAcceptedClasses() {
        return new Class[] { TableView.class };
    }
}
