/*
 * Removes a survivorship rule from the entity that owns it when the generic remove action asks for
 * it.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.AbstractSurvivorshipRule;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.StandardSurvivorshipRule;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

public class RemoveSurvivorshipRuleAction extends AbstractPojoRemoveAction {
    /**
     * Only StandardSurvivorshipRule is listed as accepted, while the removal call takes the rule
     * through its AbstractSurvivorshipRule type.
     */
    private static final Class<?>[] ACCEPTED = new Class[] { StandardSurvivorshipRule.class };

    @Override
    public void removeDomainSubject(final IDomainSubject pOwner, final IDomainSubject pObjectToRemove) {
        // With a null owner the call does nothing; otherwise the owner must be an Entity for the
        // cast to succeed.
        if (pOwner != null) {
            ((Entity) pOwner).removeAbstractSurvivorshipRule(((AbstractSurvivorshipRule) pObjectToRemove));
        }
    }

    @Override
    public Class<?>[] getAcceptedClasses() {
        return ACCEPTED;
    }
}
