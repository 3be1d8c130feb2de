/*
 * Models a composite view attribute. It creates atomic child view attributes under itself and
 * registers each one on the owning view as well. It also keeps a separate, ordered list of DN
 * attributes, which are joined by a settable separator. Type information is fixed at construction
 * to a string of length 4000, whatever the underlying complex attribute is, so the logical type,
 * length, precision and scale getters all read from that one object.
 */
package com.drarara.mdm.runtime.model.dataaccess.impl;

import com.drarara.mdm.runtime.model.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.IComplexAtomicViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IComplexViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.Visibility;
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAttribute;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ComplexViewAttribute implements IComplexViewAttribute, Serializable {

	/**
	 * Children in creation order, filled only by addComplexAtomicViewAttribute; the getter hands
	 * out this list itself rather than a copy.
	 */
	private final List<IComplexAtomicViewAttribute> complexAtomicViewAttributes = new ArrayList<>();
	/**
	 * Filled only through addDNAttribute, in call order; nothing checks that an entry is also one
	 * of this attribute's children.
	 */
	private final List<IComplexAtomicViewAttribute> dnAttributes = new ArrayList<>();
	/**
	 * Used until setDNSeparator replaces it; a null argument is stored as is.
	 */
	private String dnSeparator = ".";
	private final IView view;
	private final String name;
	private final IComplexAttribute complexAttribute;
	private final DataTypeInfo dataTypeInfo;

	ComplexViewAttribute(IView view,
			String name,
			IComplexAttribute complexAttribute) {
		this.view = view;
		this.name = name;
		this.complexAttribute = complexAttribute;
		// Fixed string type of length 4000, so getLogicalType, getLength, getPrecision and
		// getScale never consult complexAttribute.
		this.dataTypeInfo = DataTypeInfo.stringTypeInfo(4000);
	}

	@Override
	public List<IComplexAtomicViewAttribute> getComplexAtomicViewAttributes() {
		return complexAtomicViewAttributes;
	}

	public ComplexAtomicViewAttribute addComplexAtomicViewAttribute(
			String pName, String pSimpleName, String pExpression, IComplexAtomicAttribute pAttribute,
			LogicalTypeDescriptor pTypeDescriptor, String pDataEntryColName) {

		// The child gets this attribute's view and this instance as its parent.
		ComplexAtomicViewAttribute ca = new ComplexAtomicViewAttribute(getView(), this, pName, pSimpleName, pExpression, pAttribute, pTypeDescriptor, pDataEntryColName);
		// The child is appended here before it is registered on the view. The next line casts the
		// view to View, so any other IView implementation throws ClassCastException after the
		// append has already happened.
		complexAtomicViewAttributes.add(ca);
		((View) getView()).addViewAttribute(ca);

		return ca;
	}

	@Override
	public List<IComplexAtomicViewAttribute> getDNAttributes() {
		return dnAttributes;
	}

	@Override
	public String getDNSeparator() {
		return dnSeparator;
	}
	
	public void setDNSeparator(String pDNSeparator) {
		dnSeparator = pDNSeparator;
	}
	
	public void addDNAttribute(IComplexAtomicViewAttribute pAttr) {
		dnAttributes.add(pAttr);
	}
	
	@Override
	public String toString() {
		// Appends the DN list to Object's default class-and-hash text.
		return super.toString() + " DN=" + this.dnAttributes;
	}
	
    @Override
    public DataTypeInfo getDataTypeInfo() {
        return dataTypeInfo;
    }

    @Override
    public LogicalDataType getLogicalType() {
        return dataTypeInfo.getLogicalType();
    }

    @Override
    public Integer getLength() {
        return dataTypeInfo.getLength();
    }

    @Override
    public Integer getPrecision() {
        return dataTypeInfo.getPrecision();
    }

    @Override
    public Integer getScale() {
        return dataTypeInfo.getScale();
    }

	@Override
	public IView getView() {
		return view;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getSimpleName() {
		// No separate simple name is kept; it is the same as getName.
		return getName();
	}

	@Override
	public IComplexAttribute getAttribute() {
		return complexAttribute;
	}

	@Override
	public List<IViewAttribute<? extends IAttribute>> getExpandedChildren() {
		// The raw cast returns the children list itself as the expanded children, so the two
		// getters share one list.
		return (List) getComplexAtomicViewAttributes();
	}
	
	@Override
	public boolean isWritable(boolean pNewRecord) {
		// Writability is decided by ViewAttrUtil, given whether the record is new.
		return ViewAttrUtil.isWritable(pNewRecord, this);
	}
	
		@Override
	public Visibility getVisibility() {
		// Always PUBLIC, independent of the underlying attribute.
		return Visibility.PUBLIC;
	}
}
