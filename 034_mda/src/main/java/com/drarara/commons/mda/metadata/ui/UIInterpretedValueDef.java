package com.drarara.commons.mda.metadata.ui;

import com.drarara.commons.mda.metadata.PropDef;

/**
 * A value that is either given or computed by an interpreter chosen on the object.
 */
public class UIInterpretedValueDef extends UITextBoxDef {

	/**
	 * Built only through addComponentDef, never by the default UI model. It is a kind of text box.
	 */
	public UIInterpretedValueDef(UIMetaModel pUIMetaModel, String pComponentID, Class<?> pObjectClass, String pBeanPropName,
			Class<?> pBeanPropType, PropDef pPropDef) {
		super(pUIMetaModel, pComponentID, pObjectClass, pBeanPropName, pBeanPropType, pPropDef);
	}
}
