/*
 * View attribute for one atomic part of a complex attribute, keeping a link back to the enclosing
 * complex view attribute alongside the usual expression and data-entry column. Type, length,
 * precision and scale come from the type descriptor when present and otherwise from the logical
 * complex-atomic attribute. The constructor is public, unlike those of the other expression
 * attribute classes, so it can be called outside this package.
 */
package com.drarara.mdm.runtime.model.dataaccess.impl;

import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.IComplexAtomicViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IComplexViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute;

/**
 * Implementation for {@link IComplexAtomicViewAttribute}.
 */
public class ComplexAtomicViewAttribute extends AbstractExprAttribute<IComplexAtomicAttribute> implements IComplexAtomicViewAttribute {

    /**
     * Not final, but only the constructor assigns it; getComplexViewAttribute returns it typed as
     * the IComplexViewAttribute interface.
     */
    private ComplexViewAttribute mComplexViewAttribute;

    public ComplexAtomicViewAttribute(IView pView, ComplexViewAttribute pComplexViewAttribute, String pName, String pSimpleName, String pExpression, IComplexAtomicAttribute pAttribute, LogicalTypeDescriptor pTypeDescriptor, String dataEntryColName) {
        super(pView, pName, pSimpleName, pExpression, pAttribute, pTypeDescriptor, dataEntryColName);
        mComplexViewAttribute = pComplexViewAttribute;
    }

    @Override
    public IComplexViewAttribute getComplexViewAttribute() {
        return mComplexViewAttribute;
    }

    @Override
    public LogicalDataType getLogicalType() {
        // The descriptor check is repeated in each getter, but all four read the same inherited
        // field, so they always agree on which source they use.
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
