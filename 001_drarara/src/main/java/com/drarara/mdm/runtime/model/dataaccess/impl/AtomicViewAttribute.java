/*
 * Expression-based view attribute backed by a logical atomic attribute. Each type getter reads the
 * type descriptor when one was given and otherwise the logical attribute, so a descriptor
 * overrides all four of type, length, precision and scale at once rather than one by one.
 */
package com.drarara.mdm.runtime.model.dataaccess.impl;

import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.IAtomicViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.IAtomicAttribute;

/**
 * Implementation for {@link IAtomicViewAttribute}.
 */
public class AtomicViewAttribute extends AbstractExprAttribute<IAtomicAttribute> implements IAtomicViewAttribute {

    AtomicViewAttribute(IView pView, String pName, String pSimpleName, String pExpression, IAtomicAttribute pAttribute, LogicalTypeDescriptor pTypeDescriptor, String dataEntryColName) {
        super(pView, pName, pSimpleName, pExpression, pAttribute, pTypeDescriptor, dataEntryColName);
    }

    @Override
    public LogicalDataType getLogicalType() {
        // With a descriptor present, its length, precision or scale is returned as is, even when
        // null, instead of falling back to the logical attribute; the same rule holds in the three
        // getters below.
        if (mTypeDescriptor != null) {
            return mTypeDescriptor.getType();
        } else {
            return getAttribute().getLogicalType();
        }
    }

    @Override
    public Integer getLength() {
        if (mTypeDescriptor != null) {
            return mTypeDescriptor.getLength();
        } else {
            return getAttribute().getLength();
        }
    }

    @Override
    public Integer getPrecision() {
        if (mTypeDescriptor != null) {
            return mTypeDescriptor.getPrecision();
        } else {
            return getAttribute().getPrecision();
        }
    }

    @Override
    public Integer getScale() {
        if (mTypeDescriptor != null) {
            return mTypeDescriptor.getScale();
        } else {
            return getAttribute().getScale();
        }
    }
}
