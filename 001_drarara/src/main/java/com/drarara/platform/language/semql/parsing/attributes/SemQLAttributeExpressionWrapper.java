package com.drarara.platform.language.semql.parsing.attributes;

/**
 * An attribute standing for another one at another place of the tree.
 */
public interface SemQLAttributeExpressionWrapper extends SemQLAttributeExpression {

	SemQLAttributeExpression getWrappedAttribute();
}
