/*
 * Pairs a data validation with the trigger type that decides when a data-entry task runs it. Both
 * references are final, and the package-private constructor is called by DETaskImpl.addValidation.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.DETaskTriggerType;
import com.drarara.mdm.runtime.model.logical.IDETaskValidation;
import com.drarara.mdm.runtime.model.logical.IDataValidation;

/**
 * Implementation of the {@link IDETaskValidation}
 */
public class DETaskValidationImpl implements IDETaskValidation
{

    private final IDataValidation mDataValidation;
    private final DETaskTriggerType mTrigger;

    DETaskValidationImpl( IDataValidation pValidation, DETaskTriggerType pTrigger )
    {
        mDataValidation = pValidation;
        mTrigger = pTrigger;
    }

    @Override
    public IDataValidation getValidation()
    {
        return mDataValidation;
    }

    @Override
    public DETaskTriggerType getTrigger()
    {
        return mTrigger;
    }
}
