package com.drarara.mdm.ws.activity;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Activity's status
 * <p>
 * <p>
 * Java class for ActivityStatus.
 * <p>
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 *
 * <pre>
 * &lt;simpleType name="ActivityStatus">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="CANCELED"/>
 *     &lt;enumeration value="FINISHED"/>
 *     &lt;enumeration value="RUNNING"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "ActivityStatus")
@XmlEnum
public enum ActivityStatus {

    /**
     * Constant names are the XML values; renaming breaks compatibility with the schema
     * enumeration.
     */
    CANCELED, FINISHED, RUNNING;

    public String value() {
        return name();
    }

    public static ActivityStatus fromValue(final String v) {
        // Throws for an unknown or null value; it does not return null.
        return valueOf(v);
    }

}
