package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

/**
 * Describes a SQL function: its display categories, its arguments, and whether it aggregates.
 */
public interface ISqlFunction extends IUniquelyNamed, Serializable {

	/**
	 * Type prefix for SQL functions. It is named PREFIX, unlike the other type prefixes.
	 */
	public static final String PREFIX = "SqlFunction";

	/**
	 * Returns the display names for the categories.
	 *
	 * @return the display names for the categories.
	 */
	Collection<String> getCategories();

	/**
	 * Returns the name of the function.
	 *
	 * @return the name of the function.
	 */
	String getName();

	/**
	 * Returns a flag indicating whether this function is an aggregate function or not.
	 *
	 * @return a flag indicating whether this function is an aggregate function or not.
	 */
	boolean isAggregateFunction();

	/**
	 * Returns the list of function arguments.
	 *
	 * @return the list of function arguments.
	 */
	List<IFunctionArgument> getFunctionArguments();

}
