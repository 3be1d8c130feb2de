package com.drarara.platform.runtime.xmltemplate.purge.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DataLocPhase complex type.</p>
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.</p>
 * 
 * <pre><code>
 * &lt;complexType name="DataLocPhase">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="tablePurge" type="{http://www.drarara.com/xml/codegen/purgeTaskTemplate}Phase"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </code></pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataLocPhase", propOrder = {
    "tablePurge"
})
public class DataLocPhase {

    // The phase whose tasks are repeated once per purged entity, with the entity's bindings.
    @XmlElement(required = true)
    protected Phase tablePurge;

    /**
     * Gets the value of the tablePurge property.
     * 
     * @return
     *     possible object is
     *     {@link Phase }
     *     
     */
    public Phase getTablePurge() {
        return tablePurge;
    }

    /**
     * Sets the value of the tablePurge property.
     * 
     * @param value
     *     allowed object is
     *     {@link Phase }
     *     
     */
    public void setTablePurge(Phase value) {
        this.tablePurge = value;
    }

}
