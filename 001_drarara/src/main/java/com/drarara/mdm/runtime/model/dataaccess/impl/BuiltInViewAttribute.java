/*
 * Expression-based view attribute backed by a built-in column attribute rather than a logical
 * model attribute. Its type getters follow the same rule as the atomic kind: a non-null type
 * descriptor supplies type, length, precision and scale, otherwise the built-in column attribute
 * does. Unlike the base class, which reports PUBLIC, visibility is whatever the constructor
 * received.
 */
package com.drarara.mdm.runtime.model.dataaccess.impl;

import com.drarara.mdm.runtime.model.builtin.IBuiltInColumnAttribute;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.IBuiltInViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.Visibility;

/**
 * Implementation for {@link IBuiltInViewAttribute}.
 */
public class BuiltInViewAttribute extends AbstractExprAttribute<IBuiltInColumnAttribute> implements IBuiltInViewAttribute {

    /**
     * Fixed at construction; a null argument makes getVisibility return null rather than the
     * PUBLIC default.
     */
    private final Visibility visibility;
    
    BuiltInViewAttribute(IView pView, String pName, String pSimpleName, String pExpression, IBuiltInColumnAttribute pAttribute, LogicalTypeDescriptor pTypeDescriptor, String dataEntryColName, Visibility visibility) {
        super(pView, pName, pSimpleName, pExpression, pAttribute, pTypeDescriptor, dataEntryColName);
        this.visibility = visibility;
    }

    @Override
    public LogicalDataType getLogicalType() {
        // getAttribute is reached only when no descriptor was given, so in that case the column
        // attribute must be non-null.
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

	@Override
	public Visibility getVisibility() {
		return this.visibility;
	}
}
