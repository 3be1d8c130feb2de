/*
 * Field-bound wrapper for the long count, with the Java field _return mapped to the XML element
 * return.
 */
package com.drarara.mdm.ws.integration.soap.generic.v1_4;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response wrapper of the queryCountFromLoad operation: the result as the return element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryCountFromLoadResponse", propOrder = {
    "_return"
})
public class QueryCountFromLoadResponse {

    // Primitive long: it stays 0 when the return element is absent, never null.
    @XmlElement(name = "return")
    protected long _return;

    public long getReturn() {
        return _return;
    }

    public void setReturn(long value) {
        this._return = value;
    }

}
