/*
 * Holds the consolidation settings of one declaring entity: RLC type, consolidator type, order-by
 * and custom ranking expressions, publisher rankings and the per-attribute settings. Only the
 * entity is set at construction. Every other field stays null until its setter runs, so
 * getConsolidatorAttributes returns null, not an empty list, before setConsolidatorAttributes is
 * called. The consolidator has no name of its own and uses the entity's unique name.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.ConsolidatorType;
import com.drarara.mdm.runtime.model.logical.IConsolidator;
import com.drarara.mdm.runtime.model.logical.IConsolidatorAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IPublisherRank;
import com.drarara.mdm.runtime.model.logical.RLCType;

import java.util.List;

/***
 * Implementation of {@link IConsolidator} interface.
 */
public class ConsolidatorImpl implements IConsolidator
{

    private IEntity mDeclaringEntity;
    private RLCType mRLCType;
    private ConsolidatorType mType;
    private String mOrderByExpression;
    private String mCustomRankingExpression;
    /**
     * Both list fields keep the reference passed to their setter, without copying, so later
     * changes by the caller are visible through the getters.
     */
    private List<IPublisherRank> mPublisherRankings;
    private List<IConsolidatorAttribute> mConsolidatorAttributes;

    @Override
    public IEntity getDeclaringEntity()
    {
        return mDeclaringEntity;
    }

    @Override
    public ConsolidatorType getType()
    {
        return mType;
    }

    @Override
    public RLCType getRLCType()
    {
        return mRLCType;
    }

    @Override
    public String getOrderByExpression()
    {
        return mOrderByExpression;
    }

    @Override
    public String getCustomRankingExpression()
    {
        return mCustomRankingExpression;
    }

    @Override
    public List<IPublisherRank> getPublisherRankings()
    {
        return mPublisherRankings;
    }

    public void setRLCType( RLCType pRLCType )
    {
        mRLCType = pRLCType;
    }

    public void setType( ConsolidatorType pType )
    {
        mType = pType;
    }

    public void setOrderByExpression( String pOrderByExpression )
    {
        mOrderByExpression = pOrderByExpression;
    }

    public void setCustomRankingExpression( String pCustomRankingExpression )
    {
        mCustomRankingExpression = pCustomRankingExpression;
    }

    public void setPublisherRankings( List<IPublisherRank> pPublisherRankings )
    {
        mPublisherRankings = pPublisherRankings;
    }

    public ConsolidatorImpl( IEntity pDeclaringEntity )
    {
        mDeclaringEntity = pDeclaringEntity;
    }

    @Override
    public List<IConsolidatorAttribute> getConsolidatorAttributes()
    {
        return mConsolidatorAttributes;
    }

    public void setConsolidatorAttributes( List<IConsolidatorAttribute> pConsolidatorAttributes )
    {
        mConsolidatorAttributes = pConsolidatorAttributes;
    }

    @Override
    public String getUniqueName()
    {
        // For an entity with unique name Person this is Person, and the prefixed form is
        // Consolidator.Person. toString returns the unprefixed form.
        return getDeclaringEntity().getUniqueName();
    }

    @Override
    public String getPrefixedUniqueName()
    {
        return "Consolidator." + getUniqueName();
    }

    @Override
    public String toString()
    {
        return getUniqueName();
    }
}
