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
 *         &lt;element name="loadId" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="payload" type="{http://www.drarara.com/xml/ws/1.4/platform/IntegrationLoadService}LoadRows"/>
 *         &lt;element name="persistOptions" type="{http://www.drarara.com/xml/ws/1.4/platform/IntegrationLoadService}PersistOptions"/>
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
    "payload",
    "persistOptions"
})
@XmlRootElement(name = "persistRowsInLoad")
public class PersistRowsInLoad {

    // The loadId is primitive and required, so an unset value is sent as 0 rather than omitted.
    protected long loadId;
    // payload and persistOptions are both required by the schema, even though every field inside
    // PersistOptions is optional, so an empty PersistOptions still has to be sent.
    @XmlElement(required = true)
    protected LoadRows payload;
    @XmlElement(required = true)
    protected PersistOptions persistOptions;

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

    /**
     * Obtient la valeur de la propriété persistOptions.
     * 
     * @return
     *     possible object is
     *     {@link PersistOptions }
     *     
     */
    public PersistOptions getPersistOptions() {
        return persistOptions;
    }

    /**
     * Définit la valeur de la propriété persistOptions.
     * 
     * @param value
     *     allowed object is
     *     {@link PersistOptions }
     *     
     */
    public void setPersistOptions(PersistOptions value) {
        this.persistOptions = value;
    }

}
