package com.drarara.engine.plugins.convergence.personname.data;

import java.io.InputStream;

/**
 * Helper class to retrieve data files stored as resources relative to this class
 */
public final class DataResourcesLoader {

    /**
     * Names without a leading slash resolve relative to this class's package, and a missing
     * resource yields null rather than an exception.
     */
    public InputStream openResource(String resourceName) {
        return DataResourcesLoader.class.getResourceAsStream(resourceName);
    }

    /**
     * Checks existence without opening a stream.
     */
    public boolean exists(String resourceName) {
        if (DataResourcesLoader.class.getResource(resourceName) == null) {
            return false;
        }

        return true;
    }

}
