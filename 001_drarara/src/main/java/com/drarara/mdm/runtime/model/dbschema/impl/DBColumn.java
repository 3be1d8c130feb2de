/*
 * Mutable description of one table column: the owning table name, the column name, a physical
 * type, an optional length, precision and scale, a mandatory flag and a description. Table and
 * column name are fixed at construction. Every other value is set afterwards through setters or
 * copied from another IDBColumn. toString renders the column as a DDL-style definition.
 */
package com.drarara.mdm.runtime.model.dbschema.impl;

import com.drarara.mdm.runtime.model.common.PhysicalDataType;
import com.drarara.mdm.runtime.model.dbschema.IDBColumn;

public class DBColumn implements IDBColumn {

  private String mTableName;
  private String mColumnName;
  private String mDescription;
  private PhysicalDataType mPhysicalDataType;
  private Integer mLength;
  private Integer mPrecision;
  private Integer mScale;
  private boolean mMandatory;

  DBColumn(String pTableName, String pColumnName) {
    this.mTableName = pTableName;
    this.mColumnName = pColumnName;
  }

  /**
   * Copies type, length, precision, scale and mandatory flag from pColumn but binds the copy to
   * pTableName; the description is not copied and stays null.
   */
  DBColumn(String pTableName, IDBColumn pColumn) {
    this.mTableName = pTableName;
    this.mColumnName = pColumn.getColumnName();
    this.mPhysicalDataType = pColumn.getDataType();
    this.mLength = pColumn.getLength();
    this.mPrecision = pColumn.getPrecision();
    this.mScale = pColumn.getScale();
    this.mMandatory = pColumn.isMandatory();
  }

  @Override
  public String getTableName() {
    return mTableName;
  }

  @Override
  public String getColumnName() {
    return mColumnName;
  }

  @Override
  public PhysicalDataType getDataType() {
    return mPhysicalDataType;
  }

  @Override
  public Integer getLength() {
    return mLength;
  }

  @Override
  public Integer getPrecision() {
    return mPrecision;
  }

  @Override
  public Integer getScale() {
    return mScale;
  }

  @Override
  public boolean isMandatory() {
    return mMandatory;
  }

  public PhysicalDataType getPhysicalDataType() {
    return mPhysicalDataType;
  }

  public void setPhysicalDataType(PhysicalDataType pPhysicalDataType) {
    this.mPhysicalDataType = pPhysicalDataType;
  }

  public void setLength(Integer pLength) {
    this.mLength = pLength;
  }


  public void setPrecision(Integer pPrecision) {
    this.mPrecision = pPrecision;
  }

  public void setScale(Integer pScale) {
    this.mScale = pScale;
  }

  public void setMandatory(boolean pMandatory) {
    this.mMandatory = pMandatory;
  }

 
  @Override
  public String toString() {
    // Starts from the type's enum name and replaces it with the DDL pattern built from length,
    // precision and scale; if building the pattern throws a RuntimeException, the name is kept, so
    // that failure never escapes toString. Example: a mandatory column ID gives "ID <pattern> NOT
    // NULL", and a nullable one drops the suffix.
    String type = getPhysicalDataType().name();
    try {
      type = getPhysicalDataType().getDDLPattern(mLength, mPrecision, mScale);
    } catch (RuntimeException e) {
      // ignore that issue and revert to the type name.
    }
    return new StringBuilder(String.valueOf(getColumnName())).append(" ").append(type).append(mMandatory ? " NOT NULL" : "").toString();
  }

  public String getDescription() {
    return mDescription;
  }

  public void setDescription(String pDescription) {
    this.mDescription = pDescription;
    
  }

 

}
