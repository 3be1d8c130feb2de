package com.drarara.ui.platform.data.jfaceproviders.item;

import com.drarara.platform.data.ui.IComponentDefinitionPage;

/**
 * Definition of the items that show one row of a navigation.
 */
public interface INavigationRowItemDef{

	/**
	 * @return the definition of the form page that shows the row
	 */
	public IComponentDefinitionPage getComponentDef();
}
