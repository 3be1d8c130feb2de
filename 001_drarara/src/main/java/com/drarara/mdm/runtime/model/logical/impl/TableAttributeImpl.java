/*
 * Holds one column of a table view: its name, SemQL expression, custom-label flag and help content
 * are fixed at construction, and setters fill in the display settings later.
 * TableViewImpl.addTableAttribute reaches the package-private constructor, passes the owning view
 * and appends the attribute to that view. Names chain through the view: getUniqueName is the
 * view's unique name, a dot and the attribute name, and getEntityName reads the name through the
 * view's entity.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.commons.util.collections.MapUtil;
import com.drarara.mdm.runtime.model.logical.AttributeDisplayType;
import com.drarara.mdm.runtime.model.logical.FieldDisplayType;
import com.drarara.mdm.runtime.model.logical.HelpContent;
import com.drarara.mdm.runtime.model.logical.ITableAttribute;
import com.drarara.mdm.runtime.model.logical.ITableView;

import java.util.Collections;
import java.util.Map;

public class TableAttributeImpl
  implements ITableAttribute
{
  private final TableViewImpl mTableView;
  private final String mName;
  private final String mSemQLExpression;
  private final boolean mUseCustomLabel;
  private final HelpContent helpContent;
  /**
   * Display type, width and height stay null until their setters are called, because nothing here
   * supplies a default.
   */
  private AttributeDisplayType mAttributeDisplayType;
  private Integer mWidth;
  private Integer mHeight;
  private FieldDisplayType fieldDisplayType;
  private Map<String, String> displayProperties;
  
  TableAttributeImpl(TableViewImpl pTableViewImpl, String pName, String pSemQLExpression, boolean pUseCustom, HelpContent helpContent)
  {
    this.mTableView = pTableViewImpl;
    this.mName = pName;
    this.mSemQLExpression = pSemQLExpression;
    this.mUseCustomLabel = pUseCustom;
    this.helpContent = helpContent;
    // Starts as an empty map, so getFieldDisplayProperties does not return null before
    // setFieldDisplayType runs.
    this.displayProperties = Collections.emptyMap();
  }
  
  public void setAttributeDisplayType(AttributeDisplayType pAttributeDisplayType)
  {
    this.mAttributeDisplayType = pAttributeDisplayType;
  }
  
  public void setWidth(Integer pWidth)
  {
    this.mWidth = pWidth;
  }
  
  public void setHeight(Integer pHeight)
  {
    this.mHeight = pHeight;
  }
  
  public String getUniqueName()
  {
    // For example, an entity whose unique name is Customer, a view named Default and an attribute
    // named Email give Customer.Default.Email, and the prefixed form is
    // TableAttribute.Customer.Default.Email.
    return this.mTableView.getUniqueName() + "." + getName();
  }
  
  public ITableView getTableView()
  {
    return this.mTableView;
  }
  
  public String getSemQLExpression()
  {
    return this.mSemQLExpression;
  }
  
  public boolean isUseCustomLabel()
  {
    return this.mUseCustomLabel;
  }
  
  public String getName()
  {
    return this.mName;
  }
  
  public AttributeDisplayType getDisplayType()
  {
    return this.mAttributeDisplayType;
  }
  
  public Integer getHeight()
  {
    return this.mHeight;
  }
  
  public Integer getWidth()
  {
    return this.mWidth;
  }
  
  public String getPrefixedUniqueName()
  {
    return new StringBuilder("TableAttribute." + getUniqueName()).toString();
  }
  
  public String toString()
  {
    return getUniqueName();
  }
  
  public String getEntityName()
  {
    return getTableView().getEntity().getName();
  }
  
  public HelpContent getHelpContent()
  {
    return this.helpContent;
  }
  
  public FieldDisplayType getFieldDisplayType()
  {
    return this.fieldDisplayType;
  }
  
  public Map<String, String> getFieldDisplayProperties()
  {
    return this.displayProperties;
  }
  
  /**
   * These are fixed answers: the attribute never overrides the referenced display name and has no
   * expression for it.
   */
  public boolean isOverrideReferencedDisplayName()
  {
    return false;
  }
  
  public String getReferencedDisplayNameExpression()
  {
    return null;
  }
  
  /**
   * The display type and its properties are replaced together, with the map passed through
   * MapUtil.immutableCopy.
   */
  public void setFieldDisplayType(FieldDisplayType fieldDisplayType, Map<String, String> displayProperties)
  {
    this.fieldDisplayType = fieldDisplayType;
    this.displayProperties = MapUtil.immutableCopy(displayProperties);
  }
}
