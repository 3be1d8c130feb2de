package com.drarara.commons.mda.metadata.ui;

import com.drarara.commons.mda.metadata.PropDef;

/**
 * A combo box whose values the combo input registered for the component or its type gives.
 */
public class UIComboDef extends UIPropComponentDef {

	/**
	 * The default UI model never builds one; only a component added through addComponentDef is a
	 * combo.
	 */
	public UIComboDef(UIMetaModel pUIMetaModel, String pComponentID, Class<?> pObjectClass, String pBeanPropName,
			Class<?> pBeanPropType, PropDef pPropDef) {
		super(pUIMetaModel, pComponentID, pObjectClass, pBeanPropName, pBeanPropType, pPropDef);
	}
}
