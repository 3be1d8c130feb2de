/*
 * Keeps one function provider per logical model, built through the delegate. It also holds the
 * delegate's built-in provider, which all models share.
 */
package com.drarara.mdm.runtime.model.factory;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.platform.language.semql.functions.IFunctionProvider;

/**
 * A {@link FunctionProviderFactory} that caches the response of a delegate.
 *
 */

public class CachingFunctionProviderFactory implements FunctionProviderFactory {

	private final LoadingCache<IModel, IFunctionProvider> loadingCache;

	private IFunctionProvider builtinFunctionProvider;

	public CachingFunctionProviderFactory(FunctionProviderFactory delegatingFactory) {
		Assert.assertArgumentNotNull(delegatingFactory);
		CacheLoader<IModel, IFunctionProvider> cacheLoader = new CacheLoader<IModel, IFunctionProvider>() {
			@Override
			public IFunctionProvider load(IModel logicalModel) {
				return delegatingFactory.createFunctionProvider(logicalModel);
			}
		};
		// Keys are weak and compared by identity, so an entry goes when its model is unreferenced.
		// Soft values may be reclaimed and rebuilt later.
		this.loadingCache = CacheBuilder.newBuilder().weakKeys().softValues().build(cacheLoader);
		// Read from the delegate once, so every later call returns this same reference.
		this.builtinFunctionProvider = delegatingFactory.getBuiltinFunctionProvider();
	}

	@Override
	public IFunctionProvider createFunctionProvider(IModel model) {
		// Concurrent first requests for one model wait on a single delegate call.
		return loadingCache.getUnchecked(model);
	}

	@Override
	public IFunctionProvider getBuiltinFunctionProvider() {
		return this.builtinFunctionProvider;
	}

}
