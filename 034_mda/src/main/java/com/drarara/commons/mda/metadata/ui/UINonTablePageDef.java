package com.drarara.commons.mda.metadata.ui;

/**
 * A page that shows one object.
 */
public class UINonTablePageDef extends UIPageDef {

	/**
	 * No bean property is given, since the page shows the object itself.
	 */
	public UINonTablePageDef(UIMetaModel pUIMetaModel, String pPageID, Class<?> pObjectClass) {
		super(pUIMetaModel, pPageID, pObjectClass);
	}
}
