package com.drarara.ui.platform.data.preferences.userfilters.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p> For specification references to the World Wide Web Consortium publications, see http://www.w3.org/TR/REC-xml
 *
 * <p> Java class for XMLNavNodeId complex type.
 *
 * <p> The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="XMLNavNodeId"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;attribute name="fromViewName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="navName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XMLNavNodeId")
public class XMLNavNodeId {

    /**
     * This attribute is required. Together with navName it identifies a navigation node.
     */
    @XmlAttribute(name = "fromViewName", required = true)
    protected String fromViewName;
    /**
     * This attribute is required. Both values together form the identity of the node.
     */
    @XmlAttribute(name = "navName", required = true)
    protected String navName;

    /**
     * Gets the value of the fromViewName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFromViewName() {
        return fromViewName;
    }

    /**
     * Sets the value of the fromViewName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFromViewName(String value) {
        this.fromViewName = value;
    }

    /**
     * Gets the value of the navName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getNavName() {
        return navName;
    }

    /**
     * Sets the value of the navName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setNavName(String value) {
        this.navName = value;
    }

}
