/*
 * Keeps one data access model per logical model, building each through the delegate factory on its
 * first request.
 */
package com.drarara.mdm.runtime.model.factory;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.logical.IModel;

public class CachingDataAccessModelFactory implements DataAccessModelFactory{

    private final LoadingCache<IModel, IDataAccessModel> loadingCache;

    public CachingDataAccessModelFactory(DataAccessModelFactory delegatingFactory) {
        Assert.assertArgumentNotNull(delegatingFactory);
        CacheLoader<IModel, IDataAccessModel> cacheLoader = new CacheLoader<IModel, IDataAccessModel>() {
            @Override
            public IDataAccessModel load(IModel logicalModel) {
                return delegatingFactory.createDataAccessModel(logicalModel);
            }
        };
        // weakKeys compares models by identity and drops an entry once its model is no longer
        // strongly held. softValues lets the collector reclaim a data access model when memory is
        // short, and the next request then rebuilds it.
        loadingCache = CacheBuilder.newBuilder()
                .weakKeys()
                .softValues()
                .build(cacheLoader);
    }

    @Override
    public IDataAccessModel createDataAccessModel(IModel model) {
        return loadingCache.getUnchecked(model);
    }

}
