package com.drarara.platform.language.semql.parsing.functions;

import com.drarara.platform.language.semql.functions.NoSuchFunctionException;

import java.util.List;

/**
 * Gives the functions that SemQL expressions can call, by category.
 */
public interface IFunctionProvider {

	<F extends IFunction> List<F> getFunctions();

	<F extends IFunction> List<F> getFunctions(ICategory pCategory);

	<C extends ICategory> List<C> getCategories();

	/**
	 * The function of the given name; names are not case sensitive.
	 */
	IFunction getFunction(String pFunctionQualifiedName) throws NoSuchFunctionException;
}
