/*
 * Pairs a target attribute name with the SemQL expression text for it. Both are fixed at
 * construction.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.ISemQLEnricherExpression;

public class SemQLEnricherExpressionImpl implements ISemQLEnricherExpression
{
    private String mExpression;
    private String mAttributeName;

    /**
     * The attribute name comes first and the expression second, the reverse of the field order.
     */
    public SemQLEnricherExpressionImpl(
            String pAttributeName,
            String pExpression
    )
    {
        this.mAttributeName = pAttributeName;
        this.mExpression = pExpression;
    }

    /**
     * @return the mExpression
     */
    @Override
    public String getExpression()
    {
        return mExpression;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getAttributeName()
    {
        return mAttributeName;
    }
}
