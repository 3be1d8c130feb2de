/*
 * Describes a table layout: a name, the ordered attributes it shows, and an optional minimum line
 * height per attribute. Besides plain getters, it derives the set of every expression its
 * attributes use. It also filters the attributes by what a security provider may allow to be read
 * or written, keeping the table order.
 */
package com.drarara.mdm.dataui.bo;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.collections.MapUtil;
import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TableViewDescriptor implements Serializable {

    private final String name;
    private final List<AttributeDescriptor> attributeDescriptors;
    private final Map<AttributeDescriptor, Integer> minimumHeights;


    public TableViewDescriptor(String name,
                               List<AttributeDescriptor> attributeDescriptors,
                               Map<AttributeDescriptor, Integer> minimumHeights) {
        super();
        // All three arguments are required; an empty heights map passes the check and means no
        // attribute has a minimum height.
        this.name = Assert.assertArgumentNotNull(name, "name");//$NON-NLS-1$
        this.attributeDescriptors = ListUtil
                                            .immutableCopy(Assert
                                                                 .assertArgumentNotNull(attributeDescriptors,
                                                                                        "attributeDescriptors"));//$NON-NLS-1$
        this.minimumHeights = MapUtil
                                     .immutableCopy(Assert
                                                          .assertArgumentNotNull(minimumHeights,
                                                                                 "minimumHeights"));//$NON-NLS-1$
    }

    public String getName() {
        return name;
    }

    public List<AttributeDescriptor> getAttributeDescriptors() {
        return attributeDescriptors;
    }

    /**
     * Unions the expressions ExpressionDescriptorUtil reports for each attribute; the HashSet
     * drops expressions shared by several attributes, and the result is read-only.
     */
    public Set<ExpressionDescriptor> getExpressionDescriptors() {
        Set<ExpressionDescriptor> expressions = new HashSet<>();
        for (final AttributeDescriptor attr : attributeDescriptors) {
            expressions.addAll(ExpressionDescriptorUtil.getExpressionDescriptors(attr));
        }
        return Collections.unmodifiableSet(expressions);
    }

    /**
     * Keeps, in table order, the attributes whose expression may be readable under the given
     * provider; the result is read-only and may be empty.
     */
    public List<AttributeDescriptor> getMaybeReadAuthorizedAttributeDescriptors(IDataAccessModelSecurityProvider securityProvider) {
        Assert.assertArgumentNotNull(securityProvider);
        List<AttributeDescriptor> readables = new ArrayList<AttributeDescriptor>();
        for (AttributeDescriptor attributeDescriptor : attributeDescriptors) {
            if (attributeDescriptor.getExpressionDescriptor().maybeReadAuthorized(securityProvider)) {
                readables.add(attributeDescriptor);
            }
        }
        return Collections.unmodifiableList(readables);
    }

    /**
     * Same filtering as the read variant, but based on write authorization.
     */
    public List<AttributeDescriptor> getMaybeWriteAuthorizedAttributeDescriptors(IDataAccessModelSecurityProvider securityProvider) {
        Assert.assertArgumentNotNull(securityProvider);
        List<AttributeDescriptor> writables = new ArrayList<AttributeDescriptor>();
        for (AttributeDescriptor attributeDescriptor : attributeDescriptors) {
            if (attributeDescriptor.getExpressionDescriptor().maybeWriteAuthorized(securityProvider)) {
                writables.add(attributeDescriptor);
            }
        }
        return Collections.unmodifiableList(writables);
    }

    /**
     * Returns null when no height was given for the attribute; the lookup relies on
     * AttributeDescriptor's equals and hashCode.
     */
    public Integer getMinimumLineHeight(AttributeDescriptor attributeDescriptor) {
        Assert.assertArgumentNotNull(attributeDescriptor);
        return minimumHeights.get(attributeDescriptor);
    }

    @Override
    public String toString() {
        return name;
    }
}
