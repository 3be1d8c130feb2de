/*
 * Represents one member of a complex attribute as seen through that attribute. Every type and
 * metadata getter forwards to the definition attribute given at construction, while the naming
 * methods join the owning complex attribute's name with the definition's name. Both references are
 * final, so the link between the two never changes once built. ComplexAttributeImpl creates one
 * instance per definition attribute of its complex type.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.common.PhysicalDataType;
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAttribute;
import com.drarara.mdm.runtime.model.logical.IDefinitionAttribute;
import com.drarara.mdm.runtime.model.logical.ILov;

/***
 * Implementation of the {@link IComplexAtomicAttribute}. Note that a
 * ComplexAtomicAttribute is a link between a complex attribute an it's
 * DefinitionAttribute structuring it
 */
public class ComplexAtomicAttributeImpl implements IComplexAtomicAttribute
{

    /**
     * Source for every type, length, list-of-values and flag getter below. Nothing is stored
     * locally, so these getters always report the definition attribute's current values.
     */
    private final IDefinitionAttribute mDefinitionAttribute;
    /**
     * Owning complex attribute; supplies the first part of the unique and qualified names.
     */
    private final IComplexAttribute mComplexAttribute;

    public ComplexAtomicAttributeImpl( IComplexAttribute pComplexAttribute,
                                       IDefinitionAttribute pDefAttr )
    {
        mComplexAttribute = pComplexAttribute;
        mDefinitionAttribute = pDefAttr;
    }

    @Override
    public String getName()
    {
        return mDefinitionAttribute.getName();
    }

    @Override
    public String getPhysicalName()
    {
        return mDefinitionAttribute.getPhysicalName();
    }

    @Override
    public boolean isI18ned()
    {
        return mDefinitionAttribute.isI18ned();
    }

    @Override
    public PhysicalDataType getPhysicalType()
    {
        return mDefinitionAttribute.getPhysicalType();
    }

    @Override
    public Integer getLength()
    {
        return mDefinitionAttribute.getLength();
    }

    @Override
    public boolean isSearchable()
    {
        return mDefinitionAttribute.isSearchable();
    }

    @Override
    public Integer getPrecision()
    {
        return mDefinitionAttribute.getPrecision();
    }

    @Override
    public boolean isMandatory()
    {
        return mDefinitionAttribute.isMandatory();
    }

    @Override
    public Integer getScale()
    {
        return mDefinitionAttribute.getScale();
    }

    @Override
    public LogicalDataType getLogicalType()
    {
        return mDefinitionAttribute.getLogicalType();
    }

    @Override
    public ILov getLov()
    {
        return mDefinitionAttribute.getLov();
    }

    @Override
    public boolean isMultiValued()
    {
        return mDefinitionAttribute.isMultiValued();
    }

    @Override
    public String getValueSeparator()
    {
        return mDefinitionAttribute.getValueSeparator();
    }

    @Override
    public IComplexAttribute getComplexAttribute()
    {
        return mComplexAttribute;
    }

    @Override
    public String toString()
    {
        // Uses the interface's simple name, not this class's, giving for example
        // IComplexAtomicAttribute_Person.Address.City.
        return new StringBuilder().append( IComplexAtomicAttribute.class.getSimpleName() )
                                  .append( "_" )
                                  .append( getUniqueName() )
                                  .toString();
    }

    @Override
    public String getUniqueName()
    {
        // Joins the complex attribute's unique name, a dot and the definition's name. If the
        // complex attribute's unique name is Person.Address and the definition is City, the result
        // is Person.Address.City.
        return new StringBuilder().append( getComplexAttribute().getUniqueName() )
                                  .append( "." )
                                  .append( getName() )
                                  .toString();
    }

    @Override
    public String getQualifiedName()
    {
        // Uses the complex attribute's plain name rather than its unique name, so the declaring
        // entity is left out: the same example gives Address.City.
        return new StringBuilder().append( getComplexAttribute().getName() )
                                  .append( "." )
                                  .append( getName() )
                                  .toString();
    }

    @Override
    public IDefinitionAttribute getDefinitionAttribute()
    {
        return mDefinitionAttribute;
    }

    @Override
    public String getPrefixedUniqueName()
    {
        // Gives for example Attribute.Person.Address.City, the same Attribute. prefix that
        // ComplexAttributeImpl puts on its own unique name.
        return "Attribute." + getUniqueName();
    }

    @Override
    public DataTypeInfo getDataTypeInfo()
    {
        // Builds a new DataTypeInfo on every call from the delegated getters, so the result
        // reflects the definition attribute's values at the time of the call.
        return new DataTypeInfo( getLogicalType(),
                                 getLength(),
                                 getPrecision(),
                                 getScale(),
                                 getLov(),
                                 isMultiValued(),
                                 getValueSeparator() );
    }
}
