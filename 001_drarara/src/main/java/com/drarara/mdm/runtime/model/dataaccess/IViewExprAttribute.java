package com.drarara.mdm.runtime.model.dataaccess;

import com.drarara.mdm.runtime.model.common.IAttribute;

/**
 * This interface models a view attribute that is based on an expression.
 */
public interface IViewExprAttribute<T extends IAttribute> extends IViewAttribute<T> {
	/**
	 * Returns the name of the column in the data entry table that supports the attribute.
	 *
	 * @return the name of the column in the data entry table that supports the attribute
	 */
	String getDataEntryColName();

	/**
	 * Returns the SemQL expression that defines this attribute.
	 *
	 * @return the SemQL expression that defines this attribute
	 */
	String getExpression();
}
