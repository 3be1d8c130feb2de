/*
 * Connects matcher parameters to the plugin-fields page, with no plugin metadata to consult. No
 * names are known in advance, so the source list is built only from the paramName of each
 * PluginMatcherParam the matcher holds. Labels are always null, so each name is shown as "<name>".
 * A confirmed change removes a param from getObject() or creates one and sets its paramName.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.platform.md.domain.model.PluginMatcher;
import com.drarara.platform.md.domain.model.PluginMatcherParam;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.rap.rwt.RWT;

public class DefinePluginMatcherParamWizard extends AbstractPluginFieldsWizard<PluginMatcher, PluginMatcherParam> {

    public DefinePluginMatcherParamWizard() {
        super(PluginMatcherParam.class, Messages.getString("DefinePluginMatcherParamPage_ParamsKnown", RWT.getLocale()),
                Messages.getString("DefinePluginMatcherParamPage_ParamsToDefine", RWT.getLocale()));
    }

    @Override
    protected List<String> getPluginFields(final PluginMatcher pOwnerDomainSubject) {
        // No known fields
        return Collections.emptyList();
    }

    @Override
    protected Collection<PluginMatcherParam> getManagedObjects(final PluginMatcher pOwnerDomainSubject) {
        // Each paramName found here becomes both a source element and a selected target.
        return pOwnerDomainSubject.getPluginParams();
    }

    @Override
    protected String getFieldName(final PluginMatcherParam pManagedObject) {
        return pManagedObject.getParamName();
    }

    @Override
    protected void removeManagedObject(final PluginMatcherParam pToRemoveObj) {
        getObject().removePluginMatcherParam(pToRemoveObj);
    }

    @Override
    protected void addManagedObject(final String fieldName) {
        // The new param is created empty and then given the name the user selected.
        getObject().addPluginMatcherParam().setParamName(fieldName);
    }

    @Override
    protected String getFieldLabel(final PluginMatcher pOwnerDomainSubject, final String fieldName) {
        // No labels
        return null;
    }

}
