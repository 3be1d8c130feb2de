package com.drarara.platform.runtime.xmltemplate.physical.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Describes a column's physical type; size values stay as strings just as written in the XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PhysicalTypeDefinition")
public class PhysicalTypeDefinition {

    @XmlAttribute(name = "name", required = true)
    protected String name;
    /**
     * Held as text, not a number, so a value that is not numeric still loads and any parsing falls
     * to the caller.
     */
    @XmlAttribute(name = "length")
    protected String length;
    /**
     * Optional and unparsed; null when absent.
     */
    @XmlAttribute(name = "precision")
    protected String precision;
    /**
     * Optional and unparsed; null when absent.
     */
    @XmlAttribute(name = "scale")
    protected String scale;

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
     * Gets the value of the length property.
     *
     * @return possible object is {@link String }
     */
    public String getLength() {
        return length;
    }

    /**
     * Sets the value of the length property.
     *
     * @param value allowed object is {@link String }
     */
    public void setLength(String value) {
        this.length = value;
    }

    /**
     * Gets the value of the precision property.
     *
     * @return possible object is {@link String }
     */
    public String getPrecision() {
        return precision;
    }

    /**
     * Sets the value of the precision property.
     *
     * @param value allowed object is {@link String }
     */
    public void setPrecision(String value) {
        this.precision = value;
    }

    /**
     * Gets the value of the scale property.
     *
     * @return possible object is {@link String }
     */
    public String getScale() {
        return scale;
    }

    /**
     * Sets the value of the scale property.
     *
     * @param value allowed object is {@link String }
     */
    public void setScale(String value) {
        this.scale = value;
    }

}
