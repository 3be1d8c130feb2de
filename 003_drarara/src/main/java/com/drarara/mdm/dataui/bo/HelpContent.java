package com.drarara.mdm.dataui.bo;

/**
 * Help content type displayed for an attribute
 * 
 */
public enum HelpContent {

	/**
	 * Which help content to show for an attribute.
	 */
	BOTH, DESCRIPTION, METADATA, NONE

}
