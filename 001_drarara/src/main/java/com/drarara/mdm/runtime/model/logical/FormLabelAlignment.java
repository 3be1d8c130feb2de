/*
 * Horizontal alignment of attribute labels, shared by flow and grid layouts.
 */
package com.drarara.mdm.runtime.model.logical;

public enum FormLabelAlignment {
	LEFT, RIGHT;
}
