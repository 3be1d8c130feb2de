/*
 * An expression-based view attribute for a foreign attribute. Its type comes from the descriptor
 * when one is present; without one it defaults to a string of length 4000, with null precision and
 * scale.
 */
package com.drarara.mdm.runtime.model.dataaccess.impl;

import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.IForeignViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;

public class ForeignViewAttribute extends AbstractExprAttribute<IForeignAttribute> implements IForeignViewAttribute {

    ForeignViewAttribute(IView pView, String pName, String pSimpleName, String pExpression, IForeignAttribute pAttribute, LogicalTypeDescriptor pTypeDescriptor, String pDataEntryColName) {
        // The expression and the data-entry column name are handled by AbstractExprAttribute.
        super(pView, pName, pSimpleName, pExpression, pAttribute, pTypeDescriptor, pDataEntryColName);
    }

    @Override
    public LogicalDataType getLogicalType() {
        // mTypeDescriptor is inherited; every getter here checks it for null before falling back.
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

        // Default length when there is no descriptor, matching the STRING default type.
        return 4000;
    }

    @Override
    public Integer getPrecision() {
        if (this.mTypeDescriptor != null) {
            return this.mTypeDescriptor.getPrecision();
        }

        // Without a descriptor, precision and scale are null, not zero.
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
