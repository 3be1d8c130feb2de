package com.drarara.platform.runtime.xmltemplate.dataaccess.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PropNamesEnum.
 * 
 * <p>Jakarta XML Binding generates a class (instead of an enum) when the code generator cannot determine if
 * the XSD enumeration is extensible. You can force Jakarta XML Binding to generate an enum by specifying
 * a &lt;jaxb:typesafeEnumClass&gt; element in your binding file. See "Generating Enums from the Schema"
 * in the "User's Guide".
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;simpleType name="PropNamesEnum">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="EXPANDABLE_FNAME"/>
 *     &lt;enumeration value="SIMPLE_FNAME"/>
 *     &lt;enumeration value="COLUMN_SECTION_NAME"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "PropNamesEnum")
@XmlEnum
public enum PropNamesEnum {

    EXPANDABLE_FNAME,
    SIMPLE_FNAME,
    COLUMN_SECTION_NAME;

    /**
     * Returns the constant name. Renaming a constant breaks existing XML that uses the old name.
     */
    public String value() {
        return name();
    }

    /**
     * Throws IllegalArgumentException for text other than the three constant names, and
     * NullPointerException for null.
     */
    public static PropNamesEnum fromValue(String v) {
        return valueOf(v);
    }

}
