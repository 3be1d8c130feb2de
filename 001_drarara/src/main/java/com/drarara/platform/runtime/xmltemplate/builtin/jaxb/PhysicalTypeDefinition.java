package com.drarara.platform.runtime.xmltemplate.builtin.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for PhysicalTypeDefinition complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="PhysicalTypeDefinition">
 *   &lt;complexContent>
 *     &lt;restriction base="anyType">
 *       &lt;attribute name="name" use="required" type="string" />
 *       &lt;attribute name="logicalName" use="required" type="string" />
 *       &lt;attribute name="length" type="int" />
 *       &lt;attribute name="precision" type="int" />
 *       &lt;attribute name="scale" type="int" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PhysicalTypeDefinition")
public class PhysicalTypeDefinition {

	/**
	 * Must match a PhysicalDataType constant name exactly, since it is read with valueOf.
	 */
	@XmlAttribute(name = "name", required = true)
	protected String name;
	/**
	 * Must match a LogicalDataType constant name exactly, since it is read with valueOf.
	 */
	@XmlAttribute(name = "logicalName", required = true)
	protected String logicalName;
	/**
	 * Optional; null when the attribute is absent, and it is passed on as null.
	 */
	@XmlAttribute(name = "length")
	protected Integer length;
	/**
	 * Optional; null when the attribute is absent.
	 */
	@XmlAttribute(name = "precision")
	protected Integer precision;
	/**
	 * Optional; null when the attribute is absent.
	 */
	@XmlAttribute(name = "scale")
	protected Integer scale;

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

	/**
	 * Gets the value of the logicalName property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getLogicalName() {
		return logicalName;
	}

	/**
	 * Sets the value of the logicalName property.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setLogicalName(String value) {
		this.logicalName = value;
	}

	/**
	 * Gets the value of the length property.
	 *
	 * @return possible object is {@link Integer }
	 *
	 */
	public Integer getLength() {
		return length;
	}

	/**
	 * Sets the value of the length property.
	 *
	 * @param value allowed object is {@link Integer }
	 *
	 */
	public void setLength(Integer value) {
		this.length = value;
	}

	/**
	 * Gets the value of the precision property.
	 *
	 * @return possible object is {@link Integer }
	 *
	 */
	public Integer getPrecision() {
		return precision;
	}

	/**
	 * Sets the value of the precision property.
	 *
	 * @param value allowed object is {@link Integer }
	 *
	 */
	public void setPrecision(Integer value) {
		this.precision = value;
	}

	/**
	 * Gets the value of the scale property.
	 *
	 * @return possible object is {@link Integer }
	 *
	 */
	public Integer getScale() {
		return scale;
	}

	/**
	 * Sets the value of the scale property.
	 *
	 * @param value allowed object is {@link Integer }
	 *
	 */
	public void setScale(Integer value) {
		this.scale = value;
	}

}
