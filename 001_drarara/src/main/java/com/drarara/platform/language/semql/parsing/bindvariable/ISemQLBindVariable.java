package com.drarara.platform.language.semql.parsing.bindvariable;

import com.google.common.base.Predicate;

import java.util.Locale;

/**
 * A bind variable that SemQL texts can use as {@code :NAME}.
 */
public interface ISemQLBindVariable {

	/**
	 * Accepts the deprecated variables.
	 */
	Predicate<ISemQLBindVariable> DEPRECATED_PREDICATE = ISemQLBindVariable::isDeprecated;

	String getName();

	String getDescription(Locale pLocale);

	/**
	 * Deprecated variables remain valid but are no longer offered.
	 */
	default boolean isDeprecated() {
		return false;
	}
}
