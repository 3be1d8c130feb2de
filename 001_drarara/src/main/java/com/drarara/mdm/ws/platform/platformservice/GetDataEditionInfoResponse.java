/*
 * JAXB response wrapper holding one DataEditionInfo under the element name return. The field is
 * named _return because return is a reserved word in Java.
 */
package com.drarara.mdm.ws.platform.platformservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getDataEditionInfoResponse", propOrder = {
    "_return"
})
public class GetDataEditionInfoResponse {

    @XmlElement(name = "return")
    protected DataEditionInfo _return;

    public DataEditionInfo getReturn() {
        return _return;
    }

    public void setReturn(DataEditionInfo value) {
        this._return = value;
    }

}
