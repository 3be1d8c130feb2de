/*
 * JAXB enum for the platform status value that getPlatformStatus returns.
 */
package com.drarara.mdm.ws.platform.platformservice;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "platformStatus")
@XmlEnum
public enum PlatformStatus {

    REPOSITORY_CONNECTIVITY_ERROR,
    REPOSITORY_NOT_READY,
    LICENSEKEY_INVALID_OR_EXPIRED,
    PLATFORM_READY;

    public String value() {
        return name();
    }

    /**
     * Uses valueOf, so any string that is not exactly a constant name throws
     * IllegalArgumentException.
     */
    public static PlatformStatus fromValue(String v) {
        return valueOf(v);
    }

}
