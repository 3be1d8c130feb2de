package com.drarara.commons.mda.metadata.ui;

import com.drarara.commons.mda.metadata.PropDef;

/**
 * A value that is always a reference to a secret.
 */
public class UISecretValueDef extends UIMaybeSecretValueDef {

	public UISecretValueDef(UIMetaModel pUIMetaModel, String pComponentID, Class<?> pObjectClass, String pBeanPropName,
			Class<?> pBeanPropType, PropDef pPropDef) {
		// Adds nothing to UIMaybeSecretValueDef. Only its type marks the value as always secret.
		super(pUIMetaModel, pComponentID, pObjectClass, pBeanPropName, pBeanPropType, pPropDef);
	}
}
