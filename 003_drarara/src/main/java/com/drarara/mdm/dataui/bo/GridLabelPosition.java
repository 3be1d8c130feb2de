/*
 * Values stored as the label position of a grid attribute's layout data.
 */
package com.drarara.mdm.dataui.bo;

public enum GridLabelPosition {

	HIDDEN, LEFT, TOP

}
