package com.drarara.mdm.runtime.model.physical.exception;

/**
 * Thrown when an entity hierarchy is registered for a second mapping.
 */
public class DuplicateEntityTableMappingException extends RuntimeException {

}
