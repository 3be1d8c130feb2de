/*
 * Holds a chain of operands joined by multiplicative operators, each operand carrying the operator
 * before it, so a*b/c gives (none, a), (MULTIPLY, b), (DIVIDE, c); the list is read-only.
 */
package com.drarara.platform.language.semql.elements;

import java.util.Collections;
import java.util.List;

/**
 * Operands joined by multiplicative operators (* and /).
 */
public class MultExpr extends SemQLElement implements IExpression {

	private static final long serialVersionUID = 1L;

	private final List<ExprOperand> mOperands;

	public MultExpr(List<ExprOperand> pOperands, Position pPosition) {
		super(pPosition);
		mOperands = Collections.unmodifiableList(pOperands);
	}

	public List<ExprOperand> getOperands() {
		return mOperands;
	}
}
