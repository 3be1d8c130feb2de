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
    "rows"
})
@XmlRootElement(name = "persistRowsInLoadResponse")
public class PersistRowsInLoadResponse {

    // Mandatory in the schema. On an instance built in code it stays null until set.
    @XmlElement(required = true)
    protected PersistResult rows;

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
        // The result object is stored by reference; later edits to it are visible here.
        this.rows = value;
    }

}
