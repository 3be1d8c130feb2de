/*
 * Declares the color picker kind of property component, with no state or behavior beyond its
 * superclass.
 */
package com.drarara.commons.mda.metadata.ui;

import com.drarara.commons.mda.metadata.PropDef;

/**
 * A color picker for a color property.
 */
public class UIColorPickerDef extends UIPropComponentDef {

	public UIColorPickerDef(UIMetaModel pUIMetaModel, String pComponentID, Class<?> pObjectClass, String pBeanPropName,
			Class<?> pBeanPropType, PropDef pPropDef) {
		// Passes every argument to the superclass constructor as given.
		super(pUIMetaModel, pComponentID, pObjectClass, pBeanPropName, pBeanPropType, pPropDef);
	}
}
