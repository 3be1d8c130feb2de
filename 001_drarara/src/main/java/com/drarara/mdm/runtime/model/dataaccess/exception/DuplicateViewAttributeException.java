package com.drarara.mdm.runtime.model.dataaccess.exception;

/**
 * Signals an invalid {@link IViewAttribute} duplicate attribute name.
 */
public class DuplicateViewAttributeException extends RuntimeException {
    /**
     * A null view or attribute name appears as "null" in the message.
     */
    public DuplicateViewAttributeException(String viewName, String attributeName) {
        super(new StringBuilder("Duplicate attribute named: ").append(attributeName).append(" in view: ").append(viewName).toString());
    }
}
