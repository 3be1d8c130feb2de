/*
 * Two constants used by the pkTypeFilter attributes. The XML text is the constant name.
 */
package com.drarara.platform.runtime.xmltemplate.physical.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "PKTypeEnum")
@XmlEnum
public enum PKTypeEnum {

    UDPK,
    SDPK;

    public String value() {
        return name();
    }

    /**
     * Unknown text throws IllegalArgumentException.
     */
    public static PKTypeEnum fromValue(String v) {
        return valueOf(v);
    }

}
