/*
 * Stands for the null literal; its position in the text is the only data it stores.
 */
package com.drarara.platform.language.semql.elements;

/**
 * The {@code null} literal.
 */
public class NullValueExpr extends SemQLElement implements IExpression {

	private static final long serialVersionUID = 1L;

	public NullValueExpr(Position pPosition) {
		super(pPosition);
	}
}
