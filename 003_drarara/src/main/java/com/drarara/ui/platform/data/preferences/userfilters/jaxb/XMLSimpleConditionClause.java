package com.drarara.ui.platform.data.preferences.userfilters.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p> For specification references to the World Wide Web Consortium publications, see http://www.w3.org/TR/REC-xml
 *
 * <p> Java class for XMLSimpleConditionClause complex type.
 *
 * <p> The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="XMLSimpleConditionClause"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="attributeSpec" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="attributeValue" type="XMLValue"/&gt;
 *       &lt;/sequence&gt;
 *       &lt;attribute name="orClause" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" /&gt;
 *       &lt;attribute name="operator" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XMLSimpleConditionClause", propOrder = {
    "attributeSpec",
    "attributeValue"
})
public class XMLSimpleConditionClause {

    // The attribute spec is required. It names the attribute the clause tests.
    @XmlElement(required = true)
    protected String attributeSpec;
    // The value is required. It holds the typed operand, which may itself be marked null.
    @XmlElement(required = true)
    protected XMLValue attributeValue;
    // This is a primitive, so a missing attribute reads as false. It picks the or combination for
    // this clause.
    @XmlAttribute(name = "orClause", required = true)
    protected boolean orClause;
    // The operator is required. It is kept as the raw string.
    @XmlAttribute(name = "operator", required = true)
    protected String operator;

    /**
     * Gets the value of the attributeSpec property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getAttributeSpec() {
        return attributeSpec;
    }

    /**
     * Sets the value of the attributeSpec property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setAttributeSpec(String value) {
        this.attributeSpec = value;
    }

    /**
     * Gets the value of the attributeValue property.
     *
     * @return
     *     possible object is
     *     {@link XMLValue }
     *
     */
    public XMLValue getAttributeValue() {
        return attributeValue;
    }

    /**
     * Sets the value of the attributeValue property.
     *
     * @param value
     *     allowed object is
     *     {@link XMLValue }
     *
     */
    public void setAttributeValue(XMLValue value) {
        this.attributeValue = value;
    }

    /**
     * Gets the value of the orClause property.
     *
     */
    public boolean isOrClause() {
        return orClause;
    }

    /**
     * Sets the value of the orClause property.
     *
     */
    public void setOrClause(boolean value) {
        this.orClause = value;
    }

    /**
     * Gets the value of the operator property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getOperator() {
        return operator;
    }

    /**
     * Sets the value of the operator property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setOperator(String value) {
        this.operator = value;
    }

}
