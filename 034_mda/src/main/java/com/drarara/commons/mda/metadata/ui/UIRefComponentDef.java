package com.drarara.commons.mda.metadata.ui;

import com.drarara.commons.mda.metadata.RefDef;

/**
 * A component that shows a to-one reference of an object.
 */
public class UIRefComponentDef extends UIComponentDef {

	private final RefDef mRefDef;

	public UIRefComponentDef(UIMetaModel pUIMetaModel, String pComponentID, Class<?> pObjectClass, RefDef pRefDef) {
		// The bean property and its type are taken from the reference, so pRefDef must not be
		// null.
		super(pUIMetaModel, pComponentID, pObjectClass, pRefDef.getBeanToRefName(), pRefDef.getToClass());
		mRefDef = pRefDef;
	}

	public RefDef getRefDef() {
		return mRefDef;
	}
}
