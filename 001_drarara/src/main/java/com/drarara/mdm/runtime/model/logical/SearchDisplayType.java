/*
 * Declares five search display kinds, from TEXT_FIELD to CHECKBOX, without logic.
 */
package com.drarara.mdm.runtime.model.logical;

public enum SearchDisplayType {
	TEXT_FIELD, DATE_PICKER, DROP_DOWN, VALUE_PICKER, CHECKBOX;

}
