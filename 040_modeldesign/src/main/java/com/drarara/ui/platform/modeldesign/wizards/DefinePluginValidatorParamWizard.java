/*
 * Connects validator parameters to the plugin-fields page. The known names are the Parameter names
 * in the parameter list of the validator's plugin metadata for the current RWT locale. The stored
 * names are the paramName of each PluginValidatorParam. Labels are looked up in the same parameter
 * list as Field objects. A missing metadata object, a missing field or NoSuchFieldException all
 * give null, which the page shows as "<name>". A confirmed change deletes a param on getObject()
 * or creates one and names it.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.google.common.collect.Lists;
import com.drarara.engine.extensionpoint.Field;
import com.drarara.engine.extensionpoint.IRowValidatorMetadata;
import com.drarara.engine.extensionpoint.Parameter;
import com.drarara.platform.md.domain.model.PluginValidator;
import com.drarara.platform.md.domain.model.PluginValidatorParam;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.rap.rwt.RWT;

public class DefinePluginValidatorParamWizard extends AbstractPluginFieldsWizard<PluginValidator, PluginValidatorParam> {

	public DefinePluginValidatorParamWizard() {
		super(PluginValidatorParam.class, Messages.getString("DefinePluginValidatorParamPage_ParamsKnown", RWT.getLocale()),
		        Messages.getString("DefinePluginValidatorParamPage_ParamsToDefine", RWT.getLocale()));
	}

	@Override
	protected List<String> getPluginFields(final PluginValidator pOwnerDomainSubject) {
		final IRowValidatorMetadata meta = pOwnerDomainSubject.getPluginMeta(RWT.getLocale());
		if(meta != null) {
			// Lists.transform gives a view over the parameters that the page copies before adding
			// to it.
			return Lists.transform(meta.getParameterList().getFields(), (Parameter parameter) -> parameter.getName());
		}
		// With no metadata, only the params already stored on the validator are listed.
		return Collections.emptyList();
	}

	@Override
	protected Collection<PluginValidatorParam> getManagedObjects(final PluginValidator pOwnerDomainSubject) {
		return pOwnerDomainSubject.getPluginParams();
	}

	@Override
	protected String getFieldName(final PluginValidatorParam pManagedObject) {
		return pManagedObject.getParamName();
	}

	@Override
	protected void removeManagedObject(final PluginValidatorParam pToRemoveObj) {
		getObject().removePluginValidatorParam(pToRemoveObj);
	}

	@Override
	protected void addManagedObject(final String fieldName) {
		// The param is created and then given the selected field name.
		getObject().addPluginValidatorParam().setParamName(fieldName);
	}

	@Override
	protected String getFieldLabel(PluginValidator ownerDomainSubject, String fieldName) {
		try {
			final IRowValidatorMetadata meta = ownerDomainSubject.getPluginMeta(RWT.getLocale());
			if(meta == null) {
				return null;
			}
			// The label is looked up in the parameter list, the same list that supplied the names,
			// so every name that came from the plugin can be found there.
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
