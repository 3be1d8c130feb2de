/*
 * A view attribute for a foreign attribute that is tied to a many-to-one navigation node. It
 * reports its type from the type descriptor when one is present. Otherwise it falls back to a
 * string of length 4000, with null precision and scale.
 */
package com.drarara.mdm.runtime.model.dataaccess.impl;

import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.IForeignDNViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;

public class ForeignDNViewAttribute extends AbstractViewAttribute<IForeignAttribute> implements IForeignDNViewAttribute {

    private final IManyToOneNode mManyToOneNode;

    ForeignDNViewAttribute(IManyToOneNode pManyToOneNode, IView pView, String pName, String pSimpleName, IForeignAttribute pAttribute,
                           LogicalTypeDescriptor pTypeDescriptor) {
        super(pView, pName, pSimpleName, pAttribute, pTypeDescriptor);
        // Stored as given, without a null check.
        mManyToOneNode = pManyToOneNode;
    }

    @Override
    public IManyToOneNode getManyToOneNode() {
        return mManyToOneNode;
    }

    @Override
    public LogicalDataType getLogicalType() {
        // mTypeDescriptor is inherited from AbstractViewAttribute; each getter below falls back
        // only when it is null.
        if (this.mTypeDescriptor != null) {
            return this.mTypeDescriptor.getType();
        }

        return LogicalDataType.STRING;
    }

    @Override
    public Integer getLength() {
        if (this.mTypeDescriptor != null) {
            return this.mTypeDescriptor.getLength();
        }

        // With no descriptor the default length is 4000, matching the STRING default type.
        return 4000;
    }

    @Override
    public Integer getPrecision() {
        if (this.mTypeDescriptor != null) {
            return this.mTypeDescriptor.getPrecision();
        }

        // No descriptor means no precision or scale, returned as null rather than zero.
        return null;
    }

    @Override
    public Integer getScale() {
        if (this.mTypeDescriptor != null) {
            return this.mTypeDescriptor.getScale();
        }

        return null;
    }
}
