package com.drarara.platform.language.semql.parsing.attributes;

import java.util.List;

/**
 * An attribute merged from several providers, holding for each provider its attribute of that
 * name, or null.
 */
public interface MultiSemQLAttributeExpression extends SemQLAttributeExpression {

	List<? extends SemQLAttributeExpression> getMergedAttrs();

	SemQLAttributeExpression getFirstNonNullAttr();
}
