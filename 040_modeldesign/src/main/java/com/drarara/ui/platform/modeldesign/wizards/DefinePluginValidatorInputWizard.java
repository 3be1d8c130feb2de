/*
 * Connects validator inputs to the plugin-fields page. The known names come from the input field
 * list in the validator's plugin metadata for the current RWT locale. The stored names are the
 * inputName of each PluginValidatorInput. Labels are looked up in the same input field list and
 * are null when nothing is found, which the page shows as "<name>". A confirmed change deletes an
 * input on getObject() or creates one and names it.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.google.common.collect.Lists;
import com.drarara.engine.extensionpoint.Field;
import com.drarara.engine.extensionpoint.IRowValidatorMetadata;
import com.drarara.platform.md.domain.model.PluginValidator;
import com.drarara.platform.md.domain.model.PluginValidatorInput;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.rap.rwt.RWT;

public class DefinePluginValidatorInputWizard extends AbstractPluginFieldsWizard<PluginValidator, PluginValidatorInput> {

	public DefinePluginValidatorInputWizard() {
		super(PluginValidatorInput.class, Messages.getString("DefinePluginValidatorInputPage_InputsKnown", RWT.getLocale()),
		        Messages.getString("DefinePluginValidatorInputPage_InputsToMap", RWT.getLocale()));
	}

	@Override
	protected List<String> getPluginFields(final PluginValidator pOwnerDomainSubject) {
		final IRowValidatorMetadata meta = pOwnerDomainSubject.getPluginMeta(RWT.getLocale());
		if(meta != null) {
			// The names come from the input field list, not the parameter list. Lists.transform
			// gives a view that the page copies before adding to it.
			return Lists.transform(meta.getInputFieldList().getFields(), (Field field) -> field.getName());
		}
		// With no metadata, the only names shown are the inputs already stored on the validator.
		return Collections.emptyList();
	}

	@Override
	protected Collection<PluginValidatorInput> getManagedObjects(final PluginValidator pOwnerDomainSubject) {
		return pOwnerDomainSubject.getPluginInputs();
	}

	@Override
	protected String getFieldName(final PluginValidatorInput pManagedObject) {
		return pManagedObject.getInputName();
	}

	@Override
	protected void removeManagedObject(final PluginValidatorInput pToRemoveObj) {
		getObject().removePluginValidatorInput(pToRemoveObj);
	}

	@Override
	protected void addManagedObject(final String fieldName) {
		// The input is created first and then given the selected field name.
		getObject().addPluginValidatorInput().setInputName(fieldName);
	}

	@Override
	protected String getFieldLabel(PluginValidator ownerDomainSubject, String fieldName) {
		// Missing metadata, a null field and NoSuchFieldException are all treated the same way.
		// Each returns null, and the page then shows "<name>".
		try {
			final IRowValidatorMetadata meta = ownerDomainSubject.getPluginMeta(RWT.getLocale());
			if(meta == null) {
				return null;
			}
			final Field field = meta.getInputFieldList().getField(fieldName);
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
