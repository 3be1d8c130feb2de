/*
 * Describes a one-line text component for a simple property; pPropDef is null when the property
 * shown is a computed one.
 */
package com.drarara.commons.mda.metadata.ui;

import com.drarara.commons.mda.metadata.PropDef;

/**
 * A one-line text field.
 */
public class UITextBoxDef extends UIPropComponentDef {

	public UITextBoxDef(UIMetaModel pUIMetaModel, String pComponentID, Class<?> pObjectClass, String pBeanPropName,
			Class<?> pBeanPropType, PropDef pPropDef) {
		super(pUIMetaModel, pComponentID, pObjectClass, pBeanPropName, pBeanPropType, pPropDef);
	}
}
