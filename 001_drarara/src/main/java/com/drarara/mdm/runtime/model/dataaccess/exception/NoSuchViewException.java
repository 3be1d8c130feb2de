package com.drarara.mdm.runtime.model.dataaccess.exception;

/**
 * Signals an exception caused by a view that does not exist.
 */
public class NoSuchViewException extends RuntimeException {
    /**
     * The message is passed on unchanged, so callers must put the view name in it themselves.
     */
    public NoSuchViewException(String msg) {
        super(msg);
    }
}
