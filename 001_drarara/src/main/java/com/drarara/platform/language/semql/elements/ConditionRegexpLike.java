/*
 * Holds a parsed regexp_like call as an immutable condition node with three expression operands:
 * the tested value, the regular expression pattern and the optional match parameter.
 */
package com.drarara.platform.language.semql.elements;

/**
 * {@code regexp_like(<expression>, <pattern> [, <match parameter>])}.
 */
public class ConditionRegexpLike extends SemQLElement implements ICondition {

	private static final long serialVersionUID = 1L;

	private final IExpression mExpr;
	private final IExpression mRegexpPattern;
	private final IExpression mMatchPattern;

	public ConditionRegexpLike(IExpression pExpr, IExpression pRegexpPattern, IExpression pMatchPattern,
			Position pPosition) {
		super(pPosition);
		mExpr = pExpr;
		mRegexpPattern = pRegexpPattern;
		// Stored as given with no check, so a call without a match parameter is built by passing
		// null here.
		mMatchPattern = pMatchPattern;
	}

	public IExpression getExpr() {
		return mExpr;
	}

	public IExpression getRegexpPattern() {
		return mRegexpPattern;
	}

	/**
	 * The optional match parameter, or null.
	 */
	public IExpression getMatchPattern() {
		return mMatchPattern;
	}
}
