package com.drarara.commons.mda.metadata.ui;

/**
 * A section of a page: a form of components, or a table of objects.
 */
public class UISectionDef extends UIComponentDef {

	public UISectionDef(UIMetaModel pUIMetaModel, String pSectionID, Class<?> pObjectClass) {
		super(pUIMetaModel, pSectionID, pObjectClass, null, null);
	}

	public String getSectionID() {
		// The section ID is the component ID given to the constructor.
		return getComponentID();
	}
}
