/*
 * Decorates another attribute provider so that every children list it returns is sorted by a
 * SemQLDataAccessAttrComparator, which is handed the unsorted list. Nested providers are wrapped
 * as well, so sorting holds at every nesting level.
 */
package com.drarara.mdm.runtime.semql.dataaccess;

import com.google.common.collect.FluentIterable;
import com.drarara.platform.language.semql.attributes.AttributeType;
import com.drarara.platform.language.semql.attributes.ISemQLAttr;
import com.drarara.platform.language.semql.attributes.ISemQLAttrProvider;

import java.util.List;

public class SemQLDataAccessSortingSemQLAttrProvider implements ISemQLAttrProvider {

    private final ISemQLAttrProvider baseAttributeProvider;

    public SemQLDataAccessSortingSemQLAttrProvider(ISemQLAttrProvider baseAttributeProvider) {
        this.baseAttributeProvider = baseAttributeProvider;
    }

    @Override
    public List<ISemQLAttr> getChildren(ISemQLAttr pAttr) {
        final List<ISemQLAttr> attributes = baseAttributeProvider.getChildren(pAttr);
        // toSortedList returns a new immutable copy, so the base provider's list keeps its order
        // and callers cannot add to the result.
        return FluentIterable.<ISemQLAttr>from(attributes).toSortedList(new SemQLDataAccessAttrComparator(attributes));
    }

    @Override
    public ISemQLAttrProvider createNestedAttrProvider(ISemQLAttr pNestingPath) {
        // Wrapping the nested provider keeps its children sorted too.
        return new SemQLDataAccessSortingSemQLAttrProvider(baseAttributeProvider.createNestedAttrProvider(pNestingPath));
    }

    @Override
    public List<ISemQLAttr> getChildren(ISemQLAttr pAttr,  final AttributeType pAttributeType){
        final List<ISemQLAttr> attributes = baseAttributeProvider.getChildren(pAttr, pAttributeType);
        return FluentIterable.<ISemQLAttr>from(attributes).toSortedList(new SemQLDataAccessAttrComparator(attributes));
    }

}
