package com.drarara.commons.mda.metadata.ui;

/**
 * A page that shows one object in sections, {@link UIMetaModel#getFormPageSections(UIFormPageDef)}.
 */
public class UIFormPageDef extends UINonTablePageDef {

	/**
	 * Its sections are kept in UIMetaModel, keyed by this page object.
	 */
	public UIFormPageDef(UIMetaModel pUIMetaModel, String pPageID, Class<?> pObjectClass) {
		super(pUIMetaModel, pPageID, pObjectClass);
	}
}
