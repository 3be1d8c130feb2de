/*
 * Represents a named table view of an entity, flagged as default or not, which owns an ordered
 * list of table attributes. addTableAttribute builds each attribute with this view as its owner,
 * so the attribute's unique name chains onto the view's: the entity's unique name, a dot, then the
 * view name.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.HelpContent;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.ITableAttribute;
import com.drarara.mdm.runtime.model.logical.ITableView;

import java.util.ArrayList;
import java.util.List;

public class TableViewImpl
  implements ITableView
{
  private IEntity mEntity;
  private String mName;
  private boolean mDefault;
  private List<ITableAttribute> mTableAttributes = new ArrayList();
  
  public TableViewImpl(IEntity pEntityImpl, String pName, boolean pDefault)
  {
    this.mEntity = pEntityImpl;
    this.mName = pName;
    this.mDefault = pDefault;
  }
  
  public String getUniqueName()
  {
    return this.mEntity.getUniqueName() + "." + this.mName;
  }
  
  public IEntity getEntity()
  {
    return this.mEntity;
  }
  
  public String getName()
  {
    return this.mName;
  }
  
  public boolean isDefault()
  {
    return this.mDefault;
  }
  
  public List<ITableAttribute> getAttributes()
  {
    // Returns the live list, so attributes appear in the order addTableAttribute appended them.
    return this.mTableAttributes;
  }
  
  /**
   * There is no duplicate check, so adding the same name twice yields two attributes with equal
   * unique names.
   */
  public TableAttributeImpl addTableAttribute(String pName, String pSemQLExpression, boolean pUseCustom, HelpContent helpContent)
  {
    TableAttributeImpl attr = new TableAttributeImpl(this, 
      pName, pSemQLExpression, pUseCustom, helpContent);
    this.mTableAttributes.add(attr);
    return attr;
  }
  
  public String getPrefixedUniqueName()
  {
    return new StringBuilder("TableView." + getUniqueName()).toString();
  }
  
  public String toString()
  {
    return getUniqueName();
  }
}
