package com.drarara.platform.language.semql.elements;

/**
 * A {@code case ... end} expression, simple or searched.
 */
public interface ICaseExpr extends IExpression {

	/**
	 * The expression of the else branch, or null when there is none.
	 */
	IExpression getElseExpression();
}
