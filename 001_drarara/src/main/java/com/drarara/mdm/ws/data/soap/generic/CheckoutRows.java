package com.drarara.mdm.ws.data.soap.generic;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="DETaskUUID" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="CheckoutQuery" type="{http://www.drarara.com/xml/ws/1.0/data/GenericDataService}DataQuery"/>
 *         &lt;element name="Target" type="{http://www.drarara.com/xml/ws/1.0/data/GenericDataService}NewRowTarget"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "deTaskUUID",
    "checkoutQuery",
    "target"
})
@XmlRootElement(name = "CheckoutRows")
public class CheckoutRows {

    // This element is declared required, but nothing in this class checks it; a null value is only
    // caught by schema validation, if that is enabled.
    @XmlElement(name = "DETaskUUID", required = true)
    protected String deTaskUUID;
    // The query picks the rows to check out; its QuerySource is itself required.
    @XmlElement(name = "CheckoutQuery", required = true)
    protected DataQuery checkoutQuery;
    // Target describes where the checked-out rows go; it is also declared required.
    @XmlElement(name = "Target", required = true)
    protected NewRowTarget target;

    /**
     * Gets the value of the deTaskUUID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDETaskUUID() {
        // Returns null until a value has been set or unmarshalled.
        return deTaskUUID;
    }

    /**
     * Sets the value of the deTaskUUID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDETaskUUID(String value) {
        this.deTaskUUID = value;
    }

    /**
     * Gets the value of the checkoutQuery property.
     * 
     * @return
     *     possible object is
     *     {@link DataQuery }
     *     
     */
    public DataQuery getCheckoutQuery() {
        return checkoutQuery;
    }

    /**
     * Sets the value of the checkoutQuery property.
     * 
     * @param value
     *     allowed object is
     *     {@link DataQuery }
     *     
     */
    public void setCheckoutQuery(DataQuery value) {
        this.checkoutQuery = value;
    }

    /**
     * Gets the value of the target property.
     * 
     * @return
     *     possible object is
     *     {@link NewRowTarget }
     *     
     */
    public NewRowTarget getTarget() {
        return target;
    }

    /**
     * Sets the value of the target property.
     * 
     * @param value
     *     allowed object is
     *     {@link NewRowTarget }
     *     
     */
    public void setTarget(NewRowTarget value) {
        this.target = value;
    }

}
