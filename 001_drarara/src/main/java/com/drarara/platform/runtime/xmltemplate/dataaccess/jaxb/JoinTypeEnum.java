package com.drarara.platform.runtime.xmltemplate.dataaccess.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for JoinTypeEnum.
 * 
 * <p>Jakarta XML Binding generates a class (instead of an enum) when the code generator cannot determine if
 * the XSD enumeration is extensible. You can force Jakarta XML Binding to generate an enum by specifying
 * a &lt;jaxb:typesafeEnumClass&gt; element in your binding file. See "Generating Enums from the Schema"
 * in the "User's Guide".
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;simpleType name="JoinTypeEnum">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="INNER_JOIN"/>
 *     &lt;enumeration value="LEFT_JOIN"/>
 *     &lt;enumeration value="RIGHT_JOIN"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "JoinTypeEnum")
@XmlEnum
public enum JoinTypeEnum {

    /**
     * The constant names double as the XML values. Renaming a constant changes the accepted XML
     * text.
     */
    INNER_JOIN,
    LEFT_JOIN,
    RIGHT_JOIN;

    public String value() {
        return name();
    }

    /**
     * valueOf throws IllegalArgumentException for unknown text and NullPointerException for null.
     * The match is exact and case-sensitive.
     */
    public static JoinTypeEnum fromValue(String v) {
        return valueOf(v);
    }

}
