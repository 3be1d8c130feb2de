package com.drarara.platform.language.semql.parsing.ast;

/**
 * A parsed SemQL expression.
 */
public interface IExpression extends LanguageElement {
}
