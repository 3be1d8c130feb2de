package com.drarara.commons.mda.metadata.ui;

import com.drarara.commons.mda.metadata.PropDef;

/**
 * An expression, edited in a dialog given by the edit-expression helper registered under the component ID.
 */
public class UIExpressionDef extends UITextAreaDef {

	/**
	 * A text area; the default UI model never builds one, so it exists only through
	 * addComponentDef.
	 */
	public UIExpressionDef(UIMetaModel pUIMetaModel, String pComponentID, Class<?> pObjectClass, String pBeanPropName,
			Class<?> pBeanPropType, PropDef pPropDef) {
		super(pUIMetaModel, pComponentID, pObjectClass, pBeanPropName, pBeanPropType, pPropDef);
	}
}
