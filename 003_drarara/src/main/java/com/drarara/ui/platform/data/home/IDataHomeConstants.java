package com.drarara.ui.platform.data.home;

/**
 * 
 * Layout constants and custom variants for the home page.
 */
public interface IDataHomeConstants {

	/**
	 * Margin
	 */
	int HOME_MARGIN = 12;

	/**
	 * Height of Section's title bar
	 */
	int SECTION_TITLE_HEIGHT = 22;

	/**
	 * "section-data-content" Custom Variant for home page's content
	 */
	String CUSTOM_VARIANT_SECTION_TOOLBAR_CONTENT = "section-data-content";

	/**
	 * Spacing between widgets on Home page.
	 */
	int HOME_SPACING = 12;

}
