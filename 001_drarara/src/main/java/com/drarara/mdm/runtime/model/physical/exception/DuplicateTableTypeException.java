package com.drarara.mdm.runtime.model.physical.exception;

/**
 * Thrown when a mapping already has a table of the given type.
 */
public class DuplicateTableTypeException extends RuntimeException {

}
