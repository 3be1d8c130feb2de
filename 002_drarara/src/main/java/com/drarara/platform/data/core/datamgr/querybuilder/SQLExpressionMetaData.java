/*
 * Mutable record for one query column: the select and binding expressions it carries, plus flags
 * for class name, display name and row privilege data. The sets ignore repeated additions.
 */
package com.drarara.platform.data.core.datamgr.querybuilder;

import java.util.HashSet;
import java.util.Set;

public class SQLExpressionMetaData {

  private Set<String> mSelectExpressions = new HashSet<String>();
  private Set<String> mBindingExpressions = new HashSet<String>();
  private boolean mClassName;
  private boolean mIsDisplayName;
  private boolean mRowPrivilegesData;

  public Set<String> getSelectExpressions() {
    return mSelectExpressions;
  }
  
  public Set<String> getBindingExpressions() {
    return mBindingExpressions;
  }

  public void addSelectExpression(String pExpression) {
    mSelectExpressions.add(pExpression);
  }

  public void addBindingExpression(String pExpression) {
    mBindingExpressions.add(pExpression);
  }

  public boolean isClassName() {
    return mClassName;
  }

  /**
   * The class-name and display-name flags can only be switched on. The row-privilege flag can be
   * set either way.
   */
  public void setAsClassName() {
    this.mClassName = true;
  }
  
  public void setAsDisplayName() {
    this.mIsDisplayName = true;
  }
  
  public boolean isDisplayName() {
    return mIsDisplayName;
  }
  
  public void setRowPrivilegesData(boolean pPrivData) {
    this.mRowPrivilegesData = pPrivData;
  }
  
  public boolean isRowPrivilegesData() {
    return this.mRowPrivilegesData;
  }
  

}
