/*
 * Reports a missing view attribute by passing the given parent, the IViewAttribute type and the
 * requested identifier to the shared no-such-element base; the parent may be any object.
 */
package com.drarara.mdm.runtime.model.dataaccess.exception;

import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.exception.AbstractNoSuchElementException;

/**
 * Signals a missing VIEW {@link IViewAttribute} exception.
 */
public class NoSuchViewAttributeException extends AbstractNoSuchElementException {
    public NoSuchViewAttributeException(Object pParent, String pChildIdentifier) {
        super(pParent, IViewAttribute.class, pChildIdentifier);
    }

}
