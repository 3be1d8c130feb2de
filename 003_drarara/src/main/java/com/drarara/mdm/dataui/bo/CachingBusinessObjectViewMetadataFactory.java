package com.drarara.mdm.dataui.bo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A {@link BusinessObjectViewMetadataFactory} that caches the
 * {@link BusinessObjectViewMetadata} built by the delegate factory.
 * Caching is applied to {@link BusinessObjectViewMetadata} instances, referenced via their
 * business object view id.
 */
public class CachingBusinessObjectViewMetadataFactory implements
        BusinessObjectViewMetadataFactory, Serializable {

    /**
     * Metadata is built once per id by this delegate and reused afterwards.
     */
    private BusinessObjectViewMetadataFactory actualFactory;
    /**
     * Plain HashMap with no locking or eviction, so entries stay for the life of this factory and
     * concurrent use is not guarded.
     */
    private Map<BusinessObjectViewId, BusinessObjectViewMetadata> cache = new HashMap<BusinessObjectViewId, BusinessObjectViewMetadata>();

    /**
     * Creates a new {@link CachingBusinessObjectViewMetadataFactory} with an
     * actual delegate {@link BusinessObjectViewMetadataFactory} instance to
     * build the BOV.
     * 
     * @param actualFactory
     *        The {@link BusinessObjectViewMetadataFactory} that does the actual
     *        work of building the BOV.
     */
    public CachingBusinessObjectViewMetadataFactory(
            BusinessObjectViewMetadataFactory actualFactory) {
        super();
        this.actualFactory = actualFactory;
    }

    /* (non-Javadoc)
     * @see com.drarara.mdm.dataui.bo.BusinessObjectViewMetadataFactory#businessObjectViewDescriptor(com.drarara.mdm.dataui.bo.BusinessObjectViewId)
     */
    @Override
    public BusinessObjectViewDescriptor businessObjectViewDescriptor(BusinessObjectViewId boViewId) {
        // Goes through the cache, so asking for a descriptor also builds and stores the full
        // metadata.
        return businessObjectViewMetadata(boViewId).getBusinessObjectDescriptor();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.drarara.mdm.dataui.bo.BusinessObjectViewMetadataFactory#
     * businessObjectViewMetadata (com.drarara.mdm.dataui.bo.BusinessObjectViewId)
     */
    @Override
    public BusinessObjectViewMetadata businessObjectViewMetadata(BusinessObjectViewId boViewId) {
        BusinessObjectViewMetadata metadata = cache.get(boViewId);
        // A null result from the delegate is stored but looks like a miss, so that id is asked of
        // the delegate again every time.
        if (metadata == null) {
            metadata = actualFactory
                    .businessObjectViewMetadata(boViewId);
            cache.put(boViewId, metadata);
        }
        return metadata;
    }

}
