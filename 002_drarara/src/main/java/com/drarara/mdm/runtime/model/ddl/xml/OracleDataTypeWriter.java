/*
 * Uses each physical type's own DDL pattern unchanged.
 */
package com.drarara.mdm.runtime.model.ddl.xml;

import com.drarara.mdm.runtime.model.common.PhysicalDataType;

public class OracleDataTypeWriter extends DataTypeWriter {
  
  @Override
  protected String getPattern(PhysicalDataType pType) {
    return pType.getDDLPattern();
  }

}
