package com.drarara.mdm.ws.integration.soap.generic.v1_4;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour anonymous complex type.
 * 
 * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="rows" type="{http://www.drarara.com/xml/ws/1.4/platform/IntegrationLoadService}PersistResult"/>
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
    "rows"
})
@XmlRootElement(name = "persistRowsInLoadResponse")
public class PersistRowsInLoadResponse {

    // rows is required. A call that persisted nothing should set an empty PersistResult, because
    // null drops an element the schema requires.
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
        this.rows = value;
    }

}
