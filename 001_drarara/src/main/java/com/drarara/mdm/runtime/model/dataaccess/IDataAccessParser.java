package com.drarara.mdm.runtime.model.dataaccess;

/**
 * Parses SemQL in the context of a view. A parse error is reported through an error expression,
 * not an exception.
 */
public interface IDataAccessParser {
	/**
	 * Parses and analyses the select expression used by the given view. The
	 * view is used as context for analysis of the DN members: if the view
	 * carries the selected attributes of the DN but the select clause does not
	 * expose them, an include of all DN attributes will be added automatically.
	 * When returning, the attributes of the select expression are guaranteed
	 * to be not {@code null}. If a parser error occurs, a specific expression
	 * representing the error will be returned setting {@code isErrorExpression()}.
	 * 
	 * @param view
	 *            a view
	 * @param selectExpression
	 *            a select expression
	 * @return the select expression.
	 */
	DataAccessSelectExpression parseSelectExpression(IView view,
			String selectExpression);

	/**
	 * Parse a condition in the context of a view.
	 * 
	 * @param view
	 *            a view
	 * @param condition
	 *            a condition
	 * @return the condition's AST
	 */
	DataAccessCondition parseCondition(IView view, String condition);

	/**
	 * Parse a orderby in the context of a view.
	 * 
	 * @param view
	 *            a view
	 * @param orderBy
	 *            an order by
	 * @return an orderby representation
	 */
	DataAccessOrderBy parseOrderBy(IView view, String orderBy);
}
