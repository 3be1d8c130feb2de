/*
 * Sorts references by name with String.compareTo, so the order is case-sensitive and a null name
 * on either side throws.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.IReference;

import java.util.Comparator;

public class ReferenceComparator implements Comparator<IReference>
{
    @Override
    public int compare(
            IReference pO1,
            IReference pO2
    )
    {
        return pO1.getName().compareTo( pO2.getName() );
    }
}
