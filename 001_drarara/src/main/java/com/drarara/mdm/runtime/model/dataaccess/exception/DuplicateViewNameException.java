package com.drarara.mdm.runtime.model.dataaccess.exception;

/**
 * Thrown when a duplicate view name is detected.
 *
 */

public class DuplicateViewNameException extends RuntimeException {

}
