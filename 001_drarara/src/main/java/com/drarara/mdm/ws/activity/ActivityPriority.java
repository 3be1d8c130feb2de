package com.drarara.mdm.ws.activity;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ActivityPriority.
 * <p>
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 *
 * <pre>
 * &lt;simpleType name="ActivityPriority">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="HIGH"/>
 *     &lt;enumeration value="NORMAL"/>
 *     &lt;enumeration value="LOW"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "ActivityPriority")
@XmlEnum
public enum ActivityPriority {

    /**
     * The constant names are the XML values, so renaming one changes the wire format.
     */
    HIGH, NORMAL, LOW;

    public String value() {
        return name();
    }

    public static ActivityPriority fromValue(final String v) {
        // An unknown or null string throws, an IllegalArgumentException or a NullPointerException,
        // instead of returning null.
        return valueOf(v);
    }

}
