package com.drarara.mdm.ws.admin;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 *
 * Units to express a time frame.
 *
 *
 * <p>Java class for Unit.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="Unit">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="NUMBER"/>
 *     &lt;enumeration value="MONTH"/>
 *     &lt;enumeration value="WEEK"/>
 *     &lt;enumeration value="DAY"/>
 *     &lt;enumeration value="HOUR"/>
 *     &lt;enumeration value="MINUTE"/>
 *     &lt;enumeration value="SECOND"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "Unit")
@XmlEnum
public enum Unit {

    /**
     * As with JobLogStatus, each name is its XML value, so renaming a constant breaks existing
     * requests.
     */
    NUMBER,
    MONTH,
    WEEK,
    DAY,
    HOUR,
    MINUTE,
    SECOND;

    public String value() {
        return name();
    }

    /**
     * Case-sensitive; an unknown or lower-case unit throws IllegalArgumentException.
     */
    public static Unit fromValue(String v) {
        return valueOf(v);
    }

}
