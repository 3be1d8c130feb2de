/*
 * Pairs an enricher with the trigger type that decides when a data-entry task runs it. The
 * package-private constructor is called by DETaskImpl.addEnricher, and both values are fixed once
 * set.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.DETaskTriggerType;
import com.drarara.mdm.runtime.model.logical.IDETaskEnricher;
import com.drarara.mdm.runtime.model.logical.IEnricher;

public class DETaskEnricherImpl implements IDETaskEnricher
{

    private IEnricher mEnricher;
    private DETaskTriggerType mTrigger;

    DETaskEnricherImpl( IEnricher enricher, DETaskTriggerType trigger )
    {
        mEnricher = enricher;
        mTrigger = trigger;
    }

    @Override
    public IEnricher getEnricher()
    {
        return mEnricher;
    }

    @Override
    public DETaskTriggerType getTrigger()
    {
        return mTrigger;
    }

}
