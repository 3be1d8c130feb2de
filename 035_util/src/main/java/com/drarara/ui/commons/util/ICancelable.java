package com.drarara.ui.commons.util;

/**
 * Interface for cancelable task.
 */
public interface ICancelable extends IRefreshable {

    /**
     * Cancel the task.
     */
    void cancel();

}
