/*
 * JDBC value kinds a variable can take; the XML text matches constant names exactly.
 */
package com.drarara.devtools.etl.xmlimpl.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "VariableType")
@XmlEnum
public enum VariableType {

    JDBC_DATE,
    JDBC_INTEGER,
    JDBC_VARCHAR;

    public String value() {
        return name();
    }

    /**
     * An unknown name throws IllegalArgumentException.
     */
    public static VariableType fromValue(String v) {
        return valueOf(v);
    }

}
