package com.drarara.mdm.runtime.model.dataaccess.exception;

/**
 * Thrown when a duplicate view type is detected.
 *
 */

public class DuplicateViewTypeException extends RuntimeException {

}
