/*
 * Attribute defined inside a complex type, holding its i18n, searchable and mandatory flags,
 * logical type and physical name as plain settable values. Its unique name is the owning complex
 * type's name joined to its own with a dot. The prefixed unique name and toString are built on
 * that, and DefaultLabelProviderImpl builds label keys from the prefixed form.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.logical.IComplexType;
import com.drarara.mdm.runtime.model.logical.IDefinitionAttribute;

public class DefinitionAttributeImpl extends ColumnAttributeImpl implements IDefinitionAttribute {

    /**
     * Set once by the constructor; no setter exists.
     */
    private ComplexTypeImpl mComplexType;
    private boolean mI18ned;
    private boolean mSearchable;
    private boolean mMandatory;
    private LogicalDataType mLogicalType;
    private String mPhysicalName;

    public DefinitionAttributeImpl(ComplexTypeImpl pComplexTypeImpl, String pName) {
        super(pName);
        mComplexType = pComplexTypeImpl;
    }

    @Override
    public String getUniqueName() {
        // String.valueOf turns a null type name into the text null instead of throwing, but a null
        // complex type still throws; example: type Address with name City gives Address.City.
        return new StringBuilder(String.valueOf(getComplexType().getName())).append(".").append(getName())
                .toString();
    }

    @Override
    public IComplexType getComplexType() {
        return mComplexType;
    }

    @Override
    public boolean isI18ned() {
        return mI18ned;
    }

    @Override
    public boolean isSearchable() {
        return mSearchable;
    }

    @Override
    public boolean isMandatory() {
        return mMandatory;
    }

    public void setI18ned(boolean pI18ned) {
        mI18ned = pI18ned;
    }

    public void setSearchable(boolean pSearchable) {
        mSearchable = pSearchable;
    }

    public void setMandatory(boolean pMandatory) {
        mMandatory = pMandatory;
    }

    @Override
    public String getPhysicalName() {
        return mPhysicalName;
    }
    
    public void setLogicalType(LogicalDataType pLogicalType) {
        this.mLogicalType = pLogicalType;
    }
    
    public void setPhysicalName(String pPhysicalName) {
        this.mPhysicalName = pPhysicalName;
    }

    @Override
    public LogicalDataType getLogicalType() {
        return mLogicalType;
    }

    @Override
    public String toString() {
        // Example: IDefinitionAttribute_Address.City.
        return new StringBuilder(IDefinitionAttribute.class.getSimpleName()).append("_")
                .append(getUniqueName()).toString();
    }

    @Override
    public String getPrefixedUniqueName() {
        // Label keys are this value plus a property, e.g.
        // DefinitionAttribute.Address.City.Description.
        return new StringBuilder("DefinitionAttribute.").append(getUniqueName()).toString();
    }
}
