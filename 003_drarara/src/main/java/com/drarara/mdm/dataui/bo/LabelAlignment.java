package com.drarara.mdm.dataui.bo;

/**
 * Alignment of a label used in {@link FlowLayoutDescriptor} and {@link GridLayoutDescriptor}.
 * 
 */
public enum LabelAlignment {

	/**
	 * Horizontal alignment of attribute labels.
	 */
	LEFT, RIGHT;

}
