package com.drarara.commons.mda.metadata.ui;

/**
 * A page that shows objects of a class in a table.
 */
public class UITablePageDef extends UIPageDef {

	private final UITableSectionDef mTableSectionDef;

	public UITablePageDef(UIMetaModel pUIMetaModel, String pPageID, Class<?> pObjectClass, UITableSectionDef pTableSectionDef) {
		super(pUIMetaModel, pPageID, pObjectClass);
		// The page keeps one table section, whose components give the columns.
		mTableSectionDef = pTableSectionDef;
	}

	public UITableSectionDef getTableSectionDef() {
		return mTableSectionDef;
	}
}
