package com.drarara.mdm.runtime.model.dataaccess.exception;

/**
 * Thrown when a bind value cannot be found with the requested name.
 */
public class NoSuchBindValueException extends RuntimeException {
}
