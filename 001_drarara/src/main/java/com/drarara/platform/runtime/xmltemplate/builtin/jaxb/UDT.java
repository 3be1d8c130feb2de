package com.drarara.platform.runtime.xmltemplate.builtin.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for UDT complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="UDT">
 *   &lt;complexContent>
 *     &lt;restriction base="anyType">
 *       &lt;sequence>
 *         &lt;element ref="type"/>
 *       &lt;/sequence>
 *       &lt;attribute name="name" use="required" type="string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UDT", propOrder = { "type" })
public class UDT {

	// Required by the schema, and dereferenced without a null check when the registry is built.
	@XmlElement(required = true)
	protected PhysicalTypeDefinition type;
	// Name under which the type is registered, and that column attributes refer to through
	// udtName.
	@XmlAttribute(name = "name", required = true)
	protected String name;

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
	 * @param value allowed object is {@link PhysicalTypeDefinition }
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
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setName(String value) {
		this.name = value;
	}

}
