/*
 * Signals that an application has no business object view for the given business object name,
 * naming IBusinessObjectView in the message.
 */
package com.drarara.mdm.runtime.model.logical.exception;

import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;

public class NoSuchBOViewException extends AbstractNoSuchElementException {

    public NoSuchBOViewException(IApplication pParent, String pBOName) {
        super(pParent, IBusinessObjectView.class, pBOName);
    }
}
