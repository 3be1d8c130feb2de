/*
 * Signals that a BO entity has no transition with the given name; the message names IBOTransition
 * as child type.
 */
package com.drarara.mdm.runtime.model.logical.exception;

import com.drarara.mdm.runtime.model.logical.IBOEntity;
import com.drarara.mdm.runtime.model.logical.IBOTransition;

public class NoSuchBOTransitionException extends AbstractNoSuchElementException {

    public NoSuchBOTransitionException(IBOEntity pParent, String pName) {
        super(pParent, IBOTransition.class, pName);
    }

}
