package com.drarara.mdm.ws.platform.metadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response wrapper; the single result sits in an element named "return".
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getMetaDataResponse", propOrder = {
    "_return"
})
public class GetMetaDataResponse {

    // Field carries an underscore because "return" is a Java keyword; it stays null if the element
    // is absent.
    @XmlElement(name = "return")
    protected BinaryContent _return;

    /**
     * Obtient la valeur de la propriété return.
     * 
     * @return
     *     possible object is
     *     {@link BinaryContent }
     *     
     */
    public BinaryContent getReturn() {
        return _return;
    }

    /**
     * Définit la valeur de la propriété return.
     * 
     * @param value
     *     allowed object is
     *     {@link BinaryContent }
     *     
     */
    public void setReturn(BinaryContent value) {
        this._return = value;
    }

}
