package com.drarara.mdm.runtime.model.physical.exception;

/**
 * Thrown when no mapping exists for the top entity of the requested entity.
 */
public class NoSuchEntityTableMappingException extends RuntimeException {
}
