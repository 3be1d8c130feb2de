package com.drarara.mdm.ws.admin;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Response provided to the PurgeDataBranch and PurgeJobLog requests.
 *
 *
 * <p>Java class for PurgeResponseType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="PurgeResponseType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="deletedRows" type="{http://www.w3.org/2001/XMLSchema}long"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PurgeResponseType", propOrder = {
    "deletedRows"
})
public class PurgeResponseType {

    // A required element held as a primitive, so an unset response reports 0 deleted rows.
    protected long deletedRows;

    /**
     * Gets the value of the deletedRows property.
     *
     */
    public long getDeletedRows() {
        return deletedRows;
    }

    /**
     * Sets the value of the deletedRows property.
     *
     */
    public void setDeletedRows(long value) {
        this.deletedRows = value;
    }

}
