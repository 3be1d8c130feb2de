/*
 * Detaches a plugin matcher input from the plugin matcher that owns it when the generic remove
 * action asks for it.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.PluginMatcher;
import com.drarara.platform.md.domain.model.PluginMatcherInput;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

public class RemovePluginMatcherInputAction extends AbstractPojoRemoveAction {

    @Override
    public void removeDomainSubject(final IDomainSubject pOwner, final IDomainSubject pObjectToRemove) {
        // With a null owner the call does nothing; otherwise the owner must be a PluginMatcher for
        // the cast to succeed.
        if (pOwner != null) {
            ((PluginMatcher) pOwner).removePluginMatcherInput(((PluginMatcherInput) pObjectToRemove));
        }
    }

    @Override
    public Class<?>[] getAcceptedClasses() {
        // A new array is built on each call, and it lists PluginMatcherInput as the only accepted
        // type.
        return new Class<?>[] { PluginMatcherInput.class };
    }

}
