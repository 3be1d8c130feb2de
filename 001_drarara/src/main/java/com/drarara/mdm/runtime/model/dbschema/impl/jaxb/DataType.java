/*
 * Lists the data types a user-defined type may declare, with XML values equal to the constant
 * names.
 */
package com.drarara.mdm.runtime.model.dbschema.impl.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "DataType")
@XmlEnum
public enum DataType {

  BLOB,
  CHAR,
  CLOB,
  DATE,
  NUMBER,
  RAW,
  TIMESTAMP,
  VARCHAR;

  public String value() {
    return name();
  }

  public static DataType fromValue(String v) {
    // Unmatched text throws IllegalArgumentException, and null throws NullPointerException.
    return valueOf(v);
  }

}
