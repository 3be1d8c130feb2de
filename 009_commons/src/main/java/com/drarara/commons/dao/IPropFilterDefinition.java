package com.drarara.commons.dao;

/**
 * A condition on one property of the objects: the property compared with a value.
 */
public interface IPropFilterDefinition extends IFilterDefinition {

	/**
	 * The comparisons of a property with a value. With a null value, EQUALS and NOT_EQUALS test
	 * whether the property is null.
	 */
	enum Operator {
		EQUALS, NOT_EQUALS, LT, LTE, GT, GTE
	}

	String getPropertyName();

	Operator getOperator();

	/**
	 * May be null; see Operator for how EQUALS and NOT_EQUALS treat null.
	 */
	Object getValue();
}
