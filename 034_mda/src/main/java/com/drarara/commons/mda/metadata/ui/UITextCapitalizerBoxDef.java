package com.drarara.commons.mda.metadata.ui;

import com.drarara.commons.mda.metadata.PropDef;

/**
 * A text field whose value is turned into a name (capitalized words without blanks).
 */
public class UITextCapitalizerBoxDef extends UITextBoxDef {

	public UITextCapitalizerBoxDef(UIMetaModel pUIMetaModel, String pComponentID, Class<?> pObjectClass, String pBeanPropName,
			Class<?> pBeanPropType, PropDef pPropDef) {
		// No transformation happens here. Only its type sets it apart from a plain text box.
		super(pUIMetaModel, pComponentID, pObjectClass, pBeanPropName, pBeanPropType, pPropDef);
	}
}
