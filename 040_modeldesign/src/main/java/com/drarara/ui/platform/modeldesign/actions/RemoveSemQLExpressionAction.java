/*
 * Removes a SemQL enricher expression from the SemQL enricher that owns it when the generic remove
 * action asks for it.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.SemQLEnricher;
import com.drarara.platform.md.domain.model.SemQLEnricherExpression;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

public class RemoveSemQLExpressionAction extends AbstractPojoRemoveAction {

    @Override
    public void removeDomainSubject(final IDomainSubject pOwner, final IDomainSubject pObjectToRemove) {
        // With a null owner the call does nothing; otherwise the owner must be a SemQLEnricher for
        // the cast to succeed.
        if (pOwner != null) {
            ((SemQLEnricher) pOwner).removeSemQLEnricherExpression(((SemQLEnricherExpression) pObjectToRemove));
        }
    }

    @Override
    public Class<?>[] getAcceptedClasses() {
        // A new array is built on each call, and it lists SemQLEnricherExpression as the only
        // accepted type.
        return new Class<?>[] { SemQLEnricherExpression.class };
    }

}
