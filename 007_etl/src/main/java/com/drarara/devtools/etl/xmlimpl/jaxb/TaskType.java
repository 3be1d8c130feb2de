/*
 * Kinds of task a task element may declare; each constant's XML text is exactly its name.
 */
package com.drarara.devtools.etl.xmlimpl.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "TaskType")
@XmlEnum
public enum TaskType {

    LOAD,
    TRG,
    SRC,
    VREFRESH,
    FUNCTION_CALL,
    PROCEDURE_CALL,
    OPERATING_SYSTEM;

    public String value() {
        return name();
    }

    /**
     * An unknown name throws IllegalArgumentException.
     */
    public static TaskType fromValue(String v) {
        return valueOf(v);
    }

}
