/*
 * Parsed node for an additive chain, keeping its operands in list order.
 */
package com.drarara.platform.language.semql.elements;

import java.util.Collections;
import java.util.List;

/**
 * Operands joined by additive operators (+, - and the || concatenation).
 */
public class AddExpr extends SemQLElement implements IExpression {

	private static final long serialVersionUID = 1L;

	private final List<ExprOperand> mOperands;

	public AddExpr(List<ExprOperand> pOperands, Position pPosition) {
		super(pPosition);
		// An unmodifiable view, not a copy: the list passed in stays shared.
		mOperands = Collections.unmodifiableList(pOperands);
	}

	public List<ExprOperand> getOperands() {
		return mOperands;
	}
}
