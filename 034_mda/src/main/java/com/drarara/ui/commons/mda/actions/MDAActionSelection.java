/*
 * Action selection that also carries the work unit its elements belong to, plus a flag telling
 * actions whether to use the current work unit.
 */
package com.drarara.ui.commons.mda.actions;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.ui.commons.util.old.actions.ActionSelection;

/**
 * An action selection supported by MDA actions with a reference to the current WorkUnit.
 */
public class MDAActionSelection extends ActionSelection
{
    private IWorkUnit mWorkUnit;
    
    /**
     * False until setUseCurrentWorkUnit is called; this class only stores and returns it.
     */
    private boolean mUseCurrentWorkUnit = false;

    public boolean useCurrentWorkUnit()
    {
        return this.mUseCurrentWorkUnit;
    }

    public void setUseCurrentWorkUnit(boolean pCurrentWorkUnit)
    {
        this.mUseCurrentWorkUnit = pCurrentWorkUnit;
    }

    public MDAActionSelection(IWorkUnit pWorkUnit, Object... pElements)
    {
        // The elements go to the superclass in the order given.
        super(pElements);
        mWorkUnit  = pWorkUnit;
    }

    public IWorkUnit getWorkUnit()
    {
        return mWorkUnit;
    }
}
