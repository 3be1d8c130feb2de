package com.drarara.mdm.ws.admin;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 *
 * The different Statuses of the Job Log Status list.
 *
 *
 * <p>Java class for JobLogStatus.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="JobLogStatus">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="DONE"/>
 *     &lt;enumeration value="ERROR"/>
 *     &lt;enumeration value="RUNNING"/>
 *     &lt;enumeration value="STOPPED"/>
 *     &lt;enumeration value="STARTING"/>
 *     &lt;enumeration value="SUSPENDED"/>
 *     &lt;enumeration value="WARNING"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "JobLogStatus")
@XmlEnum
public enum JobLogStatus {

    /**
     * Constant names are also their XML values, so renaming one changes the wire format.
     */
    DONE,
    ERROR,
    RUNNING,
    STOPPED,
    STARTING,
    SUSPENDED,
    WARNING;

    public String value() {
        return name();
    }

    /**
     * Throws IllegalArgumentException for any string that is not an exact, case-sensitive constant
     * name, and NullPointerException for null.
     */
    public static JobLogStatus fromValue(String v) {
        return valueOf(v);
    }

}
