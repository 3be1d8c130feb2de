/*
 * Offers a wizard-based create action for a DupsManager under an Entity, enabled only when that
 * entity reports isFuzzyMatched. Enablement first defers to the inherited check. It then takes the
 * entity from the first selected element, which is either a tree reference item or a domain
 * subject.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.DupsManager;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.jfaceproviders.items.DomainRefTreeItem;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.modeldesign.wizards.DupsManagerWizard;

public class NewDupsManagerWizAction extends AbstractWizCreateAction {

    @Override
    protected Class<? extends IDomainSubject> getOwnerClass() {
        return Entity.class;
    }

    @Override
    protected Class<? extends IDomainSubject> getChildClass() {
        return DupsManager.class;
    }

    @Override
    public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
        return DupsManagerWizard.class;
    }

    @Override
    protected boolean internalIsActionEnabled(ActionSelection pActionSelection) {
        if (super.internalIsActionEnabled(pActionSelection)) {
            Object selected = pActionSelection.getFirstElement();
            Entity entity = null;
            // A tree reference item sits below the entity, so its parent domain subject is taken
            // as the entity.
            if (selected instanceof DomainRefTreeItem) {
                entity = (Entity) ((DomainRefTreeItem) selected).getParentDomainSubject();
            } else if (selected instanceof IDomainSubject) {
                // A selected domain subject is cast directly to Entity.
                entity = (Entity) selected;
            }
            // With the inherited check passing, the result is exactly the entity's fuzzy-matched
            // flag: true enables the action, false keeps it disabled.
            return entity.isFuzzyMatched();
        } else {
            return false;
        }
    }

}
