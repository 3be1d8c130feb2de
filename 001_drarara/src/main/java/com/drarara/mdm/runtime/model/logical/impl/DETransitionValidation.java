/*
 * Immutable pairing of a data validation with the behavior a data-entry transition applies to it,
 * built through the package-private constructor as DETransitionImpl.addValidation does.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.DETransitionValidationBehavior;
import com.drarara.mdm.runtime.model.logical.IDETransitionValidation;
import com.drarara.mdm.runtime.model.logical.IDataValidation;

public class DETransitionValidation implements IDETransitionValidation {


    /**
     * Both fields are set once in the constructor, and a null value is accepted and returned as
     * is.
     */
    private final IDataValidation mValidation;
    private final DETransitionValidationBehavior mBehavior;

    /**
     * Constructor based on {@link DETransitionValidationBehavior}.
     */
    DETransitionValidation(IDataValidation pValidation, DETransitionValidationBehavior pBehavior) {
        mValidation = pValidation;
        mBehavior = pBehavior;
    }

    @Override
    public IDataValidation getValidation() {
        return mValidation;
    }

    @Override
    public DETransitionValidationBehavior getBehavior() {
        return mBehavior;
    }
}
