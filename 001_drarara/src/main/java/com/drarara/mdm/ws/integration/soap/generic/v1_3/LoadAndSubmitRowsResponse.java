package com.drarara.mdm.ws.integration.soap.generic.v1_3;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "batchId",
    "rows"
})
@XmlRootElement(name = "loadAndSubmitRowsResponse")
public class LoadAndSubmitRowsResponse {

    // Primitive long, so it is always written and reads as zero when the response never set it.
    protected long batchId;
    // Mandatory in the schema; getRows may still return null on an instance built in code.
    @XmlElement(required = true)
    protected PersistResult rows;

    /**
     * Obtient la valeur de la propriété batchId.
     * 
     */
    public long getBatchId() {
        return batchId;
    }

    /**
     * Définit la valeur de la propriété batchId.
     * 
     */
    public void setBatchId(long value) {
        this.batchId = value;
    }

    /**
     * Obtient la valeur de la propriété rows.
     * 
     * @return
     *     possible object is
     *     {@link PersistResult }
     *     
     */
    public PersistResult getRows() {
        return rows;
    }

    /**
     * Définit la valeur de la propriété rows.
     * 
     * @param value
     *     allowed object is
     *     {@link PersistResult }
     *     
     */
    public void setRows(PersistResult value) {
        this.rows = value;
    }

}
