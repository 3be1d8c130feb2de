/*
 * Detaches a plugin validator parameter from the plugin validator that owns it when the generic
 * remove action asks for it.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.PluginValidator;
import com.drarara.platform.md.domain.model.PluginValidatorParam;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

public class RemovePluginValidatorParamAction extends AbstractPojoRemoveAction {

    @Override
    public void removeDomainSubject(final IDomainSubject pOwner, final IDomainSubject pObjectToRemove) {
        // With a null owner the call does nothing; otherwise the owner must be a PluginValidator
        // for the cast to succeed.
        if (pOwner != null) {
            ((PluginValidator) pOwner).removePluginValidatorParam(((PluginValidatorParam) pObjectToRemove));
        }
    }

    @Override
    public Class<?>[] getAcceptedClasses() {
        // A new array is built on each call, and it lists PluginValidatorParam as the only
        // accepted type.
        return new Class<?>[] { PluginValidatorParam.class };
    }

}
