package com.drarara.mdm.runtime.model.dataaccess.exception;

/**
 * Thrown when an entity view mapping that already exists is added to a data view.
 */
public class DuplicateEntityViewMappingException extends RuntimeException {
}
