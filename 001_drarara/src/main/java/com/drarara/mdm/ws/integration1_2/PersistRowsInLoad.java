package com.drarara.mdm.ws.integration1_2;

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
@XmlType(name = "", propOrder = {
    "loadId",
    "payload"
})
@XmlRootElement(name = "persistRowsInLoad")
public class PersistRowsInLoad {

    // Primitive, so an absent loadId element unmarshals as 0 and 0 is always sent when unset.
    protected long loadId;
    // Required payload holding the rows to add to the existing load identified by loadId.
    @XmlElement(required = true)
    protected LoadRows payload;

    /**
     * Obtient la valeur de la propriété loadId.
     * 
     */
    public long getLoadId() {
        return loadId;
    }

    /**
     * Définit la valeur de la propriété loadId.
     * 
     */
    public void setLoadId(long value) {
        this.loadId = value;
    }

    /**
     * Obtient la valeur de la propriété payload.
     * 
     * @return
     *     possible object is
     *     {@link LoadRows }
     *     
     */
    public LoadRows getPayload() {
        return payload;
    }

    /**
     * Définit la valeur de la propriété payload.
     * 
     * @param value
     *     allowed object is
     *     {@link LoadRows }
     *     
     */
    public void setPayload(LoadRows value) {
        this.payload = value;
    }

}
