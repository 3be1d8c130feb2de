/*
 * Builds the edit-expression helper for a UI component ID when the registry has none cached.
 */
package com.drarara.ui.commons.mda.widgets.expr;

public interface EditExpressionHelperFactory<T> {
	public IEditExpressionHelper<T> createEditExpressionHelper(String pUIComponentID);
}
