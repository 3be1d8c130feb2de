/*
 * Defines a named unique key declared by an entity; its attribute list and validation scope are
 * set after construction.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IEntityAttribute;
import com.drarara.mdm.runtime.model.logical.IUniqueKey;
import com.drarara.mdm.runtime.model.logical.ValidationScope;

import java.util.List;

public class UniqueKeyImpl
  implements IUniqueKey
{
  private IEntity mDeclaringEntity;
  private String mName;
  /**
   * Both stay null until setAttributes and setValidationScope are called, and the attribute list
   * is held as the reference it was given.
   */
  private List<IEntityAttribute> mAttributes;
  private ValidationScope mValidationScope;
  
  public IEntity getDeclaringEntity()
  {
    return this.mDeclaringEntity;
  }
  
  public String getName()
  {
    return this.mName;
  }
  
  public List<IEntityAttribute> getAttributes()
  {
    return this.mAttributes;
  }
  
  public ValidationScope getValidationScope()
  {
    return this.mValidationScope;
  }
  
  public void setAttributes(List<IEntityAttribute> pAttributes)
  {
    this.mAttributes = pAttributes;
  }
  
  public void setValidationScope(ValidationScope pValidationScope)
  {
    this.mValidationScope = pValidationScope;
  }
  
  public UniqueKeyImpl(IEntity pDeclaringEntity, String pName)
  {
    this.mDeclaringEntity = pDeclaringEntity;
    this.mName = pName;
  }
  
  /**
   * toString gives only the key name, while getUniqueName puts the declaring entity's unique name
   * in front: entity Customer and key EmailKey give Customer.EmailKey, and the prefixed form is
   * UniqueKey.Customer.EmailKey.
   */
  public String toString()
  {
    return this.mName;
  }
  
  public String getUniqueName()
  {
    return getDeclaringEntity().getUniqueName() + "." + getName();
  }
  
  public String getPrefixedUniqueName()
  {
    return new StringBuilder("UniqueKey." + getUniqueName()).toString();
  }
}
