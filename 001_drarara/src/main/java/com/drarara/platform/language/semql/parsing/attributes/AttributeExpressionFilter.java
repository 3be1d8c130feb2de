package com.drarara.platform.language.semql.parsing.attributes;

import com.drarara.platform.language.semql.attributes.AttributeType;

/**
 * Tells which attributes can be picked when an attribute of a given type is expected, and which
 * ones lead to such attributes.
 */
public final class AttributeExpressionFilter {

	private final AttributeType mExpectedType;

	public AttributeExpressionFilter(AttributeType pExpectedType) {
		mExpectedType = pExpectedType;
	}

	/**
	 * True when the attribute is of the expected type.
	 */
	public boolean isValidFinalExpression(SemQLAttributeExpression pAttr) {
		return pAttr.getAttributeType() == mExpectedType;
	}

	/**
	 * True when the attribute is of the expected type or a to-one path that may lead to one.
	 */
	public boolean accept(SemQLAttributeExpression pAttr) {
		return isValidFinalExpression(pAttr) || pAttr.getAttributeType() == AttributeType.TO_ONE_PATH;
	}
}
