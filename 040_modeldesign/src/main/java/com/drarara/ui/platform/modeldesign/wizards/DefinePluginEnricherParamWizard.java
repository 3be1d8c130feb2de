/*
 * Connects enricher parameters to the shared plugin-fields page. The known names are read from the
 * enricher's plugin metadata parameter list for the current RWT locale. The names already chosen
 * are the paramName of each PluginEnricherParam the enricher holds. Confirmed changes create or
 * delete PluginEnricherParam entries on the object returned by getObject().
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.google.common.collect.Lists;
import com.drarara.engine.extensionpoint.Field;
import com.drarara.engine.extensionpoint.IRowTransformerMetadata;
import com.drarara.engine.extensionpoint.Parameter;
import com.drarara.platform.md.domain.model.PluginEnricher;
import com.drarara.platform.md.domain.model.PluginEnricherParam;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.rap.rwt.RWT;

public class DefinePluginEnricherParamWizard extends AbstractPluginFieldsWizard<PluginEnricher, PluginEnricherParam> {

    public DefinePluginEnricherParamWizard() {
        // The two localized strings are the titles of the known-fields list and the mapped-fields
        // list, in the order the base constructor takes them.
        super(PluginEnricherParam.class, Messages.getString("DefinePluginEnricherParamPage_ParamsKnown", RWT.getLocale()),
                Messages.getString("DefinePluginEnricherParamPage_ParamsToDefine", RWT.getLocale()));
    }

    @Override
    protected List<String> getPluginFields(final PluginEnricher pOwnerDomainSubject) {
        final IRowTransformerMetadata meta = pOwnerDomainSubject.getPluginMeta(RWT.getLocale());
        if (meta != null) {
            // Lists.transform returns a view that cannot be added to, so the page copies it into
            // its own list before appending to it.
            return Lists.transform(meta.getParameterList().getFields(), (Parameter parameter) -> parameter.getName());
        }
        // With no plugin metadata there are no known names, and the page lists only names that are
        // already mapped.
        return Collections.emptyList();

    }

    @Override
    protected Collection<PluginEnricherParam> getManagedObjects(final PluginEnricher pOwnerDomainSubject) {
        return pOwnerDomainSubject.getPluginParams();
    }

    @Override
    protected String getFieldName(final PluginEnricherParam pManagedObject) {
        return pManagedObject.getParamName();
    }

    @Override
    protected void removeManagedObject(final PluginEnricherParam pToRemoveObj) {
        getObject().removePluginEnricherParam(pToRemoveObj);
    }

    @Override
    protected void addManagedObject(final String fieldName) {
        // The param is created first and then named. The name is the field string the user moved
        // into the target list.
        getObject().addPluginEnricherParam().setParamName(fieldName);
    }

    @Override
    protected String getFieldLabel(PluginEnricher ownerDomainSubject, String fieldName) {
        // A missing metadata object, a missing field and NoSuchFieldException all give null. The
        // label provider then shows the name in angle brackets, so "rate" appears as "<rate>".
        try {
            final IRowTransformerMetadata meta = ownerDomainSubject.getPluginMeta(RWT.getLocale());
            if(meta == null) {
                return null;
            }
            final Field field = meta.getParameterList().getField(fieldName);
            if(field == null) {
                return null;
            } else {
                return field.getLabel();
            }
        } catch (com.drarara.engine.extensionpoint.NoSuchFieldException e) {
            return null;
        }
    }
}
