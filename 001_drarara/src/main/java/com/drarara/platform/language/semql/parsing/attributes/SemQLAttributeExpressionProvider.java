package com.drarara.platform.language.semql.parsing.attributes;

import java.util.List;

/**
 * Gives, as a tree, the attributes that SemQL expressions can refer to.
 */
public interface SemQLAttributeExpressionProvider {

	/**
	 * The attributes under the given one, or the root attributes when it is null.
	 */
	List<? extends SemQLAttributeExpression> getChildren(SemQLAttributeExpression pAttr);

	/**
	 * The provider of the attributes of the records reached through a to-many path.
	 */
	SemQLAttributeExpressionProvider createNestedAttrProvider(SemQLAttributeExpression pNestingPath);
}
