package com.drarara.mdm.ws.integration.soap.generic.v1_4;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for CancelLoad complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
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

    // A primitive long, so an unset id reads as 0 and is still marshalled as 0, never left out.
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
    public void setLoadId(final long value) {
        this.loadId = value;
    }

}
