/*
 * Kinds of connection, bound to XML text by constant name.
 */
package com.drarara.devtools.etl.xmlimpl.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "DatabaseType")
@XmlEnum
public enum DatabaseType {

    ORACLE,
    STANDARD_JDBC;

    public String value() {
        return name();
    }

    /**
     * Case-sensitive, so an unknown name throws IllegalArgumentException.
     */
    public static DatabaseType fromValue(String v) {
        return valueOf(v);
    }

}
