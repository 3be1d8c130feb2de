/*
 * Thrown when an ILov has no value for the given code; that code becomes the child identifier.
 */
package com.drarara.mdm.runtime.model.logical.exception;

import com.drarara.mdm.runtime.model.logical.ILov;

public class NoSuchLovValueException extends AbstractNoSuchElementException {

    public NoSuchLovValueException(ILov pLov, String pLovCode) {
        super(pLov, ILov.class, pLovCode);
    }
}
