/*
 * Builds form fields for browsing by reusing the base factory's mapping of display types. For
 * reference pickers it creates a ReferenceFormField that also receives the browser model and data
 * manager held by this factory.
 */
package com.drarara.mdm.dataui.bo.form.field.support;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.bo.ReferenceAttributeDescriptor;
import com.drarara.mdm.dataui.bo.browsing.BusinessObjectBrowserModel;
import com.drarara.mdm.dataui.bo.form.field.FormField;
import com.drarara.mdm.dataui.form.binding.BindingFactory;
import com.drarara.platform.data.core.datamgr.IDataManager;

import java.util.Map;

/**
 * Implementation of the
 * {@link com.drarara.mdm.dataui.bo.form.field.FormFieldFactory} that create
 * fields suitable for browsing.
 * 
 */
public class BrowsingFormFieldFactory extends BaseFormFieldFactory {

	/**
	 * Both collaborators are passed as they are to every reference field this factory creates, so
	 * all such fields share them.
	 */
	private final BusinessObjectBrowserModel browserModel;
	private final IDataManager dataManager;

	public BrowsingFormFieldFactory(BusinessObjectBrowserModel browserModel, IDataManager dataManager) {
		this.browserModel = (BusinessObjectBrowserModel) Assert.assertArgumentNotNull(browserModel);
		this.dataManager = (IDataManager) Assert.assertArgumentNotNull(dataManager);
	}

	/**
	 * The descriptor is cast to ReferenceAttributeDescriptor, so a REF_PICKER attribute described
	 * by any other type fails with ClassCastException.
	 */
	@Override
	protected FormField createReferencePicker(AttributeDescriptor attributeDescriptor, BindingFactory bindingFactory,
			Map<String, String> displayProperties) {
		return new ReferenceFormField((ReferenceAttributeDescriptor) attributeDescriptor, bindingFactory,
				displayProperties, browserModel, dataManager);
	}

}
