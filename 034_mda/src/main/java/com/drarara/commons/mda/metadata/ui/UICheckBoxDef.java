/*
 * Declares the check box kind of property component, with no state or behavior beyond its
 * superclass.
 */
package com.drarara.commons.mda.metadata.ui;

import com.drarara.commons.mda.metadata.PropDef;

/**
 * A check box for a Boolean property.
 */
public class UICheckBoxDef extends UIPropComponentDef {

	public UICheckBoxDef(UIMetaModel pUIMetaModel, String pComponentID, Class<?> pObjectClass, String pBeanPropName,
			Class<?> pBeanPropType, PropDef pPropDef) {
		// All six arguments go to the superclass constructor unchanged.
		super(pUIMetaModel, pComponentID, pObjectClass, pBeanPropName, pBeanPropType, pPropDef);
	}
}
