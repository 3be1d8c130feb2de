package com.drarara.platform.language.semql.attributes;

import com.drarara.platform.language.semql.parsing.attributes.AttributeExpressionFilter;
import com.drarara.platform.language.semql.parsing.attributes.AttributeExpressionType;

/**
 * What a SemQL attribute stands for: a value that can be used in expressions, or a path leading to
 * one related record or to several.
 */
public enum AttributeType implements AttributeExpressionType {
	/**
	 * A value usable in an expression.
	 */
	EXPRESSION,
	/**
	 * A path to one related record, whose attributes can be reached with a dot.
	 */
	TO_ONE_PATH,
	/**
	 * A path to several related records, usable in {@code any/all <path> have (<condition>)}.
	 */
	TO_MANY_PATH;

	/**
	 * The filter of the attributes to show when an attribute of this type is to be picked.
	 */
	public final AttributeExpressionFilter attributeExpressionFilter = new AttributeExpressionFilter(this);
}
