/*
 * JAXB binds the long result of submitLoad directly to this field, with _return named return in
 * the XML element.
 */
package com.drarara.mdm.ws.integration.soap.generic.v1_2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response wrapper of the submitLoad operation: the result as the return element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SubmitLoadResponse", propOrder = {
    "_return"
})
public class SubmitLoadResponse {

    // Primitive long, so a missing return element leaves the value at 0 rather than null.
    @XmlElement(name = "return")
    protected long _return;

    public long getReturn() {
        return _return;
    }

    public void setReturn(long value) {
        this._return = value;
    }

}
