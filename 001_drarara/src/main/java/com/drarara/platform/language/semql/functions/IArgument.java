package com.drarara.platform.language.semql.functions;

/**
 * An argument of a SemQL function.
 */
public interface IArgument {

	String getName();

	/**
	 * Links back to the function that declares this argument.
	 */
	IFunction getFunction();

	boolean isOptional();

	/**
	 * A var array argument takes any number of values.
	 */
	boolean isVarArray();
}
