package com.drarara.commons.mda.metadata.ui;

import com.drarara.commons.mda.metadata.PropDef;

/**
 * A component that shows a simple property of an object.
 */
public class UIPropComponentDef extends UIComponentDef {

	private final PropDef mPropDef;

	/**
	 * @param pPropDef the stored property shown, null for a computed property
	 */
	public UIPropComponentDef(UIMetaModel pUIMetaModel, String pComponentID, Class<?> pObjectClass, String pBeanPropName,
			Class<?> pBeanPropType, PropDef pPropDef) {
		super(pUIMetaModel, pComponentID, pObjectClass, pBeanPropName, pBeanPropType);
		// pPropDef may be null. Subclasses pass it through unchanged.
		mPropDef = pPropDef;
	}

	/**
	 * @return the stored property shown, null for a computed one
	 */
	public PropDef getPropDef() {
		return mPropDef;
	}

	/**
	 * @return the property of the model shown
	 */
	public PropDef getMDAProperty() {
		// Returns the same field as getPropDef, so it is null for a computed property too.
		return mPropDef;
	}
}
