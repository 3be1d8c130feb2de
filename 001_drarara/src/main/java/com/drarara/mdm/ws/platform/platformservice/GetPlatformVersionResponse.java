/*
 * Holds the String version result; JAXB uses the field itself and maps _return to the XML element
 * return.
 */
package com.drarara.mdm.ws.platform.platformservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response wrapper of the getPlatformVersion operation: the result as the return element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getPlatformVersionResponse", propOrder = {
    "_return"
})
public class GetPlatformVersionResponse {

    // A String reference: a missing return element leaves it null rather than empty.
    @XmlElement(name = "return")
    protected String _return;

    public String getReturn() {
        return _return;
    }

    public void setReturn(String value) {
        this._return = value;
    }

}
