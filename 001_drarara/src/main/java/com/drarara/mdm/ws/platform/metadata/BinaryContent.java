package com.drarara.mdm.ws.platform.metadata;

import javax.activation.DataHandler;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlMimeType;
import javax.xml.bind.annotation.XmlType;

/**
 * Carries binary data that may be sent as an MTOM attachment instead of inline base64.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "binaryContent", propOrder = {
    "data"
})
public class BinaryContent {

    // The octet-stream MIME type lets the data go out as a DataHandler stream instead of being
    // buffered as a byte array.
    @XmlMimeType("application/octet-stream")
    protected DataHandler data;

    /**
     * Gets the value of the data property.
     * 
     * @return
     *     possible object is
     *     {@link DataHandler }
     *     
     */
    public DataHandler getData() {
        return data;
    }

    /**
     * Sets the value of the data property.
     * 
     * @param value
     *     allowed object is
     *     {@link DataHandler }
     *     
     */
    public void setData(DataHandler value) {
        this.data = value;
    }

}
