/*
 * Which help text to show: both, description, metadata, or none.
 */
package com.drarara.mdm.runtime.model.logical;

public enum HelpContent {
	BOTH, DESCRIPTION, METADATA, NONE
}
