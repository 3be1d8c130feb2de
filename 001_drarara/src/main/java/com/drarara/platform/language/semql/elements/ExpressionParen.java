/*
 * Keeps a parenthesized expression as its own node wrapping the inner expression, so the grouping
 * written in the text stays visible in the tree.
 */
package com.drarara.platform.language.semql.elements;

/**
 * An expression between parentheses.
 */
public class ExpressionParen extends SemQLElement implements IExpression {

	private static final long serialVersionUID = 1L;

	private final IExpression mExpression;

	public ExpressionParen(IExpression pExpression, Position pPosition) {
		super(pPosition);
		mExpression = pExpression;
	}

	public IExpression getExpression() {
		return mExpression;
	}
}
