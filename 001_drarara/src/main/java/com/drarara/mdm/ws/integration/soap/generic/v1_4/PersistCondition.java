package com.drarara.mdm.ws.integration.soap.generic.v1_4;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour PersistCondition.
 * 
 * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
 * <p>
 * <pre>
 * &lt;simpleType name="PersistCondition">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="ALWAYS"/>
 *     &lt;enumeration value="IF_NO_ERROR_OR_MATCH"/>
 *     &lt;enumeration value="NEVER"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "PersistCondition")
@XmlEnum
public enum PersistCondition {

    /**
     * The default in PersistOptions is IF_NO_ERROR_OR_MATCH; it applies only when the element is
     * absent, and only as far as JAXB and the receiving side honour schema defaults.
     */
    ALWAYS,
    IF_NO_ERROR_OR_MATCH,
    NEVER;

    public String value() {
        return name();
    }

    /**
     * Throws on an unknown or null name, as Enum.valueOf does, with no default value.
     */
    public static PersistCondition fromValue(String v) {
        return valueOf(v);
    }

}
