package com.drarara.mdm.runtime.model.dataaccess.exception;

/**
 * Thrown when a BindValue already exists.
 */
public class DuplicateBindValueException extends RuntimeException {
}
