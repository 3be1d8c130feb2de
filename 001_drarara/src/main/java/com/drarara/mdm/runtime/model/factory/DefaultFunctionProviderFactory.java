/*
 * Builds, for each logical model, a function provider that merges a shared built-in provider with
 * the model's own SQL functions. Each model function is wrapped in a ModelFunction whose arguments
 * are ModelArgument wrappers. These functions are indexed by upper-case name and grouped by
 * category name. Function lookups try the built-in provider first and fall back to the model
 * functions, while categories come only from the built-in provider.
 */
package com.drarara.mdm.runtime.model.factory;

import com.google.common.base.Function;
import com.drarara.commons.util.collections.IndexedList;
import com.drarara.mdm.runtime.model.logical.IFunctionArgument;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.ISqlFunction;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;
import com.drarara.platform.language.semql.functions.IArgument;
import com.drarara.platform.language.semql.functions.ICategory;
import com.drarara.platform.language.semql.functions.IFunction;
import com.drarara.platform.language.semql.functions.IFunctionProvider;
import com.drarara.platform.language.semql.functions.NoSuchArgumentException;
import com.drarara.platform.language.semql.functions.NoSuchCategoryException;
import com.drarara.platform.language.semql.functions.NoSuchFunctionException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DefaultFunctionProviderFactory implements FunctionProviderFactory {

	private IFunctionProvider builtinFunctionProvider;

	public DefaultFunctionProviderFactory(IFunctionProvider builtinFunctionProvider) {
		this.builtinFunctionProvider = builtinFunctionProvider;
	}

	@Override
	public IFunctionProvider createFunctionProvider(IModel model) {
		// A fresh provider is built on every call, and nothing is cached here.
		ModelFunctionProvider provider = new ModelFunctionProvider();
		for (ISqlFunction function : model.getSqlFunctions()) {
			// Each function gets the model's label provider, which later supplies its description.
			provider.addFunction(function, model.getLabelProvider());
		}
		return provider;
	}

	@Override
	public IFunctionProvider getBuiltinFunctionProvider() {
		return this.builtinFunctionProvider;
	}

	/**
	 * An inner, non-static class, so it reads the outer factory's builtinFunctionProvider on every
	 * call.
	 */
	private class ModelFunctionProvider implements IFunctionProvider {

		private IndexedList<String, IFunction> functions = new IndexedList<>(new Function<IFunction, String>() {
			@Override
			public String apply(IFunction pElement) {
				// Keys are upper-cased with the default locale, the same conversion getFunction
				// applies before its lookup.
				return pElement.getName().toUpperCase();
			}
		});

		/**
		 * Maps a category name to its model functions in the order they were added. Names are
		 * matched exactly, case included.
		 */
		private final Map<String, List<IFunction>> functionsPerCategory = new HashMap<>();

		public void addFunction(ISqlFunction function, IModelLabelProvider labelProvider) {
			ModelFunction modelFunction = new ModelFunction(function, labelProvider);
			functions.add(modelFunction);
			// A function listed under two categories is added to both lists. A function with no
			// categories appears only in the name index.
			for (String cat : function.getCategories()) {
				List<IFunction> allf = functionsPerCategory.get(cat);
				if (allf == null) {
					allf = new ArrayList<>();
					functionsPerCategory.put(cat, allf);
				}
				allf.add(modelFunction);
			}
		}

		@Override
		public List<IFunction> getFunctions() {
			// Built-in functions come first, then model functions. A new list is built each time,
			// so a caller may change it freely.
			List<IFunction> allFunctions = new ArrayList<>(builtinFunctionProvider.getFunctions());
			allFunctions.addAll(functions);
			return allFunctions;
		}

		@Override
		public IFunction getFunction(String functionQualifiedName) throws NoSuchFunctionException {
			try {
				// Built-ins take precedence, so this method cannot reach a model function that
				// shares a built-in's name. For example, "myFunc" is not built in, so the index is
				// searched for "MYFUNC".
				return builtinFunctionProvider.getFunction(functionQualifiedName);
			} catch (NoSuchFunctionException e) {
				// model functions are indexed by their upper-case name
				IFunction function = functions.getByIndex(functionQualifiedName == null ? null : functionQualifiedName.toUpperCase());
				if (function == null) {
					throw new NoSuchFunctionException(functionQualifiedName);
				}
				return function;
			}
		}

		@Override
		public List<IFunction> getFunctions(ICategory category) {
			List<IFunction> allFunctions = new ArrayList<>(builtinFunctionProvider.getFunctions(category));
			// Model functions are matched by the category's name, and a category with no model
			// functions adds nothing.
			allFunctions.addAll(getFunctionsPerCategory(category.getName()));
			return allFunctions;
		}

		private List<IFunction> getFunctionsPerCategory(String name) {
			List<IFunction> fpc = functionsPerCategory.get(name);
			if (fpc != null) {
				// Returns the stored list itself, not a copy; its one caller copies it.
				return fpc;
			}
			return Collections.emptyList();
		}

		@Override
		public List<ICategory> getCategories() {
			// Only the built-in provider's categories are returned, and category names used by
			// model functions are not added.
			return builtinFunctionProvider.getCategories();
		}

		@Override
		public ICategory getCategory(String pName) throws NoSuchCategoryException {
			return builtinFunctionProvider.getCategory(pName);
		}

	}

	/**
	 * Adapts a model ISqlFunction to IFunction, reading its name, aggregate flag and description
	 * from the wrapped function.
	 */
	private class ModelFunction implements IFunction {

		private ISqlFunction logicalFunction;
		private IModelLabelProvider modelLabelProvider;

		/**
		 * Argument names are indexed exactly as given, so getArgument is case-sensitive, unlike
		 * function lookup.
		 */
		private IndexedList<String, IArgument> arguments = new IndexedList<>(new Function<IArgument, String>() {
			@Override
			public String apply(IArgument pElement) {
				return pElement.getName();
			}
		});

		public ModelFunction(ISqlFunction logicalFunction, IModelLabelProvider modelLabelProvider) {
			this.logicalFunction = logicalFunction;
			this.modelLabelProvider = modelLabelProvider;
			for (IFunctionArgument farg : logicalFunction.getFunctionArguments()) {
				// Arguments keep the logical function's order, and each one holds a reference back
				// to this function.
				arguments.add(new ModelArgument(farg, this));
			}
		}

		@Override
		public String getName() {
			return this.logicalFunction.getName();
		}

		public List<IArgument> getArguments() {
			return arguments;
		}

		public IArgument getArgument(String pName) throws NoSuchArgumentException {
			// Throws when the index holds no argument for the name.
			IArgument argument = arguments.getByIndex(pName);
			if (argument == null) {
				throw new NoSuchArgumentException(pName);
			}
			return argument;
		}

		public String getDescription(Locale pLocale) {
			return this.modelLabelProvider.getDescription(this.logicalFunction, pLocale);
		}

		@Override
		public String getSQLRewriteExpression() {
			return null;
		}

		@Override
		public void rewriteToSQL(StringBuilder pBuilder, List<String> pArgumentSQLFragments) {
			throw new UnsupportedOperationException("Not supported yet");
		}

		public boolean isAggregateFunction() {
			return this.logicalFunction.isAggregateFunction();
		}

		public boolean isBuiltin() {
			// Always false for model functions.
			return false;
		}

	}

	private class ModelArgument implements IArgument {

		private IFunctionArgument argument;
		private IFunction function;

		public ModelArgument(IFunctionArgument argument, IFunction function) {
			this.argument = argument;
			this.function = function;
		}

		public IFunction getFunction() {
			return this.function;
		}

		@Override
		public String getName() {
			return this.argument.getName();
		}

		public boolean isOptional() {
			// Inverted, so a mandatory logical argument is reported as not optional.
			return !this.argument.isMandatory();
		}

		public boolean isVarArray() {
			return this.argument.isArray();
		}

	}

}
