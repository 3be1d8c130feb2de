package com.drarara.ui.platform.data.preferences.userfilters.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p> Class Java pour XMLBindValue complex type.
 *
 *
 * <p> Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
 *
 * <pre>
 * &lt;complexType name="XMLBindValue"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="value" type="XMLValue"/&gt;
 *       &lt;/sequence&gt;
 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="logicalType" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XMLBindValue", propOrder = {
    "value"
})
public class XMLBindValue {

    // The value element is required. It holds the typed payload of the bind.
    @XmlElement(required = true)
    protected XMLValue value;
    // The name is optional. It is the bind variable this value feeds in the condition text.
    @XmlAttribute(name = "name")
    protected String name;
    // The logical type is required. It records how the value is to be read back.
    @XmlAttribute(name = "logicalType", required = true)
    protected String logicalType;

    /**
     * Obtient la valeur de la propriété value.
     * 
     * @return
     *     possible object is
     *     {@link XMLValue }
     *     
     */
    public XMLValue getValue() {
        return value;
    }

    /**
     * Définit la valeur de la propriété value.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLValue }
     *     
     */
    public void setValue(XMLValue value) {
        this.value = value;
    }

    /**
     * Obtient la valeur de la propriété name.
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
     * Définit la valeur de la propriété name.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Obtient la valeur de la propriété logicalType.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLogicalType() {
        return logicalType;
    }

    /**
     * Définit la valeur de la propriété logicalType.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLogicalType(String value) {
        this.logicalType = value;
    }

}
