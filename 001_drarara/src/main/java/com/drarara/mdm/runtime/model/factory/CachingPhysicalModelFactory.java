/*
 * Keeps one physical model per logical model instance, calling the delegate only when no live
 * entry exists for that instance.
 */
package com.drarara.mdm.runtime.model.factory;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.physical.IPhysicalModel;

/**
 * A {@link PhysicalModelFactory} that caches the response of a delegate.
 *
 */

public class CachingPhysicalModelFactory implements PhysicalModelFactory {

	private final LoadingCache<IModel, IPhysicalModel> loadingCache;

	public CachingPhysicalModelFactory(PhysicalModelFactory delegatingFactory) {
		Assert.assertArgumentNotNull(delegatingFactory);
		CacheLoader<IModel, IPhysicalModel> cacheLoader = new CacheLoader<IModel, IPhysicalModel>() {
			@Override
			public IPhysicalModel load(IModel logicalModel) {
				return delegatingFactory.createPhysicalModel(logicalModel);
			}
		};
		// Keys are weak and compared by identity, so two equal but separate model objects get
		// separate physical models. Values are soft and may be rebuilt after memory pressure.
		this.loadingCache = CacheBuilder.newBuilder().weakKeys().softValues().build(cacheLoader);
	}

	@Override
	public IPhysicalModel createPhysicalModel(IModel model) {
		// getUnchecked rethrows delegate failures unchecked.
		return loadingCache.getUnchecked(model);
	}

}
