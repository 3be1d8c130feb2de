package com.drarara.mdm.ws.integration.soap.generic.v1_4;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour LoadStatus.
 * 
 * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
 * <p>
 * <pre>
 * &lt;simpleType name="LoadStatus">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="RUNNING"/>
 *     &lt;enumeration value="CANCELED"/>
 *     &lt;enumeration value="PENDING"/>
 *     &lt;enumeration value="SCHEDULED"/>
 *     &lt;enumeration value="PROCESSING"/>
 *     &lt;enumeration value="SUSPENDED"/>
 *     &lt;enumeration value="STOPPED"/>
 *     &lt;enumeration value="WARNING"/>
 *     &lt;enumeration value="DONE"/>
 *     &lt;enumeration value="ERROR"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "LoadStatus")
@XmlEnum
public enum LoadStatus {

    /**
     * Constants are listed in schema order; the ordinal carries no meaning on the wire, because
     * only name() is marshalled.
     */
    RUNNING,
    CANCELED,
    PENDING,
    SCHEDULED,
    PROCESSING,
    SUSPENDED,
    STOPPED,
    WARNING,
    DONE,
    ERROR;

    public String value() {
        return name();
    }

    /**
     * valueOf throws IllegalArgumentException on an unknown string and NullPointerException on
     * null; it does not return a fallback.
     */
    public static LoadStatus fromValue(String v) {
        return valueOf(v);
    }

}
