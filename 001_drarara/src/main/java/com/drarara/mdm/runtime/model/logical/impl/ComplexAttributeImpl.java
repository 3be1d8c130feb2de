/*
 * Models a named use of a complex type inside a declaring entity. At construction it builds one
 * ComplexAtomicAttributeImpl per definition attribute of that type, stored in a list indexed by
 * name. Lookups by name go through that index. The DN attribute list is derived lazily by mapping
 * the complex type's DN definition attributes onto these atomic attributes by name. The validation
 * scopes stay null until their setters are called, and names are built from the declaring entity's
 * unique name.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.drarara.commons.util.collections.IndexedList;
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexType;
import com.drarara.mdm.runtime.model.logical.IDefinitionAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.ValidationScope;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchAttributeException;

import java.io.Serializable;
import java.util.List;

/**
 * Implementation of the {@link IComplexAttribute}
 */
public class ComplexAttributeImpl implements IComplexAttribute
{

    /**
     * Maps a definition attribute to this complex attribute's atomic attribute of the same name.
     * As an inner class it reads the enclosing instance's index. It is Serializable so that the
     * Guava transformed view built from it can be serialized when the source list can be.
     */
    private final class DefinitionAttributeFunction
            implements
            Function<IDefinitionAttribute, IComplexAtomicAttribute>,
            Serializable
    {
        @Override
        public IComplexAtomicAttribute apply( IDefinitionAttribute pElement )
        {
            return getComplexAtomicAttribute( pElement.getName() );
        }
    }


    private IEntity mDeclaringEntity;

    /**
     * Atomic attributes keyed through ToNameFunction. Filled once in the constructor and handed
     * out as is by getComplexAtomicAttributes.
     */
    private IndexedList<String, IComplexAtomicAttribute> mComplexAtomicAttributes;
    private String mName;
    /**
     * Cache for getDNAttributes; null until its first call.
     */
    private List<IComplexAtomicAttribute> mDNAttributes;
    private String mPhysicalPrefix;
    private ValidationScope mMandatoryValidationScope;
    private ValidationScope mLovValidationScope;
    private ComplexTypeImpl mComplexType;


    public ComplexAttributeImpl( IEntity pDeclaringEntity,
                                 String pName,
                                 String pPhysicalPrefix,
                                 ComplexTypeImpl pComplexType )
    {
        // The index must exist before the loop below adds to it.
        mComplexAtomicAttributes = new IndexedList<String, IComplexAtomicAttribute>( new ToNameFunction() );
        mDeclaringEntity = pDeclaringEntity;
        mName = pName;
        mPhysicalPrefix = pPhysicalPrefix;
        mComplexType = pComplexType;
        // The definition attributes are copied only here. Definition attributes added to the
        // complex type after this constructor runs get no atomic attribute, so name lookups and DN
        // mapping have nothing to return for them.
        for( IDefinitionAttribute defAttr : mComplexType.getDefinitionAttributes() )
        {
            addComplexAtomicAttribute( defAttr );
        }
    }

    private void addComplexAtomicAttribute( IDefinitionAttribute pDefAttr )
    {

        ComplexAtomicAttributeImpl cplxAtoAttr = new ComplexAtomicAttributeImpl( this,
                                                                                 pDefAttr );
        mComplexAtomicAttributes.add( cplxAtoAttr );
    }

    @Override
    public IComplexAtomicAttribute getComplexAtomicAttribute( String pName )
            throws NoSuchAttributeException
    {
        // Returns what the index holds for the name. Given the constructor above, that is the
        // atomic attribute built from the definition attribute of that name.
        return mComplexAtomicAttributes.getByIndex( pName );
    }

    @Override
    public List<IComplexAtomicAttribute> getComplexAtomicAttributes()
    {
        // Returns the internal indexed list itself, not a copy.
        return mComplexAtomicAttributes;
    }

    @Override
    public IEntity getDeclaringEntity()
    {
        return mDeclaringEntity;
    }

    @Override
    public List<IComplexAtomicAttribute> getDNAttributes()
    {
        if( mDNAttributes == null )
        {
            // Lists.transform returns a view that applies the function on each element access
            // instead of copying, so later additions to the complex type's DN list show up here.
            // The view itself is created once and then reused.
            mDNAttributes = Lists.transform( getComplexType().getDNAttributes(),
                                             new DefinitionAttributeFunction() );
        }

        return mDNAttributes;
    }

    @Override
    public String getDNSeparator()
    {
        return mComplexType.getDNSeparator();
    }

    @Override
    public ValidationScope getLovValidationScope()
    {
        // Null unless setLovValidationScope has been called; the mandatory scope below behaves the
        // same way with its own setter.
        return mLovValidationScope;
    }

    @Override
    public ValidationScope getMandatoryValidationScope()
    {
        return mMandatoryValidationScope;
    }

    @Override
    public String getName()
    {
        return mName;
    }

    @Override
    public String getPhysicalPrefix()
    {
        return mPhysicalPrefix;
    }


    public void setLovValidationScope( ValidationScope lovValidationScope )
    {
        mLovValidationScope = lovValidationScope;
    }

    public void setMandatoryValidationScope( ValidationScope mandatoryValidationScope )
    {
        mMandatoryValidationScope = mandatoryValidationScope;
    }

    @Override
    public String toString()
    {
        // Uses a space rather than the underscore used by the atomic attribute and leaves out the
        // entity, e.g. IComplexAttribute Address.
        return new StringBuilder().append( IComplexAttribute.class.getSimpleName() )
                                  .append( " " )
                                  .append( getName() )
                                  .toString();
    }

    @Override
    public String getUniqueName()
    {
        // For an entity whose unique name is Person and an attribute named Address, this gives
        // Person.Address. Each atomic attribute appends its own name to this.
        return new StringBuilder().append( getDeclaringEntity().getUniqueName() )
                                  .append( "." )
                                  .append( getName() )
                                  .toString();
    }

    @Override
    public String getPrefixedUniqueName()
    {
        return "Attribute." + getUniqueName();
    }

    @Override
    public IComplexType getComplexType()
    {
        return mComplexType;
    }

}
