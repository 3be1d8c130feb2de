/*
 * Enumerates task-list filters bound to XML by constant name, with value and fromValue converting
 * to and from text.
 */
package com.drarara.mdm.ws.activity;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "FilterType")
@XmlEnum
public enum FilterType {

    CLAIMED_BY_ME,
    CLAIMED_BY_OTHERS,
    ALL,
    PENDING;

    public String value() {
        return name();
    }

    public static FilterType fromValue(String v) {
        return valueOf(v);
    }

}
