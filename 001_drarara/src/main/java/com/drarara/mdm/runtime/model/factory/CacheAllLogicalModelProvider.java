/*
 * Keeps one logical model per model edition in front of another LogicalModelProvider. The first
 * request for an edition loads it from the delegate, and later requests reuse it until
 * invalidateCachedModel clears both levels.
 */
package com.drarara.mdm.runtime.model.factory;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.platform.ModelEditionID;

public class CacheAllLogicalModelProvider implements LogicalModelProvider {

    /**
     * This cache has no size limit and matches keys by ModelEditionID equality, so an entry stays
     * until it is invalidated.
     */
    private final LoadingCache<ModelEditionID, IModel> cache;
    private final LogicalModelProvider delegate;

    public CacheAllLogicalModelProvider(LogicalModelProvider delegateProvider) {
        this.delegate = delegateProvider;
        cache = CacheBuilder.newBuilder().build(new CacheLoader<ModelEditionID, IModel>() {
                @Override
                public IModel load(ModelEditionID modelEdition) throws Exception {
                    return delegate.getLogicalModel(modelEdition);
                }
            });
    }

    @Override
    public IModel getLogicalModel(ModelEditionID modelEdition) {
        return cache.getUnchecked(modelEdition);
    }

    @Override
    public void invalidateCachedModel(ModelEditionID modelEdition) {
        // The delegate is cleared first, so a reload that starts after this cache is cleared
        // cannot pick up the delegate's old copy.
        this.delegate.invalidateCachedModel(modelEdition);
        cache.invalidate(modelEdition);
    }

}
