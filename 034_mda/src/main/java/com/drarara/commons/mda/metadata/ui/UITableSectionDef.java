package com.drarara.commons.mda.metadata.ui;

/**
 * A table of objects of a class, one column per component of
 * {@link UIMetaModel#getSectionComponents(UISectionDef)}.
 */
public class UITableSectionDef extends UISectionDef {

	private final boolean mEditable;

	/**
	 * @param pEditable true when the values may be changed in the cells
	 */
	public UITableSectionDef(UIMetaModel pUIMetaModel, String pSectionID, Class<?> pObjectClass, boolean pEditable) {
		super(pUIMetaModel, pSectionID, pObjectClass);
		// Editability is fixed at construction. No setter exists, so a read-only table stays
		// read-only.
		mEditable = pEditable;
	}

	public boolean isEditable() {
		return mEditable;
	}
}
