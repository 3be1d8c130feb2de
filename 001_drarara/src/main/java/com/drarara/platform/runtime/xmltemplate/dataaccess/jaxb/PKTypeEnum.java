package com.drarara.platform.runtime.xmltemplate.dataaccess.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PKTypeEnum.
 * 
 * <p>Jakarta XML Binding generates a class (instead of an enum) when the code generator cannot determine if
 * the XSD enumeration is extensible. You can force Jakarta XML Binding to generate an enum by specifying
 * a &lt;jaxb:typesafeEnumClass&gt; element in your binding file. See "Generating Enums from the Schema"
 * in the "User's Guide".
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;simpleType name="PKTypeEnum">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="UDPK"/>
 *     &lt;enumeration value="SDPK"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "PKTypeEnum")
@XmlEnum
public enum PKTypeEnum {

    UDPK,
    SDPK;

    /**
     * Returns the constant name, which is the exact text used in XML.
     */
    public String value() {
        return name();
    }

    /**
     * Accepts only UDPK or SDPK, matched case-sensitively. Any other text throws
     * IllegalArgumentException.
     */
    public static PKTypeEnum fromValue(String v) {
        return valueOf(v);
    }

}
