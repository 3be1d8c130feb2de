package com.drarara.mdm.ws.integration.soap.generic.v1_2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The side effect of this operation is to put the rows in a load
 * 
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="loadId" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="payload" type="{http://www.drarara.com/xml/ws/1.2/platform/IntegrationLoadService}LoadRows"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "loadId", "payload" })
@XmlRootElement(name = "persistRowsInLoad")
public class PersistRowsInLoad {

    // This is a primitive long, so an id that is never set is sent as 0. The loadId element is
    // always written and never omitted.
    protected long loadId;
    // The payload is required by the schema, and null is only rejected if validation is on.
    @XmlElement(required = true)
    protected LoadRows payload;

    /**
     * Gets the value of the loadId property.
     * 
     */
    public long getLoadId() {
        return loadId;
    }

    /**
     * Sets the value of the loadId property.
     * 
     */
    public void setLoadId(long value) {
        // No check is made here that the id names an existing load; any long is accepted.
        this.loadId = value;
    }

    /**
     * Gets the value of the payload property.
     * 
     */
    public LoadRows getPayload() {
        return payload;
    }

    /**
     * Sets the value of the payload property.
     * 
     */
    public void setPayload(LoadRows value) {
        this.payload = value;
    }

}
