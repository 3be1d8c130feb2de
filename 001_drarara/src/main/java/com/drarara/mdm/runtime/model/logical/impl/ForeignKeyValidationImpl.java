/*
 * Validation for one foreign attribute. Its constraint type is always "FOREIGN", its constraint
 * name comes from the inherited attributeConstraintName applied to the attribute, and its scope is
 * read from the attribute's reference on each call.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.AbstractDataValidation;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IForeignKeyValidation;
import com.drarara.mdm.runtime.model.logical.ValidationScope;

public class ForeignKeyValidationImpl extends AbstractDataValidation implements IForeignKeyValidation {

    private IForeignAttribute mAttribute;

    /**
     * Package-private, so only code in this package can construct one.
     */
    ForeignKeyValidationImpl(IEntity entity, IForeignAttribute pIAttribute) {
        super(entity);
        mAttribute = pIAttribute;
    }

    
    @Override
    public String getConstraintName() {
        return attributeConstraintName(getAttribute());
    }

    @Override
    public String getConstraintType() {
        return "FOREIGN";
    }

    @Override
    public ValidationScope getValidationScope() {
        // Needs the attribute's reference to be set; a null reference throws here.
        return getAttribute().getReference().getValidationScope();
    }

    @Override
    public IForeignAttribute getAttribute() {
        return mAttribute;
    }
}
