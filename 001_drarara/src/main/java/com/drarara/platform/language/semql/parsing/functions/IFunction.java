package com.drarara.platform.language.semql.parsing.functions;

import com.drarara.platform.language.semql.functions.IArgument;

import java.util.List;
import java.util.Locale;

/**
 * A function that SemQL expressions can call.
 */
public interface IFunction {

	String getName();

	String getDescription(Locale pLocale);

	List<? extends IArgument> getArguments();

	/**
	 * Aggregate functions (count, sum...) compute one value from several records.
	 */
	boolean isAggregateFunction();

	/**
	 * Built-in functions come with the platform; the others are declared in the model.
	 */
	boolean isBuiltin();
}
