/*
 * Describes a several-line text component for a simple property; the constructor passes every
 * argument unchanged to UITextBoxDef.
 */
package com.drarara.commons.mda.metadata.ui;

import com.drarara.commons.mda.metadata.PropDef;

/**
 * A text field of several lines.
 */
public class UITextAreaDef extends UITextBoxDef {

	public UITextAreaDef(UIMetaModel pUIMetaModel, String pComponentID, Class<?> pObjectClass, String pBeanPropName,
			Class<?> pBeanPropType, PropDef pPropDef) {
		super(pUIMetaModel, pComponentID, pObjectClass, pBeanPropName, pBeanPropType, pPropDef);
	}
}
