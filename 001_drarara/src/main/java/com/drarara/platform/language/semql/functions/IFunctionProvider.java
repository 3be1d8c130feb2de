package com.drarara.platform.language.semql.functions;

import java.util.Collections;
import java.util.List;

/**
 * Gives the functions that SemQL expressions can call, by category.
 */
public interface IFunctionProvider extends com.drarara.platform.language.semql.parsing.functions.IFunctionProvider {

	@Override
	List<IFunction> getFunctions();

	List<IFunction> getFunctions(ICategory pCategory);

	@Override
	List<ICategory> getCategories();

	ICategory getCategory(String pName) throws NoSuchCategoryException;

	@Override
	IFunction getFunction(String pFunctionQualifiedName) throws NoSuchFunctionException;

	/**
	 * The functions of the category of the same name.
	 */
	@Override
	default List<IFunction> getFunctions(com.drarara.platform.language.semql.parsing.functions.ICategory pCategory) {
		// A category of this package's own type skips the name lookup.
		if (pCategory instanceof ICategory) {
			return getFunctions((ICategory) pCategory);
		}
		try {
			// Other category types are matched by name only. An unknown name gives an empty list,
			// not an exception.
			return getFunctions(getCategory(pCategory.getName()));
		} catch (NoSuchCategoryException e) {
			return Collections.emptyList();
		}
	}
}
