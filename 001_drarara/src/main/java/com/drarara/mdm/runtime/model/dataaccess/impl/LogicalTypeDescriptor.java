/*
 * Mutable holder for a logical data type plus an optional length, precision and scale, any of
 * which may be null. PkViewAttribute uses it, when present, in place of its primary-key
 * attribute's own type values.
 */
package com.drarara.mdm.runtime.model.dataaccess.impl;

import com.drarara.mdm.runtime.model.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.LogicalDataType;

public class LogicalTypeDescriptor {

  private LogicalDataType mType;
  private Integer mLength;
  private Integer mPrecision;
  private Integer mScale;

  public LogicalTypeDescriptor(LogicalDataType pType,
                               Integer pLength,
                               Integer pPrecision,
                               Integer pScale) {
    mType = pType;
    mLength = pLength;
    mPrecision = pPrecision;
    mScale = pScale;
  }

  /**
   * Copies only the type, length, precision and scale, so any LOV or multi-value settings in the
   * DataTypeInfo are not kept. A null argument throws NullPointerException.
   */
  public static LogicalTypeDescriptor fromDataTypeInfo(DataTypeInfo dataTypeInfo) {
    return new LogicalTypeDescriptor(dataTypeInfo.getLogicalType(), dataTypeInfo.getLength(), dataTypeInfo.getPrecision(), dataTypeInfo.getScale());
  }

  public LogicalDataType getType() {
    return mType;
  }

  public void setType(LogicalDataType pType) {
    mType = pType;
  }

  public Integer getLength() {
    return mLength;
  }

  public void setLength(Integer pLength) {
    mLength = pLength;
  }

  public Integer getPrecision() {
    return mPrecision;
  }

  public void setPrecision(Integer pPrecision) {
    mPrecision = pPrecision;
  }

  public Integer getScale() {
    return mScale;
  }

  public void setScale(Integer pScale) {
    mScale = pScale;
  }
}
