package com.drarara.commons.mda.metadata.ui;

/**
 * A page of an editor, for objects of a class.
 */
public class UIPageDef extends UIComponentDef {

	public UIPageDef(UIMetaModel pUIMetaModel, String pPageID, Class<?> pObjectClass) {
		// A page is bound to a class, not to a property, so both bean arguments are null.
		super(pUIMetaModel, pPageID, pObjectClass, null, null);
	}
}
