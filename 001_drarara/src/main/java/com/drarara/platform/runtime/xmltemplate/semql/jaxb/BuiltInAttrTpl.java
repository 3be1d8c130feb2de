package com.drarara.platform.runtime.xmltemplate.semql.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for BuiltInAttrTpl complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="BuiltInAttrTpl">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.drarara.com/xml/codegen/entitySemQLAttrTemplate}AttrTpl">
 *       &lt;attribute name="filterAttributeNames" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BuiltInAttrTpl")
public class BuiltInAttrTpl
    extends AttrTpl
{

    /**
     * Comma-separated list of built-in attribute names; whitespace around names is ignored. When
     * the attribute is absent, no built-in attributes are matched.
     */
    @XmlAttribute(name = "filterAttributeNames")
    protected String filterAttributeNames;

    /**
     * Gets the value of the filterAttributeNames property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFilterAttributeNames() {
        return filterAttributeNames;
    }

    /**
     * Sets the value of the filterAttributeNames property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFilterAttributeNames(String value) {
        this.filterAttributeNames = value;
    }

}
