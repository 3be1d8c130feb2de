package com.drarara.mdm.ws.integration.soap.generic.v1_2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CancelLoad complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="CancelLoad">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="loadId" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CancelLoad", propOrder = { "loadId" })
public class CancelLoad {

    // This is a primitive long, so an unset id is 0 rather than null. With field access, JAXB
    // reads and writes this field directly, not through the accessors.
    protected long loadId;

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
        // No range check is made here; any long is accepted and sent as is.
        this.loadId = value;
    }

}
