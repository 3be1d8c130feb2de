package com.drarara.platform.runtime.xmltemplate.physical.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * One physical column: the required name as an attribute, plus an optional nested type element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ColumnDefinition", propOrder = {
    "type"
})
public class ColumnDefinition {

    // Unannotated, so with field access it binds as an element named type; it may be null when the
    // XML omits it.
    protected PhysicalTypeDefinition type;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    // Optional; null when the column carries no udtName attribute.
    @XmlAttribute(name = "udtName")
    protected String udtName;
    // Boolean wrapper keeps three states: true, false, or absent as null.
    @XmlAttribute(name = "mandatory")
    protected Boolean mandatory;

    /**
     * Gets the value of the type property.
     *
     * @return possible object is {@link PhysicalTypeDefinition }
     */
    public PhysicalTypeDefinition getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     *
     * @param value allowed object is {@link PhysicalTypeDefinition }
     */
    public void setType(PhysicalTypeDefinition value) {
        this.type = value;
    }

    /**
     * Gets the value of the name property.
     *
     * @return possible object is {@link String }
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value allowed object is {@link String }
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the udtName property.
     *
     * @return possible object is {@link String }
     */
    public String getUdtName() {
        return udtName;
    }

    /**
     * Sets the value of the udtName property.
     *
     * @param value allowed object is {@link String }
     */
    public void setUdtName(String value) {
        this.udtName = value;
    }

    /**
     * Gets the value of the mandatory property.
     *
     * @return possible object is {@link Boolean }
     */
    public Boolean isMandatory() {
        // Returns null when the mandatory attribute was omitted, so guard before unboxing.
        return mandatory;
    }

    /**
     * Sets the value of the mandatory property.
     *
     * @param value allowed object is {@link Boolean }
     */
    public void setMandatory(Boolean value) {
        this.mandatory = value;
    }

}
