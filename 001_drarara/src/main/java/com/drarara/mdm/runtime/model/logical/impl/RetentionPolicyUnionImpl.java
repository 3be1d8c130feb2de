/*
 * Joins the entity retentions of several runtime policies into one list. The entries are keyed by
 * entity name plus physical name. merge adds only entries whose key is not already there, so for a
 * given entity the retention from the first merged policy wins.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.google.common.base.Function;
import com.drarara.commons.util.collections.IndexedList;
import com.drarara.commons.util.lang.Pair;
import com.drarara.mdm.runtime.model.logical.IRuntimeEntityRetention;
import com.drarara.mdm.runtime.model.logical.IRuntimeRetentionPolicy;

import java.util.List;
import java.util.Set;

public class RetentionPolicyUnionImpl implements IRuntimeRetentionPolicy
{
    /**
     * The list indexes each element by the (entity name, physical name) pair the function builds,
     * and merge looks keys up in that index.
     */
    private IndexedList<Pair<String, String>, IRuntimeEntityRetention> mEntityRetentions = new IndexedList<Pair<String, String>, IRuntimeEntityRetention>(
            new Function<IRuntimeEntityRetention, Pair<String, String>>()
            {
                @Override
                public Pair<String, String> apply(
                        IRuntimeEntityRetention pElement
                )
                {
                    return new Pair<String, String>(pElement.getEntityName(), pElement.getEntityPhysicalName());
                }
            }
    );

    @Override
    public List<IRuntimeEntityRetention> getEntityRetentions()
    {
        return mEntityRetentions;
    }

    private void addEntityRetention(
            IRuntimeEntityRetention pRetention
    )
    {
        this.mEntityRetentions.add(pRetention);
    }

    public void merge(
            IRuntimeRetentionPolicy pRetention
    )
    {
        // The keys are read once before the loop and checked against each incoming retention.
        Set<Pair<String, String>> names = this.mEntityRetentions.getIndexKeys();
        for ( IRuntimeEntityRetention entityRetention : pRetention.getEntityRetentions() )
        {
            // If (Customer, CUST) is already held, an incoming (Customer, CUST) is skipped and
            // (Order, ORD) is added.
            if ( !names.contains(new Pair<String, String>(entityRetention.getEntityName(), entityRetention.getEntityPhysicalName())) )
            {
                this.addEntityRetention(entityRetention);
            }
        }
    }
}
