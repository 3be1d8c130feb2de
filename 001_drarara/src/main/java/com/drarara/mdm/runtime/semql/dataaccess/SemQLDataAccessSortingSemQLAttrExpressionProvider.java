/*
 * Wraps an attribute provider so that the children it returns come back sorted. getChildren copies
 * the base provider's children, casts each one to ISemQLAttr, and orders them with a comparator
 * built over that same list. createNestedAttrProvider wraps the base provider's nested provider in
 * a new sorting wrapper, so deeper levels are sorted as well.
 */
package com.drarara.mdm.runtime.semql.dataaccess;

import com.drarara.platform.language.semql.attributes.ISemQLAttr;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Sorts the children of a data access attribute provider as {@link SemQLDataAccessAttrComparator}
 * does, at every level and in nested providers.
 */
public class SemQLDataAccessSortingSemQLAttrExpressionProvider implements SemQLAttributeExpressionProvider {

    private final SemQLAttributeExpressionProvider baseAttributeProvider;

    public SemQLDataAccessSortingSemQLAttrExpressionProvider(SemQLAttributeExpressionProvider baseAttributeProvider) {
        this.baseAttributeProvider = baseAttributeProvider;
    }

    @Override
    public List<SemQLAttributeExpression> getChildren(SemQLAttributeExpression pAttr) {
        final List<ISemQLAttr> attributes = new ArrayList<>();
        for (SemQLAttributeExpression child : baseAttributeProvider.getChildren(pAttr)) {
            // Every child must be an ISemQLAttr; any other expression type makes this cast throw
            // ClassCastException.
            attributes.add((ISemQLAttr) child);
        }
        // Sorts a copy of the list, leaving the base provider's returned list unchanged.
        final List<SemQLAttributeExpression> sorted = new ArrayList<>(attributes);
        final SemQLDataAccessAttrComparator comparator = new SemQLDataAccessAttrComparator(attributes);
        sorted.sort((pFirst, pSecond) -> comparator.compare((ISemQLAttr) pFirst, (ISemQLAttr) pSecond));
        return sorted;
    }

    @Override
    public SemQLAttributeExpressionProvider createNestedAttrProvider(SemQLAttributeExpression pNestingPath) {
        return new SemQLDataAccessSortingSemQLAttrExpressionProvider(baseAttributeProvider.createNestedAttrProvider(pNestingPath));
    }
}
