/*
 * Declares read checks for form layouts: filtering a page's sections, testing a section or an
 * expandable field, and listing the readable child attributes of an expandable field.
 */
package com.drarara.mdm.runtime.model.security;

import com.drarara.platform.data.ui.IComponentDefinitionAttribute;
import com.drarara.platform.data.ui.IComponentDefinitionExpandable;
import com.drarara.platform.data.ui.IComponentDefinitionPage;
import com.drarara.platform.data.ui.IComponentDefinitionSection;

import java.util.List;

public interface IUIModelSecurityProvider
{
	public List<IComponentDefinitionSection> getReadAuthorizedFormSections(IComponentDefinitionPage pFormLayout);

	public boolean isReadAuthorized(IComponentDefinitionSection pFormSection);

	/**
	 * Returns only those child attributes of the field that pass the read check.
	 */
	public List<IComponentDefinitionAttribute> getReadableChildrenFormField(IComponentDefinitionExpandable pField);

	public boolean isReadAuthorized(IComponentDefinitionExpandable pExpandableFormField);
}
