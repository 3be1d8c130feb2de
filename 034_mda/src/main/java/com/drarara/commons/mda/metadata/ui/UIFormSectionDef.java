package com.drarara.commons.mda.metadata.ui;

/**
 * A section of components showing properties and references of one object; the components are
 * {@link UIMetaModel#getSectionComponents(UISectionDef)}.
 */
public class UIFormSectionDef extends UISectionDef {

	/**
	 * Its components live in UIMetaModel, keyed by this section object, not by its ID.
	 */
	public UIFormSectionDef(UIMetaModel pUIMetaModel, String pSectionID, Class<?> pObjectClass) {
		super(pUIMetaModel, pSectionID, pObjectClass);
	}
}
