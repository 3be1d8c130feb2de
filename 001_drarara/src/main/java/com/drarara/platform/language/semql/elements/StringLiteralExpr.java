package com.drarara.platform.language.semql.elements;

/**
 * A string literal, kept as written with its quotes (for example {@code 'O''Neil'}).
 */
public class StringLiteralExpr extends SemQLElement implements IExpression {

	private static final long serialVersionUID = 1L;

	/**
	 * The quotes and the doubled inner quotes are kept, so unquote the text before using it as
	 * data.
	 */
	private final String mValue;

	public StringLiteralExpr(String pValue, Position pPosition) {
		super(pPosition);
		mValue = pValue;
	}

	/**
	 * The literal as written, quotes included.
	 */
	public String getValue() {
		return mValue;
	}
}
