package com.drarara.platform.runtime.xmltemplate.builtin.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for BuiltInColumnAttribute complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="BuiltInColumnAttribute">
 *   &lt;complexContent>
 *     &lt;restriction base="anyType">
 *       &lt;sequence>
 *         &lt;element ref="type" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="name" use="required" type="string" />
 *       &lt;attribute name="physicalName" use="required" type="string" />
 *       &lt;attribute name="udtName" type="string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BuiltInColumnAttribute", propOrder = { "type" })
public class BuiltInColumnAttribute {

    // Optional: it holds an inline type, used only when udtName is absent.
    protected PhysicalTypeDefinition type;
    // Logical name of the built in column attribute.
    @XmlAttribute(name = "name", required = true)
    protected String name;
    // Physical column name used for this attribute.
    @XmlAttribute(name = "physicalName", required = true)
    protected String physicalName;
    // When set, the type comes from the named UDT, and the inline type is ignored.
    @XmlAttribute(name = "udtName")
    protected String udtName;

    /**
     * Gets the value of the type property.
     *
     * @return possible object is {@link PhysicalTypeDefinition }
     *
     */
    public PhysicalTypeDefinition getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     *
     * @param value
     *            allowed object is {@link PhysicalTypeDefinition }
     *
     */
    public void setType(PhysicalTypeDefinition value) {
        this.type = value;
    }

    /**
     * Gets the value of the name property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the physicalName property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getPhysicalName() {
        return physicalName;
    }

    /**
     * Sets the value of the physicalName property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setPhysicalName(String value) {
        this.physicalName = value;
    }

    /**
     * Gets the value of the udtName property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getUdtName() {
        return udtName;
    }

    /**
     * Sets the value of the udtName property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setUdtName(String value) {
        this.udtName = value;
    }

}
