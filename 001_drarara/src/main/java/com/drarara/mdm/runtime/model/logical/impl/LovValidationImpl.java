/*
 * A list-of-values validation bound to one column attribute of an entity. Its constraint name
 * comes from the inherited attributeConstraintName applied to that attribute, its type is the
 * fixed string "LOV", and its scope is read from the attribute's own LOV validation settings.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.common.IColumnAttribute;
import com.drarara.mdm.runtime.model.logical.AbstractDataValidation;
import com.drarara.mdm.runtime.model.logical.IAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.ILovValidation;
import com.drarara.mdm.runtime.model.logical.ValidationScope;

public class LovValidationImpl extends AbstractDataValidation implements ILovValidation {

  private IColumnAttribute mAttribute;

  LovValidationImpl(final IEntity pEntity, final IColumnAttribute pIAttribute) {
    super(pEntity);
    mAttribute = pIAttribute;
  }

  @Override
  public String getConstraintName() {
    return attributeConstraintName(getAttribute());
  }

  @Override
  public String getConstraintType() {
    return "LOV";
  }

  @Override
  public ValidationScope getValidationScope() {
    final IAttribute attr = getAttribute();
    // Complex atomic attributes are checked first and take the scope set on their enclosing
    // complex attribute. Plain atomic attributes carry their own scope, and any other attribute
    // type throws RuntimeException.
    if (attr instanceof IComplexAtomicAttribute) {
      final IComplexAtomicAttribute cattr = (IComplexAtomicAttribute) attr;
      return cattr.getComplexAttribute().getLovValidationScope();
    }
    if (attr instanceof IAtomicAttribute) {
      return ((IAtomicAttribute) attr).getLovValidationScope();
    }
    throw new RuntimeException("Invalid attribute type");
  }

  @Override
  public IColumnAttribute getAttribute() {
    return mAttribute;
  }
}
