package com.drarara.mdm.runtime.model.physical.exception;

/**
 * Thrown when a sequence name is already registered.
 */
public class DuplicateSequenceException extends RuntimeException {

}
