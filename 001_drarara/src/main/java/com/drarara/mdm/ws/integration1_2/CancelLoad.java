package com.drarara.mdm.ws.integration1_2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour CancelLoad complex type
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
@XmlType(name = "CancelLoad", propOrder = {
    "loadId"
})
public class CancelLoad {

    // A primitive long, so an unset load id marshals as 0 rather than being omitted; the element
    // is always written, matching the schema's single required loadId.
    protected long loadId;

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

}
