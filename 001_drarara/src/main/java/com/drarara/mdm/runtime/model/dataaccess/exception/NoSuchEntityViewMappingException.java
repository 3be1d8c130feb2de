package com.drarara.mdm.runtime.model.dataaccess.exception;

/**
 * Thrown if an entity view mapping with the specified storage name cannot be found.
 */
public class NoSuchEntityViewMappingException extends RuntimeException {
}
