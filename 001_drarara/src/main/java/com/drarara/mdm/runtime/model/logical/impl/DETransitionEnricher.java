/*
 * Pairs an enricher with a flag saying whether a data-entry transition executes it. Both are
 * final, and only code in the same package can create instances through the package-private
 * constructor.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.IDETransitionEnricher;
import com.drarara.mdm.runtime.model.logical.IEnricher;

/**
 *
 * Implementation of {@link IDETransitionEnricher} interface
 *
 */
public class DETransitionEnricher implements IDETransitionEnricher
{
    private final IEnricher mEnricher;
    private final boolean mExecute;

    DETransitionEnricher( IEnricher pEnricher, boolean execute )
    {
        mEnricher = pEnricher;
        mExecute = execute;
    }

    @Override
    public IEnricher getEnricher()
    {
        return mEnricher;
    }

    @Override
    public boolean isExecute()
    {
        return mExecute;
    }
}
