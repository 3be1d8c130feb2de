package com.drarara.ui.commons.util;

/**
 * Interface for refreshable object.
 */
public interface IRefreshable {

    /**
     * Performs task refreshing.
     */
    void refresh();

}
