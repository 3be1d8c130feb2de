package com.drarara.commons.mda.metadata.ui;

import com.drarara.commons.mda.metadata.PropDef;

/**
 * A value that may be a plain text or a reference to a secret.
 */
public class UIMaybeSecretValueDef extends UITextBoxDef {

	/**
	 * Built only through addComponentDef, never by the default UI model; it is a text box.
	 */
	public UIMaybeSecretValueDef(UIMetaModel pUIMetaModel, String pComponentID, Class<?> pObjectClass, String pBeanPropName,
			Class<?> pBeanPropType, PropDef pPropDef) {
		super(pUIMetaModel, pComponentID, pObjectClass, pBeanPropName, pBeanPropType, pPropDef);
	}
}
