/*
 * Builds a database-specific column type string: subclasses supply a pattern for each physical
 * type, and pattern fills in length, precision and scale.
 */
package com.drarara.mdm.runtime.model.ddl.xml;

import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.common.PhysicalDataType;

public abstract class DataTypeWriter {
  
  public String pattern(PhysicalDataType pType,Integer pLength,Integer pPrecision,Integer pScale) {
    StringBuilder builder = new StringBuilder(getPattern(pType));
    LogicalDataType.replaceDDLPattern(builder, pLength, pPrecision, pScale);
    return builder.toString();
  }

  protected abstract String getPattern(PhysicalDataType pType);
  
}
