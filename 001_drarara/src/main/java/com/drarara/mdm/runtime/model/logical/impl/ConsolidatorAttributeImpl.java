/*
 * Holds the consolidation settings for one attribute of a consolidator: its FLC type, custom
 * ranking expression, publisher rankings and whether nulls are skipped. The consolidator and the
 * attribute name are fixed at construction. The attribute is kept as a plain name, not resolved to
 * an attribute object. Every other setting stays null, or false for skip-nulls, until its setter
 * is called.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.FLCType;
import com.drarara.mdm.runtime.model.logical.IConsolidator;
import com.drarara.mdm.runtime.model.logical.IConsolidatorAttribute;
import com.drarara.mdm.runtime.model.logical.IPublisherRank;

import java.util.List;

/**
 * Implementation of the {@link IConsolidatorAttribute}
 */
public class ConsolidatorAttributeImpl implements IConsolidatorAttribute
{

    private IConsolidator mConsolidator;
    private FLCType mFLCType;
    private String mCustomRankingExpression;
    /**
     * Keeps the list passed to the setter rather than a copy, so later changes to that list show
     * through getPublisherRankings.
     */
    private List<IPublisherRank> mPublisherRankings;
    private String mAttributeName;
    private boolean mSkipNulls;

    public ConsolidatorAttributeImpl( IConsolidator pConsolidator,
                                      String pAttributeName )
    {
        mConsolidator = pConsolidator;
        mAttributeName = pAttributeName;
    }

    @Override
    public String getAttributeName()
    {
        return mAttributeName;
    }

    @Override
    public IConsolidator getConsolidator()
    {
        return mConsolidator;
    }

    @Override
    public FLCType getFLCType()
    {
        return mFLCType;
    }

    @Override
    public String getCustomRankingExpression()
    {
        return mCustomRankingExpression;
    }

    public void setFLCType( FLCType pFLCType )
    {
        mFLCType = pFLCType;
    }

    public void setCustomRankingExpression( String pCustomRankingExpression )
    {
        mCustomRankingExpression = pCustomRankingExpression;
    }

    public void setPublisherRankings( List<IPublisherRank> pPublisherRankings )
    {
        mPublisherRankings = pPublisherRankings;
    }

    @Override
    public List<IPublisherRank> getPublisherRankings()
    {
        return mPublisherRankings;
    }

    @Override
    public boolean isSkipNulls()
    {
        return mSkipNulls;
    }

    public void setSkipNulls( boolean pSkipNulls )
    {
        mSkipNulls = pSkipNulls;
    }
}
