package com.drarara.platform.language.semql.parsing.attributes;

/**
 * An attribute that SemQL expressions can refer to.
 */
public interface SemQLAttributeExpression {

	/**
	 * The name of the attribute under its parent.
	 */
	String getAttributeName();

	/**
	 * The text that refers to the attribute in SemQL: its qualified name.
	 */
	String getSemQLText();

	AttributeExpressionType getAttributeType();

	/**
	 * Deprecated attributes remain valid but are no longer offered.
	 */
	default boolean isDeprecated() {
		return false;
	}
}
