package com.drarara.platform.language.semql.functions;

/**
 * A category grouping SemQL functions.
 */
public interface ICategory extends com.drarara.platform.language.semql.parsing.functions.ICategory {
}
