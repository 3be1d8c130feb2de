/*
 * Lists the kinds of stored source code, with XML values equal to the constant names.
 */
package com.drarara.mdm.runtime.model.dbschema.impl.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "SourceCodeType")
@XmlEnum
public enum SourceCodeType {

  FUNCTION,
  PROCEDURE,
  PACKAGE,
  /**
   * Matches the XML text PACKAGE_BODY exactly, underscore included.
   */
  PACKAGE_BODY,
  TYPE;

  public String value() {
    return name();
  }

  public static SourceCodeType fromValue(String v) {
    return valueOf(v);
  }

}
