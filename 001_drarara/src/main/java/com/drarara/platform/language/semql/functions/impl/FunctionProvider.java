/*
 * Builds and serves the registry of built-in functions: code first adds categories and functions,
 * then links them with addFunctionToCategory, and after that the IFunctionProvider lookups read
 * the two maps. Functions are keyed by their upper-cased name, so lookup ignores case, while
 * categories are keyed by their exact name. Each Function keeps a reference back to this provider
 * to reach the interpreter and the labels.
 */
package com.drarara.platform.language.semql.functions.impl;

import com.drarara.commons.util.groovy.ThreadSafeInterpreter;
import com.drarara.platform.language.semql.functions.ICategory;
import com.drarara.platform.language.semql.functions.IFunction;
import com.drarara.platform.language.semql.functions.IFunctionProvider;
import com.drarara.platform.language.semql.functions.NoSuchCategoryException;
import com.drarara.platform.language.semql.functions.NoSuchFunctionException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The built-in functions, by category. Function names are not case sensitive. Descriptions and
 * category labels come from a resource bundle, with the key itself when it has none.
 */
public class FunctionProvider implements IFunctionProvider {

	private final String mBundleBaseName;
	private final ClassLoader mClassLoader;
	private final ThreadSafeInterpreter mInterpreter;
	/**
	 * Keyed by the name upper-cased in the English locale; adding a second function with the same
	 * key replaces the first, and insertion order is what getFunctions returns.
	 */
	private final Map<String, Function> mFunctions = new LinkedHashMap<>();
	private final Map<String, Category> mCategories = new LinkedHashMap<>();

	public FunctionProvider(String pBundleBaseName, ClassLoader pClassLoader, ThreadSafeInterpreter pInterpreter) {
		mBundleBaseName = pBundleBaseName;
		mClassLoader = pClassLoader;
		mInterpreter = pInterpreter;
	}

	public ICategory addCategory(String pName) {
		final Category category = new Category(pName);
		// Adding a category under an existing name replaces the earlier one, together with the
		// functions linked to it.
		mCategories.put(pName, category);
		return category;
	}

	public Function addFunction(String pName, boolean pAggregateFunction, String pSQLRewriteExpression) {
		final Function function = new Function(this, pName, pAggregateFunction, pSQLRewriteExpression);
		// The English locale keeps keys the same whatever the default locale is; under a Turkish
		// locale, for example, a lower-case i would otherwise upper-case to a dotted capital.
		mFunctions.put(pName.toUpperCase(Locale.ENGLISH), function);
		return function;
	}

	public void addFunctionToCategory(String pCategoryName, String pFunctionName) {
		// The category name is trimmed before lookup, so " Text" finds Text.
		final Category category = mCategories.get(pCategoryName.trim());
		if (category == null) {
			throw new IllegalArgumentException("No such category: " + pCategoryName);
		}
		// Functions are listed in a category in the order they are linked.
		category.mFunctions.add(mFunctions.get(pFunctionName.toUpperCase(Locale.ENGLISH)));
	}

	@Override
	public List<IFunction> getFunctions() {
		return new ArrayList<IFunction>(mFunctions.values());
	}

	@Override
	public IFunction getFunction(String pFunctionQualifiedName) throws NoSuchFunctionException {
		// A null name is handled like an unknown one and reported through NoSuchFunctionException.
		final Function function = pFunctionQualifiedName == null ? null
				: mFunctions.get(pFunctionQualifiedName.toUpperCase(Locale.ENGLISH));
		if (function == null) {
			throw new NoSuchFunctionException(pFunctionQualifiedName);
		}
		return function;
	}

	@Override
	public List<IFunction> getFunctions(ICategory pCategory) {
		// Looked up by name, so a category object from elsewhere with the same name still works;
		// an unknown name gives an empty list.
		final Category category = mCategories.get(pCategory.getName());
		return category == null ? Collections.<IFunction>emptyList() : Collections.unmodifiableList(category.mFunctions);
	}

	@Override
	public List<ICategory> getCategories() {
		return new ArrayList<ICategory>(mCategories.values());
	}

	@Override
	public ICategory getCategory(String pName) throws NoSuchCategoryException {
		final Category category = mCategories.get(pName);
		if (category == null) {
			throw new NoSuchCategoryException(pName);
		}
		return category;
	}

	ThreadSafeInterpreter getInterpreter() {
		return mInterpreter;
	}

	String getLabel(String pKey, Locale pLocale) {
		try {
			// The bundle is looked up for each label with the given locale and class loader; a
			// missing bundle and a missing key both fall back to the key.
			return ResourceBundle.getBundle(mBundleBaseName, pLocale, mClassLoader).getString(pKey);
		} catch (MissingResourceException e) {
			return pKey;
		}
	}

	private final class Category implements ICategory {

		private final String mName;
		/**
		 * Filled only by addFunctionToCategory and returned to callers through a read-only view.
		 */
		private final List<IFunction> mFunctions = new ArrayList<>();

		Category(String pName) {
			mName = pName;
		}

		@Override
		public String getName() {
			return mName;
		}

		@Override
		public String getLabel(Locale pLocale) {
			return FunctionProvider.this.getLabel("Category_" + mName, pLocale);
		}

		@Override
		public String toString() {
			return mName;
		}
	}
}
