package com.drarara.commons.mda.metadata.ui;

/**
 * A section placed on a form page: a form section, or a table section of the objects a navigation
 * node leads to.
 */
public class UIFormPageSection {

	private final UISectionDef mSectionDef;
	/**
	 * Null for a form section. The default UI model sets it only for table sections of one-to-many
	 * ownerships.
	 */
	private final UINavNodeDef mNavNodeDef;
	/**
	 * Every section the default UI model builds is expanded.
	 */
	private final boolean mExpanded;

	/**
	 * @param pNavNodeDef the node whose objects a table section shows, null for a form section
	 */
	public UIFormPageSection(UISectionDef pSectionDef, UINavNodeDef pNavNodeDef, boolean pExpanded) {
		mSectionDef = pSectionDef;
		mNavNodeDef = pNavNodeDef;
		mExpanded = pExpanded;
	}

	public UISectionDef getSectionDef() {
		return mSectionDef;
	}

	public UINavNodeDef getNavNodeDef() {
		return mNavNodeDef;
	}

	public boolean isExpanded() {
		return mExpanded;
	}
}
