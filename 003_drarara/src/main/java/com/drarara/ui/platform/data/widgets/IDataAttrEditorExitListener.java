package com.drarara.ui.platform.data.widgets;

/**
 * Receives the select expression of an attribute editor that lost focus.
 */
public interface IDataAttrEditorExitListener {
	/**
	 * <code>attributeEditorExited</code> is called when the Focus on the
	 * DataEntity attribute editor leave this editor.
	 * 
	 * @param pSelectExpression
	 *            the select expression
	 */
	public void attributeEditorExited(String pSelectExpression);

}
