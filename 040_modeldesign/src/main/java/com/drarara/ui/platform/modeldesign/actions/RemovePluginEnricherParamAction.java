/*
 * Detaches a plugin enricher parameter from the plugin enricher that owns it when the generic
 * remove action asks for it.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.PluginEnricher;
import com.drarara.platform.md.domain.model.PluginEnricherParam;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

public class RemovePluginEnricherParamAction extends AbstractPojoRemoveAction {

    @Override
    public void removeDomainSubject(final IDomainSubject pOwner, final IDomainSubject pObjectToRemove) {
        // With a null owner the call does nothing; otherwise the owner must be a PluginEnricher
        // for the cast to succeed.
        if (pOwner != null) {
            ((PluginEnricher) pOwner).removePluginEnricherParam(((PluginEnricherParam) pObjectToRemove));
        }
    }

    @Override
    public Class<?>[] getAcceptedClasses() {
        // A new array is built on each call, and it lists PluginEnricherParam as the only accepted
        // type.
        return new Class<?>[] { PluginEnricherParam.class };
    }

}
