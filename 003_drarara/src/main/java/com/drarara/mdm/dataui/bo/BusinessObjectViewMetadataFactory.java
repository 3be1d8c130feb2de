package com.drarara.mdm.dataui.bo;

/**
 * A {@link BusinessObjectViewMetadataFactory} build a
 * {@link BusinessObjectViewMetadata} from the given {@link BusinessObjectViewId}.
 */
public interface BusinessObjectViewMetadataFactory {

    /**
     * Gives only the descriptor of a view, without its full metadata.
     */
    BusinessObjectViewDescriptor businessObjectViewDescriptor(
            BusinessObjectViewId boViewId);
    
    /**
     * Creates a {@link BusinessObjectViewMetadata} instance for the given
     * {@link BusinessObjectViewId}.
     * 
     * @param boViewId
     *        The {@link BusinessObjectViewId} of the searched
     *        BusinessObjectViewMetadata.
     * @return The {@link BusinessObjectViewMetadata} corresponding to the given
     *         {@link BusinessObjectViewId}.
     */
    BusinessObjectViewMetadata businessObjectViewMetadata(
            BusinessObjectViewId boViewId);
    
}
