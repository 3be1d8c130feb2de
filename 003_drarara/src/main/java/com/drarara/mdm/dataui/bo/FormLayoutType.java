package com.drarara.mdm.dataui.bo;

/**
 * Values used to indicate the form layout type in {@link FormViewDescriptor}.
 * 
 */
public enum FormLayoutType {

	/**
	 * The form has a flow layout type.
	 */
	FLOW,

	/**
	 * The form has a grid layout type.
	 */
	GRID;

}
