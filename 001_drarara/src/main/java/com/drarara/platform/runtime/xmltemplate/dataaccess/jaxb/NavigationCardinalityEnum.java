package com.drarara.platform.runtime.xmltemplate.dataaccess.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for NavigationCardinalityEnum.
 * 
 * <p>Jakarta XML Binding generates a class (instead of an enum) when the code generator cannot determine if
 * the XSD enumeration is extensible. You can force Jakarta XML Binding to generate an enum by specifying
 * a &lt;jaxb:typesafeEnumClass&gt; element in your binding file. See "Generating Enums from the Schema"
 * in the "User's Guide".
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;simpleType name="NavigationCardinalityEnum">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="ONE_TO_MANY"/>
 *     &lt;enumeration value="MANY_TO_ONE"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "NavigationCardinalityEnum")
@XmlEnum
public enum NavigationCardinalityEnum {

    ONE_TO_MANY,
    MANY_TO_ONE;

    /**
     * Returns the constant name, which is also the serialized XML text.
     */
    public String value() {
        return name();
    }

    /**
     * Throws IllegalArgumentException for any text other than ONE_TO_MANY or MANY_TO_ONE, and
     * NullPointerException for null.
     */
    public static NavigationCardinalityEnum fromValue(String v) {
        return valueOf(v);
    }

}
