/*
 * Holds a unary sign applied to an expression: the flag is true for minus and false for plus, so
 * -x and +x differ only in that flag.
 */
package com.drarara.platform.language.semql.elements;

/**
 * An expression preceded by a unary + or -.
 */
public class SignedExpr extends SemQLElement implements IExpression {

	private static final long serialVersionUID = 1L;

	private final boolean mNegative;
	private final IExpression mExpression;

	public SignedExpr(boolean pNegative, IExpression pExpression, Position pPosition) {
		super(pPosition);
		mNegative = pNegative;
		mExpression = pExpression;
	}

	public boolean isNegative() {
		return mNegative;
	}

	public IExpression getExpression() {
		return mExpression;
	}
}
