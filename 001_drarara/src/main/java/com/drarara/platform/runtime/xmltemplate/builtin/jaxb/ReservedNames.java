package com.drarara.platform.runtime.xmltemplate.builtin.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ReservedNames complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="ReservedNames">
 *   &lt;complexContent>
 *     &lt;restriction base="anyType">
 *       &lt;attribute name="physicalNames" use="required" type="string" />
 *       &lt;attribute name="logicalNames" use="required" type="string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReservedNames")
public class ReservedNames {

	/**
	 * Comma separated list of names; whitespace and line breaks around each name are trimmed when
	 * it is read.
	 */
	@XmlAttribute(name = "physicalNames", required = true)
	protected String physicalNames;
	/**
	 * Comma separated list, read the same way as physicalNames.
	 */
	@XmlAttribute(name = "logicalNames", required = true)
	protected String logicalNames;

	/**
	 * Gets the value of the physicalNames property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getPhysicalNames() {
		return physicalNames;
	}

	/**
	 * Sets the value of the physicalNames property.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setPhysicalNames(String value) {
		this.physicalNames = value;
	}

	/**
	 * Gets the value of the logicalNames property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getLogicalNames() {
		return logicalNames;
	}

	/**
	 * Sets the value of the logicalNames property.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setLogicalNames(String value) {
		this.logicalNames = value;
	}

}
