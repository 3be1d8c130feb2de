/*
 * Connects matcher inputs to the plugin-fields page without any plugin metadata. No known fields
 * are offered, so the source list contains only the input names the matcher already holds. Every
 * label falls back to the "<name>" form. A confirmed change deletes a PluginMatcherInput on
 * getObject() or creates one and sets its inputName.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.platform.md.domain.model.PluginMatcher;
import com.drarara.platform.md.domain.model.PluginMatcherInput;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.rap.rwt.RWT;

public class DefinePluginMatcherInputWizard extends AbstractPluginFieldsWizard<PluginMatcher, PluginMatcherInput> {

    public DefinePluginMatcherInputWizard() {
        super(PluginMatcherInput.class, Messages.getString("DefinePluginMatcherInputPage_InputsKnown", RWT.getLocale()),
                Messages.getString("DefinePluginMatcherInputPage_InputsToMap", RWT.getLocale()));
    }

    @Override
    protected List<String> getPluginFields(final PluginMatcher pOwnerDomainSubject) {
        // No input fields
        return Collections.emptyList();
    }

    @Override
    protected Collection<PluginMatcherInput> getManagedObjects(final PluginMatcher pOwnerDomainSubject) {
        // Each inputName becomes both a source element and a target element, because no other
        // source names exist.
        return pOwnerDomainSubject.getPluginInputs();

    }

    @Override
    protected String getFieldName(final PluginMatcherInput pManagedObject) {
        return pManagedObject.getInputName();
    }

    @Override
    protected void removeManagedObject(final PluginMatcherInput pToRemoveObj) {
        getObject().removePluginMatcherInput(pToRemoveObj);
    }

    @Override
    protected void addManagedObject(final String fieldName) {
        // The input is created and then named with the field string the user selected.
        getObject().addPluginMatcherInput().setInputName(fieldName);
    }

    @Override
    protected String getFieldLabel(final PluginMatcher pOwnerDomainSubject, final String fieldName) {
        // No labels
        return null;
    }
}
