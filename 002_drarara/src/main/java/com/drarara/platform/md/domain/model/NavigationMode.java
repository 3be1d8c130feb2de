package com.drarara.platform.md.domain.model;

/**
 * Where the users go from a referenced record: to the business object view set on the
 * navigation config, or nowhere.
 */
public enum NavigationMode {

	/**
	 * NONE turns navigation off; the only other mode uses the view.
	 */
	NONE, BUSINESS_OBJECT_VIEW
}
