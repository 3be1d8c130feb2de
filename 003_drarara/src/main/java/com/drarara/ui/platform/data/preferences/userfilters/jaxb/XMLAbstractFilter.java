package com.drarara.ui.platform.data.preferences.userfilters.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * A user-defined filter.
 *
 * <p> For specification references to the World Wide Web Consortium publications, see http://www.w3.org/TR/REC-xml
 *
 * <p> Java class for XMLAbstractFilter complex type.
 *
 * <p> The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="XMLAbstractFilter"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="scope" type="XMLFilterScope" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XMLAbstractFilter", propOrder = {
    "scope"
})
@XmlSeeAlso({
    // These subtypes must be listed here for JAXB to marshal and unmarshal them polymorphically. A
    // new filter subtype must be added to this list.
    XMLFormFilter.class,
    XMLSimpleFilter.class,
    XMLAnyAttributeFilter.class,
    XMLComplexFilter.class
})
public class XMLAbstractFilter {

    // Scope is optional, so null means the filter was stored without a scope element.
    protected XMLFilterScope scope;
    // The name is required by the schema. Filters are identified by this value in the saved XML.
    @XmlAttribute(name = "name", required = true)
    protected String name;

    /**
     * Gets the value of the scope property.
     * 
     * @return
     *     possible object is
     *     {@link XMLFilterScope }
     *     
     */
    public XMLFilterScope getScope() {
        return scope;
    }

    /**
     * Sets the value of the scope property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLFilterScope }
     *     
     */
    public void setScope(XMLFilterScope value) {
        this.scope = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

}
