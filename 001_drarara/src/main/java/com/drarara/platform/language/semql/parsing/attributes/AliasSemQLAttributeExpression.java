package com.drarara.platform.language.semql.parsing.attributes;

/**
 * A root name under which the attributes of a record are reached.
 */
public interface AliasSemQLAttributeExpression extends SemQLAttributeExpression {
}
