package com.drarara.mdm.ws.integration.soap.generic.v1_4;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour LoadType.
 * 
 * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
 * <p>
 * <pre>
 * &lt;simpleType name="LoadType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="DATA_ENTRY"/>
 *     &lt;enumeration value="DUPS_MGMT"/>
 *     &lt;enumeration value="EXTERNAL"/>
 *     &lt;enumeration value="CONTINUOUS_LOAD"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "LoadType")
@XmlEnum
public enum LoadType {

    /**
     * The wire value is the constant name, so for example DUPS_MGMT is sent literally as
     * "DUPS_MGMT".
     */
    DATA_ENTRY,
    DUPS_MGMT,
    EXTERNAL,
    CONTINUOUS_LOAD;

    public String value() {
        return name();
    }

    /**
     * An unknown or null input throws, as with Enum.valueOf, instead of mapping to a default.
     */
    public static LoadType fromValue(String v) {
        return valueOf(v);
    }

}
