/*
 * Sorts entities by name with String.compareTo, so the order is case-sensitive and a null name
 * throws.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.IEntity;

import java.util.Comparator;

public class EntityComparator implements Comparator<IEntity>{

    @Override
    public int compare(IEntity pO1, IEntity pO2) {
        return pO1.getName().compareTo(pO2.getName());
    }

}
