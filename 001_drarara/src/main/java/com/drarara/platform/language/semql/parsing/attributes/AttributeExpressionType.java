package com.drarara.platform.language.semql.parsing.attributes;

import com.drarara.platform.language.semql.attributes.AttributeType;

/**
 * The kinds of attribute expressions: a scalar value, a path to one record or a path to several.
 * The kinds are the constants of {@link AttributeType}, each with the filter that picks attributes
 * of its kind.
 */
public interface AttributeExpressionType {

	AttributeType SCALAR = AttributeType.EXPRESSION;

	AttributeType TO_ONE_PATH = AttributeType.TO_ONE_PATH;

	AttributeType TO_MANY_PATH = AttributeType.TO_MANY_PATH;
}
