/*
 * Base for the logical model's lookup-failure exceptions. Each subclass passes a parent, the type
 * of the missing child and the child's identifier. This class builds the message from them and
 * keeps the parent and identifier for callers.
 */
package com.drarara.mdm.runtime.model.logical.exception;

import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IUniquelyNamed;

import java.text.MessageFormat;

public abstract class AbstractNoSuchElementException extends RuntimeException {

    private Object mParent;
    private String mChildIdentifier;

    public AbstractNoSuchElementException(Object pParent, Class<?> pChildClass, String pChildIdentifier) {
        super(createMessage(pParent, pChildClass, pChildIdentifier));
        mParent = pParent;
        mChildIdentifier = pChildIdentifier;
    }

    /**
     * Takes a ready-made message, so the child identifier stays null.
     */
    public AbstractNoSuchElementException(Object pParent, String message) {
        super(message);
        mParent = pParent;
        mChildIdentifier = null;
    }

    /**
     * The parent must not be null, because toString runs before any type test. IModel is tested
     * before IUniquelyNamed, so a parent that implements both is shown by getName. E.g.
     * NoSuchEntityException(model named Sales, "Customer") gives "No IEntity identified by
     * Customer in Sales".
     */
    private static String createMessage(Object pParent, Class<?> pChildClass, String pChildIdentifier) {
        String pParentString = pParent.toString();
        if (pParent instanceof IModel) {
            pParentString = ((IModel) pParent).getName();
        } else if (pParent instanceof IUniquelyNamed) {
            pParentString = ((IUniquelyNamed) pParent).getUniqueName();
        }
        return MessageFormat.format("No {0} identified by {1} in {2}", pChildClass.getSimpleName(), pChildIdentifier,
                pParentString);
    }
    
    public Object getParent() {
        return mParent;
    }
    
    public String getChildIdentifier() {
        return mChildIdentifier;
    }

}
