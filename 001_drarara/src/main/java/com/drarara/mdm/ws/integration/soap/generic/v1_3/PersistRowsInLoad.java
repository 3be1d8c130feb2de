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
    "loadId",
    "payload",
    "generateIds"
})
@XmlRootElement(name = "persistRowsInLoad")
public class PersistRowsInLoad {

    // Primitive, so zero is sent when no load id was set; nothing here rejects it.
    protected long loadId;
    // Same payload type as the load-and-submit request, so row-building code serves both calls.
    @XmlElement(required = true)
    protected LoadRows payload;
    // As in LoadAndSubmitRows, a new instance holds false despite the schema default of true.
    @XmlElement(defaultValue = "true")
    protected boolean generateIds;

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
        // The payload is kept by reference, not copied.
        this.payload = value;
    }

    /**
     * Obtient la valeur de la propriété generateIds.
     * 
     */
    public boolean isGenerateIds() {
        return generateIds;
    }

    /**
     * Définit la valeur de la propriété generateIds.
     * 
     */
    public void setGenerateIds(boolean value) {
        this.generateIds = value;
    }

}
