package com.drarara.platform.language.semql.elements;

import com.drarara.platform.language.semql.parsing.ast.LanguageElement;

/**
 * A SemQL condition: a boolean test on a record (comparison, in, like, null test, and, or, not,
 * any/all conditions on a to-many path).
 */
public interface ICondition extends LanguageElement {
}
