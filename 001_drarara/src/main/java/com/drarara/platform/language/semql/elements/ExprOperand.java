package com.drarara.platform.language.semql.elements;

import java.io.Serializable;

/**
 * One operand of an additive or multiplicative expression, with the operator that precedes it
 * (null for the first operand).
 */
public class ExprOperand implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The binary operators of SemQL expressions.
	 */
	public enum Operator {
		ADD, SUBTRACT, CONCAT, MULTIPLY, DIVIDE
	}

	/**
	 * Null only on the first operand of a list; every later operand carries the operator joining
	 * it to the operand before.
	 */
	private final Operator mOperator;
	private final IExpression mExpression;

	public ExprOperand(Operator pOperator, IExpression pExpression) {
		mOperator = pOperator;
		mExpression = pExpression;
	}

	public Operator getOperator() {
		return mOperator;
	}

	public IExpression getExpression() {
		return mExpression;
	}
}
