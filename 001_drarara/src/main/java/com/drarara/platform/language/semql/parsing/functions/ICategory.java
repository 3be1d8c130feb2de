package com.drarara.platform.language.semql.parsing.functions;

import java.util.Locale;

/**
 * A category grouping SemQL functions.
 */
public interface ICategory {

	String getName();

	String getLabel(Locale pLocale);
}
