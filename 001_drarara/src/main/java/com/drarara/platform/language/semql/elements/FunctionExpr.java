/*
 * Makes a function call usable wherever an expression is expected; it adds nothing to the name and
 * parameters kept by FunctionCall.
 */
package com.drarara.platform.language.semql.elements;

import java.util.List;

/**
 * A function call used as an expression.
 */
public class FunctionExpr extends FunctionCall implements IExpression {

	private static final long serialVersionUID = 1L;

	public FunctionExpr(String pQualifiedName, List<IExpression> pCallParams, Position pPosition) {
		super(pQualifiedName, pCallParams, pPosition);
	}
}
