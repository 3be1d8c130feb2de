/*
 * Enumerates the activity kinds bound to XML by constant name.
 */
package com.drarara.mdm.ws.activity;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "ActivityType")
@XmlEnum
public enum ActivityType {

    DUPS_MGMT,
    DATA_ENTRY;

    public String value() {
        return name();
    }

    /**
     * Matching is case-sensitive; unknown text throws IllegalArgumentException.
     */
    public static ActivityType fromValue(String v) {
        return valueOf(v);
    }

}
