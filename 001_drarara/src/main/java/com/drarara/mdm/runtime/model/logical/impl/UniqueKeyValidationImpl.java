/*
 * Wraps a unique key as a data validation on an entity; it reports the constraint type UNIQUE and
 * takes its name and scope from the key.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.AbstractDataValidation;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IUniqueKey;
import com.drarara.mdm.runtime.model.logical.IUniqueKeyValidation;
import com.drarara.mdm.runtime.model.logical.ValidationScope;

public class UniqueKeyValidationImpl
  extends AbstractDataValidation
  implements IUniqueKeyValidation
{
  private IUniqueKey mUniqueKey;
  
  UniqueKeyValidationImpl(IEntity pEntityUnderValidation, IUniqueKey uniqueKey)
  {
    super(pEntityUnderValidation);
    this.mUniqueKey = uniqueKey;
  }
  
  public String getConstraintName()
  {
    return this.mUniqueKey.getName();
  }
  
  public String getConstraintType()
  {
    return "UNIQUE";
  }
  
  /**
   * The scope is read from the key on each call, so a scope set on the key after this validation
   * is built is still seen.
   */
  public ValidationScope getValidationScope()
  {
    return this.mUniqueKey.getValidationScope();
  }
  
  public IUniqueKey getUniqueKey()
  {
    return this.mUniqueKey;
  }
}
