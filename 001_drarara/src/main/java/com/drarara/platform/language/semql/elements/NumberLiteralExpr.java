package com.drarara.platform.language.semql.elements;

/**
 * A number literal, kept as written (for example {@code 12.5}).
 */
public class NumberLiteralExpr extends SemQLElement implements IExpression {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept as text, so no rounding happens here: 0.1 stays exactly "0.1".
	 */
	private final String mValue;

	public NumberLiteralExpr(String pValue, Position pPosition) {
		super(pPosition);
		mValue = pValue;
	}

	/**
	 * The number as written.
	 */
	public String getValue() {
		return mValue;
	}
}
