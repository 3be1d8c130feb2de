/*
 * Reports a missing attribute under one of four parents: entity, complex attribute, complex type
 * or built-in metadata registry. Each constructor names a different attribute type in the message.
 * The attribute name is always kept, while the entity and the complex attribute are kept only by
 * the constructors that can supply them.
 */
package com.drarara.mdm.runtime.model.logical.exception;

import com.drarara.mdm.runtime.model.builtin.IBuiltInColumnAttribute;
import com.drarara.mdm.runtime.model.builtin.impl.BuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexType;
import com.drarara.mdm.runtime.model.logical.IDefinitionAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IEntityAttribute;

public class NoSuchAttributeException extends AbstractNoSuchElementException {

    private String mAttributeName;
    /**
     * Null after the complex-type and registry constructors.
     */
    private IEntity mEntity;
    /**
     * Set only by the complex-attribute constructor and null otherwise.
     */
    private IComplexAttribute mComplexAttribute;

    public IComplexAttribute getComplexAttribute() {
        return mComplexAttribute;
    }

    public NoSuchAttributeException(IEntity pEntity, String pAttributeName) {
        super(pEntity, IEntityAttribute.class, pAttributeName);
        this.mAttributeName = pAttributeName;
        this.mEntity = pEntity;
    }

    public NoSuchAttributeException(IComplexAttribute pComplexAttributeImpl, String pAttributeName) {
        super(pComplexAttributeImpl, IComplexAtomicAttribute.class, pAttributeName);
        this.mAttributeName = pAttributeName;
        this.mComplexAttribute = pComplexAttributeImpl;
        // Taken from the declaring entity, so getEntity answers for complex-attribute failures as
        // well as entity ones. The argument must not be null, since super already used it.
        this.mEntity = pComplexAttributeImpl.getDeclaringEntity();
    }

    public NoSuchAttributeException(IComplexType pComplexTypeImpl, String pAttributeName) {
        super(pComplexTypeImpl, IDefinitionAttribute.class, pAttributeName);
        this.mAttributeName = pAttributeName;
    }

    public NoSuchAttributeException(BuiltInMetadataRegistry pBuiltInMetadataRegistry, String pName) {
        super(pBuiltInMetadataRegistry, IBuiltInColumnAttribute.class, pName);
        mAttributeName = pName;
    }

    public String getAttributeName() {
        return mAttributeName;
    }

    public IEntity getEntity() {
        return mEntity;
    }

}
