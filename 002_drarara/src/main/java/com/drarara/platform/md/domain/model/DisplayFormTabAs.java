package com.drarara.platform.md.domain.model;

/**
 * How the tabs of a form are shown.
 */
public enum DisplayFormTabAs {

	/**
	 * Three modes; a form's tab setting holds exactly one of them.
	 */
	LABEL, ICON, ICON_LABEL
}
