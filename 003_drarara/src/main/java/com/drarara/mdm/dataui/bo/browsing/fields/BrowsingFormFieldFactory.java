/*
 * Replaces the default reference field with a ReferenceFormField and hands it the browser model
 * and data manager given at construction. The no-argument constructor leaves both null. Fields
 * built that way show plain text, and selecting the link does nothing.
 */
package com.drarara.mdm.dataui.bo.browsing.fields;

import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.bo.ReferenceAttributeDescriptor;
import com.drarara.mdm.dataui.bo.browsing.BusinessObjectBrowserModel;
import com.drarara.mdm.dataui.bo.form.field.FormField;
import com.drarara.mdm.dataui.bo.form.field.support.DefaultFormFieldFactory;
import com.drarara.mdm.dataui.form.binding.BindingFactory;
import com.drarara.platform.data.core.datamgr.IDataManager;

import java.util.Map;

public class BrowsingFormFieldFactory extends DefaultFormFieldFactory {

	private final BusinessObjectBrowserModel browserModel;
	private final IDataManager dataManager;

	public BrowsingFormFieldFactory() {
		this(null, null);
	}

	public BrowsingFormFieldFactory(BusinessObjectBrowserModel browserModel, IDataManager dataManager) {
		this.browserModel = browserModel;
		this.dataManager = dataManager;
	}

	@Override
	protected FormField doCreateReferenceDisplayTypeFormField(AttributeDescriptor attribute,
			Map<String, String> properties, BindingFactory bindingFactory) {
		// Expects the attribute for a reference display type to be a ReferenceAttributeDescriptor;
		// any other descriptor fails here with a ClassCastException.
		return new ReferenceFormField((ReferenceAttributeDescriptor) attribute, bindingFactory, properties,
				browserModel, dataManager);
	}

}
