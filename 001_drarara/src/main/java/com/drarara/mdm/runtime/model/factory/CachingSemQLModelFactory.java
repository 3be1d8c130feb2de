/*
 * Keeps one SemQL model per logical model instance, building it through the delegate on its first
 * request and again after the collector drops it.
 */
package com.drarara.mdm.runtime.model.factory;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.semql.ISemQLModel;

/**
 * A {@link SemQLModelFactory} that caches the response of a delegate.
 *
 */

public class CachingSemQLModelFactory implements SemQLModelFactory {

	private final LoadingCache<IModel, ISemQLModel> loadingCache;

	public CachingSemQLModelFactory(SemQLModelFactory delegatingFactory) {
		Assert.assertArgumentNotNull(delegatingFactory);
		CacheLoader<IModel, ISemQLModel> cacheLoader = new CacheLoader<IModel, ISemQLModel>() {
			@Override
			public ISemQLModel load(IModel logicalModel) {
				return delegatingFactory.createSemQLModel(logicalModel);
			}
		};
		// Weak identity keys release an entry together with its model, and soft values may be
		// reclaimed when memory is short.
		this.loadingCache = CacheBuilder.newBuilder()
		    .weakKeys()
		    .softValues()
		    .build(cacheLoader);
	}

	@Override
	public ISemQLModel createSemQLModel(IModel model) {
		// Failures from the delegate come back as unchecked exceptions.
		return loadingCache.getUnchecked(model);
	}

}
