/*
 * Represents a MANDATORY constraint on one attribute of an entity, for the validation handling
 * inherited from AbstractDataValidation. Its name comes from the attribute through the inherited
 * attributeConstraintName. Its scope is looked up from the attribute's kind each time it is asked
 * for.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.logical.AbstractDataValidation;
import com.drarara.mdm.runtime.model.logical.IAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IMandatoryValidation;
import com.drarara.mdm.runtime.model.logical.ValidationScope;

public class MandatoryValidationImpl extends AbstractDataValidation implements IMandatoryValidation {

  private IAttribute mAttribute; 

  /**
   * Package-private, so only code in this package creates instances; the entity goes to the
   * superclass and the attribute is kept as given.
   */
  MandatoryValidationImpl(IEntity entity, IAttribute pIAttribute) {
    super(entity);
    this.mAttribute = pIAttribute;
  }

  @Override
  public String getConstraintName() {
    return attributeConstraintName(getAttribute());
  }

  @Override
  public String getConstraintType() {
    return "MANDATORY";
  }
  
  @Override
  public ValidationScope getValidationScope() {
    IAttribute attr = getAttribute();

    // The complex atomic case is tested first, so if such an attribute also implements
    // IAtomicAttribute it still takes its complex attribute's scope. A foreign attribute takes the
    // scope of its reference.
    if (attr instanceof IComplexAtomicAttribute) {
      // Take the complex attribute's mandatoryValidationScope
      return ((IComplexAtomicAttribute) attr).getComplexAttribute().getMandatoryValidationScope();
    } else if (attr instanceof IAtomicAttribute) {
      return ((IAtomicAttribute) attr).getMandatoryValidationScope();
    } else if (attr instanceof IForeignAttribute) {
      return ((IForeignAttribute) attr).getReference().getValidationScope();
    }
    
    // Reached for any other attribute kind, and for a null attribute, since instanceof is false
    // for null.
    throw new RuntimeException("Invalid attribute type");
  }

  @Override
  public IAttribute getAttribute() {
    return this.mAttribute;
  }
}
