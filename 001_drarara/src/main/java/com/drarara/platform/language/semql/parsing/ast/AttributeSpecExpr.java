package com.drarara.platform.language.semql.parsing.ast;

/**
 * A parsed reference to an attribute by its qualified name.
 */
public interface AttributeSpecExpr extends IExpression {

	String getQualifiedName();
}
