package com.drarara.platform.language.semql.elements;

/**
 * A SemQL expression: a value computed for each record (attribute, literal, function call,
 * arithmetic, case...).
 */
public interface IExpression extends com.drarara.platform.language.semql.parsing.ast.IExpression {
}
