package com.drarara.commons.mda.metadata.ui;

/**
 * A page that shows objects of a class with a viewer class of its own.
 */
public class UICustomTablePageDef extends UITablePageDef {

	/**
	 * As in UICustomPageDef, only the name is kept, and nothing here checks that the class exists.
	 */
	private final String mCustomPageViewerClass;

	public UICustomTablePageDef(UIMetaModel pUIMetaModel, String pPageID, Class<?> pObjectClass,
			UITableSectionDef pTableSectionDef, String pCustomPageViewerClass) {
		super(pUIMetaModel, pPageID, pObjectClass, pTableSectionDef);
		mCustomPageViewerClass = pCustomPageViewerClass;
	}

	public String getCustomPageViewerClass() {
		return mCustomPageViewerClass;
	}
}
