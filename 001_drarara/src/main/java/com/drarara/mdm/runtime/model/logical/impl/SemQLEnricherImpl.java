/*
 * Defines an enricher whose work is a list of SemQL expressions. The declaring entity, name and
 * execution scope go to EnricherImpl. The expressions stay null until setExpressions is called.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.IEnricher;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.ISemQLEnricher;
import com.drarara.mdm.runtime.model.logical.ISemQLEnricherExpression;

import java.util.List;

public class SemQLEnricherImpl extends EnricherImpl implements ISemQLEnricher
{

    private List<ISemQLEnricherExpression> mExpressions;

    public SemQLEnricherImpl(
            IEntity pDeclaringEntity,
            String pName,
            IEnricher.EnricherScope enricherExecutionScope
    )
    {
        super(pDeclaringEntity, pName, enricherExecutionScope);
    }

    /**
     * @return the mExpressions
     */
    @Override
    public List<ISemQLEnricherExpression> getExpressions()
    {
        return mExpressions;
    }

    /**
     * @param pExpressions the mExpressions to set
     */
    public void setExpressions(
            List<ISemQLEnricherExpression> pExpressions
    )
    {
        // Stores the caller's list as given, so later changes to that list show through
        // getExpressions.
        this.mExpressions = pExpressions;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getPrefixedUniqueName()
    {
        // Adds "Enricher." before the unique name that EnricherImpl supplies.
        return "Enricher."+this.getUniqueName();
    }
}
