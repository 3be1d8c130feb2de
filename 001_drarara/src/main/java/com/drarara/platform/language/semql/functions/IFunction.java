package com.drarara.platform.language.semql.functions;

import java.util.List;

/**
 * A function that SemQL expressions can call, and how it is written in SQL.
 */
public interface IFunction extends com.drarara.platform.language.semql.parsing.functions.IFunction {

	/**
	 * Narrows the return type to this package's argument type.
	 */
	@Override
	List<IArgument> getArguments();

	/**
	 * Throws rather than returning null when no argument has the name.
	 */
	IArgument getArgument(String pName) throws NoSuchArgumentException;

	/**
	 * The template writing the function in SQL, or null when the function is written in SQL as
	 * it is called in SemQL.
	 */
	String getSQLRewriteExpression();

	/**
	 * Writes the SQL of a call of the function whose arguments are already written in SQL.
	 */
	void rewriteToSQL(StringBuilder pBuilder, List<String> pArgumentSQLFragments);
}
