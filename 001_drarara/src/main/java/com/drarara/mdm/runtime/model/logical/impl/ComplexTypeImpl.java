/*
 * Defines a complex type as an ordered, name-indexed set of definition attributes, plus a subset
 * of them used as DN attributes and a DN separator. Definition attributes are created through
 * addDefinitionAttribute, which links each one back to this type. addDNAttribute then resolves
 * names against them, so a name must be added as a definition attribute before it can become a DN
 * attribute. ComplexAttributeImpl copies the definition list when it is built, so the type should
 * be complete before complex attributes are made from it.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.commons.util.collections.IndexedList;
import com.drarara.mdm.runtime.model.logical.IComplexType;
import com.drarara.mdm.runtime.model.logical.IDefinitionAttribute;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchAttributeException;

import java.util.ArrayList;
import java.util.List;

/***
 * Implementation of the {@link IComplexType}
 */
public class ComplexTypeImpl implements IComplexType
{

    private String mName;
    /**
     * Keyed through ToNameFunction and returned directly by getDefinitionAttributes.
     */
    private IndexedList<String, IDefinitionAttribute> mDefinitionAttributes;
    /**
     * May hold the same definition attribute more than once, since addDNAttribute does not check
     * for duplicates.
     */
    private List<IDefinitionAttribute> mDNAttributes;
    /**
     * Null until setDNSeparator is called.
     */
    private String mDNSeparator;


    public ComplexTypeImpl( String pName )
    {
        mDefinitionAttributes = new IndexedList<String, IDefinitionAttribute>( new ToNameFunction() );
        mDNAttributes = new ArrayList<IDefinitionAttribute>();
        mName = pName;
    }


    @Override
    public String getUniqueName()
    {
        // The type's plain name doubles as its unique name; for a type named Address the prefixed
        // form is ComplexType.Address.
        return getName();
    }

    @Override
    public String getName()
    {
        return mName;
    }

    @Override
    public List<IDefinitionAttribute> getDefinitionAttributes()
    {
        return mDefinitionAttributes;
    }

    @Override
    public IDefinitionAttribute getDefinitionAttribute( String pName )
            throws NoSuchAttributeException
    {
        // Turns a missing entry into a NoSuchAttributeException carrying this type and the
        // requested name, so this method never returns null.
        IDefinitionAttribute res = mDefinitionAttributes.getByIndex( pName );
        if( res == null )
        {
            throw new NoSuchAttributeException( this, pName );
        }
        return res;
    }

    public DefinitionAttributeImpl addDefinitionAttribute( String pName )
    {
        DefinitionAttributeImpl defAttribute = new DefinitionAttributeImpl( this,
                                                                            pName );
        mDefinitionAttributes.add( defAttribute );
        return defAttribute;
    }

    @Override
    public List<IDefinitionAttribute> getDNAttributes()
    {
        return mDNAttributes;
    }

    @Override
    public String getDNSeparator()
    {
        return mDNSeparator;
    }

    public boolean hasLov()
    {
        // Stops at the first attribute with a list of values; a type with no definition attributes
        // gives false, and hasMandatory behaves the same way.
        for( IDefinitionAttribute attr : mDefinitionAttributes )
        {
            if( attr.getLov() != null )
            {
                return true;
            }
        }

        return false;
    }

    public boolean hasMandatory()
    {
        for( IDefinitionAttribute attr : mDefinitionAttributes )
        {
            if( attr.isMandatory() )
            {
                return true;
            }
        }

        return false;
    }

    public void addDNAttribute( String pName )
    {
        // Throws NoSuchAttributeException when the name was not added through
        // addDefinitionAttribute, and the DN list is then left unchanged.
        mDNAttributes.add( getDefinitionAttribute( pName ) );
    }

    public void setDNSeparator( String pDNSeparator )
    {
        mDNSeparator = pDNSeparator;
    }

    @Override
    public String toString()
    {
        return new StringBuilder().append( IComplexType.class.getSimpleName() )
                                  .append( "_" )
                                  .append( getUniqueName() )
                                  .toString();
    }

    @Override
    public String getPrefixedUniqueName()
    {
        return "ComplexType." + getUniqueName();
    }
}
